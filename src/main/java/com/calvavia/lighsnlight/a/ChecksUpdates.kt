/*
 * Runs a startup check. When the device is online, the session is not blocked and no VPN is
 * active, it posts to a server whose address comes from a Base64 string returned by native code,
 * copies the JSON reply into AdHelper, and then reads the app's Play Store page for a newer
 * version. Control passes from onCreate to requestRemoteConfig, whose success and error callbacks
 * both start UpdateCheckTask, so the version check runs whether or not the config arrives. The
 * task's onPostExecute either shows a non-cancelable update dialog or opens LoginActivity and
 * finishes. currentVersion is set in onCreate and read in onPostExecute.
 */
package com.calvavia.lighsnlight.a

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.calvavia.lighsnlight.helper.AdHelper
import com.calvavia.lighsnlight.helper.LoadingHelper
import java.io.IOException
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup
import calvavia.lighsnlight.ghsnli.R

class ChecksUpdates : AppCompatActivity() {


    /**
     * Installed versionName; stays null if the package lookup fails.
     */
    private var currentVersion: String? = null
    private lateinit var sessionHelper: LoadingHelper
    /**
     * Assigned only when the update dialog is built in onPostExecute.
     */
    private lateinit var yesButton: Button
    private lateinit var noButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView, or Android throws when the content
        // is already set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        this.setContentView(R.layout.activity_check_update)
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        this.setSupportActionBar(toolbar)
        // The toolbar is made the action bar and then hidden at once, so the screen shows no title
        // bar.
        this.supportActionBar!!.hide()
        val context = this
        sessionHelper = LoadingHelper(this)
        // The native string is Base64-decoded as UTF-8 and, with "/" appended on the next line,
        // becomes the base that the request path in requestRemoteConfig is added to.
        val strError = String(Base64.decode(MainString(), Base64.DEFAULT), Charset.forName("UTF-8"))
        AdHelper.exceptionTag = strError  + "/"
        try {
            currentVersion = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Only the path where all three checks pass goes on to a request. Offline, already
        // blocked, or on a VPN, onCreate ends with nothing queued, and no update check or login
        // screen follows from this class.
        var network = AdHelper.isNetworkAvailable(context);
        if (network) {
            if (!sessionHelper.isBlocked()) {
                if (AdHelper.isVpnActive()) {
                    // With a VPN active, the session is marked blocked and no request is made.
                    sessionHelper.setBlocked(true)
                } else {
                    this.requestRemoteConfig()

                }
            }
        }
    }

    external fun MainString(): String

