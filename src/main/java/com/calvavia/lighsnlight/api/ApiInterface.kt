/*
 * Declares four Retrofit POST calls under Neptune/rtg_hhj, each sending its request object as the
 * body. statement and group reuse BalanceRequest, so they send only the user and device.
 */
package com.calvavia.lighsnlight.api

import com.calvavia.lighsnlight.bv.BalanceRequest
import com.calvavia.lighsnlight.bv.BalanceResponse
import com.calvavia.lighsnlight.bv.GroupResponse
import com.calvavia.lighsnlight.bv.RechargeRequest
import com.calvavia.lighsnlight.bv.RechargeResponse
import com.calvavia.lighsnlight.bv.StatementResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiInterface {
    /**
     * The path is relative and is joined to the base URL of the Retrofit instance that builds
     * this.
     */
    @POST("Neptune/rtg_hhj/Balance")
    fun balance(@Body request: BalanceRequest): Call<BalanceResponse?>

    @POST("Neptune/rtg_hhj/Recharge")
    fun recharge(@Body request: RechargeRequest): Call<RechargeResponse?>

    @POST("Neptune/rtg_hhj/Statement")
    fun statement(@Body request: BalanceRequest): Call<StatementResponse>

    @POST("Neptune/rtg_hhj/Group")
    fun group(@Body request: BalanceRequest): Call<GroupResponse>
}
