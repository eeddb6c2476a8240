/*
 * Shows a list of notifications fetched over Retrofit, with banner ads above and below it, a start
 * button that opens CustumDrawerActivity and an exit confirmation on back. onCreate wires the
 * views and the UserSession and LoadingHelper first, because loadNotifications and its callbacks
 * rely on newsList and sessionManager. A fetch happens only when the network is available,
 * LoadingHelper is not marked loaded and no VPN is active. The response either logs the user out,
 * fills the list through NotificationAdapter, or is dropped.
 */
package com.calvavia.lighsnlight.a

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast
import com.calvavia.lighsnlight.bt.DialogAnimation
import com.calvavia.lighsnlight.bt.DialogBuilder
import com.calvavia.lighsnlight.bt.DialogListener
import com.calvavia.lighsnlight.bt.IconVisibility
import com.calvavia.lighsnlight.bu.NotificationAdapter
import com.calvavia.lighsnlight.bv.NotificationResponse
import com.calvavia.lighsnlight.bw.ApiService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.calvavia.lighsnlight.helper.AdHelper
import com.calvavia.lighsnlight.helper.LoadingHelper
import com.calvavia.lighsnlight.helper.UserSession
import com.google.android.gms.ads.AdView
import calvavia.lighsnlight.ghsnli.R

class NotificationAct : AppCompatActivity() {

    private val requestCode = 34
    /**
     * Backing list handed to NotificationAdapter; it is cleared at the start of every HTTP 200
     * response that has no status.
     */
    private val notifications: ArrayList<NotificationResponse> = ArrayList()

    private lateinit var adContainerTop: LinearLayout
    private lateinit var adContainerBottom: LinearLayout
    private lateinit var adViewTop: AdView
    private lateinit var adViewBottom: AdView


    private lateinit var startButton: Button
    private lateinit var sessionManager: UserSession
    private lateinit var newsList: ListView
    private lateinit var notificationPrefs: LoadingHelper

    /**
     * Builds a fresh ApiService on each call and enqueues the request, so results arrive later
     * through the callback rather than being returned.
     */
    private fun loadNotifications() {
        val apiService = buildApiService()
        apiService.fetchNotifications().enqueue(object : Callback<NotificationResponse> {
            override fun onResponse(call: Call<NotificationResponse>, response: Response<NotificationResponse>) {
                // A missing body or missing status yields null and falls through to the list
                // handling; any non-null status returns early, and only "01" (case-insensitive)
                // also logs out.
                val status = response.body()?.status
                if (status != null) {
                    if (status.equals("01", ignoreCase = true)) {
                        Toast.makeText(this@NotificationAct, "Something went wrong", Toast.LENGTH_SHORT).show()
                        sessionManager.clearSession()
                        val newActivity = Intent(this@NotificationAct, LoginActivity::class.java)
                        // CLEAR_TOP plus NEW_TASK, followed by finish(), keeps this screen from
                        // staying behind the login screen.
                        newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(newActivity)
                        finish()
                    }
                    return
                }
                // The !! on body and items throw when either is null; the empty catch swallows
                // that, so newsList keeps whatever adapter it had.
                try {
                    if (response.code() == 200) {
                        notifications.clear()
                        // With zero items the loop body never runs, so the list is cleared but no
                        // new adapter is assigned.
                        for (j in 0 until response.body()!!.items!!.size) {
                            val bean = NotificationResponse()
                            bean.items = response.body()!!.items!!
                            notifications.add(bean)
                            if (this@NotificationAct != null) {
                                val arr = NotificationAdapter(this@NotificationAct, R.layout.listitem_notification1, notifications)
                                newsList.adapter = arr
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }

            override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                call.cancel()
                // Only this exact exception text shows a toast; every other failure ends silently.
                if (t.toString().equals("java.net.SocketException: Network is unreachable", ignoreCase = true)) {
                    Toast.makeText(this@NotificationAct, "Network is Unrechable", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * The base URL comes from AdHelper.exceptionTag, and the Gson converter maps the JSON body
     * onto NotificationResponse.
     */
    fun buildApiService(): ApiService {
        val retrofit = Retrofit.Builder().baseUrl(AdHelper.exceptionTag).addConverterFactory(GsonConverterFactory.create()).build()
        return retrofit.create(ApiService::class.java)
    }


    /**
     * Negative-button listener that does nothing when clicked.
     */
    class CancelListener : DialogListener {
        override fun onClick() {
        }
    }

    /**
     * super.onBackPressed() is never called, so pressing back only shows this dialog and closing
     * depends on its positive button.
     */
    override fun onBackPressed() {
        val builder = DialogBuilder.Builder(this)
                .setTitle("Alert")
                .setTitleColor(Color.parseColor("#000000"))
                .setMessage("Do you really want to Exit ?")
                .setNegativeText("Cancel")
                .setNegativeColor(Color.parseColor("#000000"))
                .setPositiveText("Ok")
                .setPositiveColor(Color.parseColor("#FFA9A7A8"))
                .setAnimation(DialogAnimation.SIDE)
                .setCancelable(true)

                .setIcon(R.drawable.ic_star_border_black_24dp, IconVisibility.Visible)
                .setPositiveListener(object : DialogListener {
                    // finishAffinity closes the activities below this one in the task, and
                    // System.exit(0) then ends the process.
                    override fun onClick() {
                        finish()
                        finishAffinity()
                        System.exit(0)
                    }
                })
                .setNegativeListener(CancelListener())

        builder.show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        // Created before the network check below, which reads isLoaded() and may call setLoaded().
        notificationPrefs = LoadingHelper(this)
        sessionManager = UserSession(this@NotificationAct)
        adViewTop = AdView(this)
        adViewBottom = AdView(this)

        adContainerTop = findViewById<View>(R.id.adtp) as LinearLayout
        adContainerBottom = findViewById<View>(R.id.adbm) as LinearLayout

        startButton = findViewById<View>(R.id.btn_start) as Button

        AdHelper.applyFont(startButton, this@NotificationAct)
        startButton.setOnClickListener {
            val newActivity = Intent(this@NotificationAct, CustumDrawerActivity::class.java)
            startActivity(newActivity)
        }
        newsList = findViewById<View>(R.id.list_news) as ListView
        // Without a network only a toast appears: no fetch and no banners.
        if (AdHelper.isNetworkAvailable(this)) {
            if(!notificationPrefs.isLoaded()) {
                // With a VPN active the helper is marked loaded instead of fetching, so the list
                // stays empty.
                if (AdHelper.isVpnActive()) {
                    notificationPrefs.setLoaded(true)
                } else {
                    loadNotifications()
                }
            }

            // Banners load whenever the network is available, even when the notification fetch was
            // skipped.
            AdHelper.showBanner(this, adContainerTop, AdHelper.adUnitId)
            AdHelper.showBanner(this, adContainerBottom, AdHelper.adUnitId)
        } else {
            Toast.makeText(this@NotificationAct, "no internet conncetion", Toast.LENGTH_SHORT).show()
        }
    }
}