    // Loads the ad and link settings from the server, then starts the update check.
    private fun requestRemoteConfig() {
        // A POST to the decoded base plus a fixed path. getParams below returns an empty map, so
        // no form fields are sent.
        val sr = object : StringRequest(Request.Method.POST, AdHelper.exceptionTag+"Neptune/rtg_hhj/Publishing_Code", object : Response.Listener<String> {
            override fun onResponse(response: String) {
                // The task starts before the JSON is parsed, but its onPostExecute is posted to
                // the main thread. It cannot run until this callback returns, so the AdHelper
                // fields below are set by then. A missing key throws JSONException and leaves that
                // key and the ones after it unset.
                UpdateCheckTask().execute()
                try {
                    val jsonObject = JSONObject(response)
                    AdHelper.adUnitId = jsonObject.getString("Banner")
                    AdHelper.apiHost = jsonObject.getString("Interstial")
                    AdHelper.apiPath = jsonObject.getString("subscribe")
                    AdHelper.appVersion = jsonObject.getString("JoinTelegram")
                    AdHelper.userAgent = jsonObject.getString("Privacy")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                // Starting the task on failure too means the user still reaches the version check
                // or LoginActivity.
                UpdateCheckTask().execute()
                val message = error.toString()
                // The match ignores case (the true argument). Other failures are reported through
                // AdHelper.sendExceptionReport instead of a toast.
                if (message.contains("java.net.SocketException: Network is unreachable", true)) {
                    Toast.makeText(this@ChecksUpdates, "Network is Unrechable", Toast.LENGTH_LONG).show()
                } else {
                    AdHelper.sendExceptionReport(this@ChecksUpdates, "Failure responce--" + message, "Advertcode", "not get id")
                }

            }
        }) {
            override fun getParams(): Map<String, String> {
                return HashMap<String, String>()
            }
        }
        val requestQueue = Volley.newRequestQueue(this)
        // Volley policy: initial timeout 0 ms, one retry, backoff multiplier 1.0.
        sr.setRetryPolicy(DefaultRetryPolicy(0, 1, 1.0f))
        requestQueue.add(sr)
    }

    // Reads the version shown on the app's Play Store page and offers an update when it is newer.
    private inner class UpdateCheckTask : AsyncTask<Void, Void, String>() {
        override fun doInBackground(vararg params: Void): String? {
            var latestVersion: String? = null
            try {
                // Runs off the main thread with a 30-second Jsoup timeout. An IOException is
                // caught below and gives null.
                val document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en").timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get()
                if (document != null) {
                    val element = document.getElementsContainingOwnText("Current Version")
                    // Every sibling of every element whose own text contains "Current Version"
                    // overwrites latestVersion, so the last sibling of the last match is returned.
                    for (ele in element) {
                        if (ele.siblingElements() != null) {
                            val versionElement = ele.siblingElements()
                            for (v in versionElement) {
                                latestVersion = v.text()

                            }
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return latestVersion
        }

        override fun onPostExecute(onlineVersion: String?) {
            super.onPostExecute(onlineVersion)
            // A null or empty result, from a failed or unmatched page, goes straight to
            // LoginActivity.
            if (onlineVersion != null && onlineVersion.isNotEmpty()) {
                // Versions are compared number by number, e.g. installed "1.9" and store "1.10"
                // give 9 < 10, so the dialog is shown. A part that is not a number counts as 0.
                val installedParts = currentVersion!!.split(".").map { it.toIntOrNull() ?: 0 }
                val onlineParts = onlineVersion.split(".").map { it.toIntOrNull() ?: 0 }
                val firstDifference = (0 until maxOf(installedParts.size, onlineParts.size))
                        .map { installedParts.getOrElse(it) { 0 }.compareTo(onlineParts.getOrElse(it) { 0 }) }
                        .firstOrNull { it != 0 } ?: 0
                if (firstDifference < 0) {
                    val layoutInflater = layoutInflater
                    val view = layoutInflater.inflate(R.layout.dialogtitel, null)
                    noButton = view.findViewById(R.id.btnno) as Button
                    yesButton = view.findViewById(R.id.btnyes) as Button
                    val alert = AlertDialog.Builder(this@ChecksUpdates)
                    alert.setView(view)
                    // The dialog cannot be dismissed by back or outside taps, so the user must
                    // pick one of the two buttons.
                    alert.setCancelable(false)
                    val dialog = alert.create()
                    dialog.show()
                    noButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            dialog.dismiss()
                            this@ChecksUpdates.finish()
                            this@ChecksUpdates.finishAffinity()
                            // Declining closes all of the app's activities and ends the process.
                            System.exit(0)
                        }
                    })
                    yesButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            dialog.dismiss()
                            // Accepting opens the store page but does not finish this activity,
                            // which stays behind the store.
                            this@ChecksUpdates.startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + this@ChecksUpdates.packageName)))
                        }
                    })
                } else {
                    val intent = Intent(this@ChecksUpdates, LoginActivity::class.java)
                    this@ChecksUpdates.startActivity(intent)
                    this@ChecksUpdates.finish()
                }
            } else {
                val intent = Intent(this@ChecksUpdates, LoginActivity::class.java)
                this@ChecksUpdates.startActivity(intent)
                this@ChecksUpdates.finish()
            }
            // Logged after either branch, including when onlineVersion is null.
            Log.d("update", "Current version " + currentVersion + "playstore version " + onlineVersion)
        }
    }
    companion object {
        // Loads the 'native-lib' library that provides MainString().
        init {
            // Runs when the class is first initialized, so the library is loaded before onCreate
            // calls MainString.
            System.loadLibrary("native-lib")
        }
    }
}
