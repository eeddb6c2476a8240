/*
 * Declares the Retrofit GET for the notification texts, answered as a NotificationResponse.
 */
package com.calvavia.lighsnlight.bw

import com.calvavia.lighsnlight.bv.NotificationResponse
import retrofit2.Call
import retrofit2.http.GET

interface ApiService {
    @GET("Neptune/rtg_hhj/Notifications")
    fun fetchNotifications(): Call<NotificationResponse>
}
