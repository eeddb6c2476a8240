/*
 * Groups helpers for ads, exception reporting, fonts, network checks and a loading dialog, held as
 * shared mutable state in one singleton object. Banner and interstitial ads are built from the
 * configured ad unit ids and kept in lateinit fields. loadInterstitial must run before
 * showInterstitial, and InterstitialAdListener calls showInterstitial once the ad has loaded.
 * Exception reports are posted as form data through Volley to a URL built from exceptionTag. The
 * progress dialog is created by showProgress and released by dismissProgress, so the two are meant
 * to be called in pairs.
 */
package com.calvavia.lighsnlight.helper

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.net.NetworkInterface
import java.util.ArrayList
import java.util.Collections

object AdHelper {
    /**
     * Exposes the object itself to Java callers as a static field.
     */
    @JvmField
    val instance = this
    @JvmStatic
    var exceptionTag: String? = null
    /**
     * These default to the four-letter text "null", not to a null reference, so reading them
     * before assignment gives that text.
     */
    @JvmStatic
    var sessionToken: String = "null"
    @JvmStatic
    var deviceId: String = "null"
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var apNext: String
    /**
     * Ad unit id applied to every banner that showBanner creates.
     */
    @JvmStatic
    var adUnitId: String? = null
    @JvmStatic
    var apiHost: String? = null
    @JvmStatic
    var apiPath: String? = null
    @JvmStatic
    var appVersion: String? = null
    @JvmStatic
    var userAgent: String? = null
    @JvmStatic
    var lastError: String? = null
    /**
     * Both ad fields are replaced on each call to loadInterstitial or showBanner, and they throw
     * if read before the first such call.
     */
    @JvmStatic
    lateinit var interstitialAd: InterstitialAd
    @JvmStatic
    lateinit var adView: AdView
    @JvmStatic
    private var progressDialog: ProgressDialog? = null

    private object EmptyResponseListener : Response.Listener<String> {
        override fun onResponse(response: String) {}
    }

    private object EmptyErrorListener : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {}
    }



    /**
     * StringRequest that sends one form field built from the stored context, sign-in, key and
     * exception text.
     */
    private class ExceptionReportRequest(
        context: Context,
        signIn: String,
        key: String,
        exception: String,
        method: Int,
        url: String,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) : StringRequest(method, url, listener, errorListener) {

        private val context: Context = context
        private val signIn: String = signIn
        private val key: String = key
        private val exception: String = exception

        // Form parameters sent with the report
        protected override fun getParams(): Map<String, String> {
            val data: MutableMap<String, String> = HashMap()
            // Joins the four values with fixed dash runs, using the context's string form, e.g.
            // context C, signIn "a", key "k" and exception "E" give "C----a--------kE".
            data["exc"] = "$context----$signIn--------$key$exception"
            return data
        }
    }

    /**
     * Shows the interstitial as soon as it finishes loading.
     */
    class InterstitialAdListener : AdListener() {
        override fun onAdLoaded() {
            showInterstitial()
        }
    }

    /**
     * Builds a fresh banner and appends it to the layout, but only when s is non-null and a
     * network is connected. Otherwise nothing is added.
     */
    @JvmStatic
    fun showBanner(
        context: Context,
        relativeLayout: LinearLayout,
        s: String?
    ) {
        if (s != null) {
            if (isNetworkAvailable(context)) {
                adView = AdView(context)
                adView.adSize= AdSize.BANNER
                adView.adUnitId= adUnitId
                val builder = AdRequest.Builder()
                val ad = builder.build()
                // The ad is only requested when a size or an ad unit id is set
                if (adView.adSize != null || adView.adUnitId != null) {
                    adView.loadAd(ad)
                }
                relativeLayout.addView(adView)
            }
        }
    }

    /**
     * Creates a new interstitial for the given unit id and starts loading it. The attached
     * listener then shows it on load.
     */
    @JvmStatic
    fun loadInterstitial(context: Context, bannerid: String) {
        interstitialAd = InterstitialAd(context)
        interstitialAd.setAdUnitId(bannerid)
        val adRequest = AdRequest.Builder().build()
        interstitialAd.loadAd(adRequest)
        interstitialAd.setAdListener(InterstitialAdListener())
    }

    @JvmStatic
    fun sendExceptionReport(context: Context, exception: String, signIn: String, key: String) {
        // The report goes to the configured base followed by "Exception"
        val url = exceptionTag + "Exception"
        val stringRequest: StringRequest = ExceptionReportRequest(
            context,
            signIn,
            key,
            exception,
            1, // POST
            url,
            EmptyResponseListener,
            EmptyErrorListener
        )
        // Each report builds its own request queue from the context, and the empty listeners
        // discard the reply and any error.
        Volley.newRequestQueue(context).add(stringRequest)
    }

    /**
     * The three overloads are chosen by the static type at the call site. Each call loads the font
     * from the app's assets again.
     */
    @JvmStatic
    fun applyFont(textView: Button, context: Context) {
        textView.typeface = Typeface.createFromAsset(context.assets, "clarenbd.ttf")
    }

    @JvmStatic
    fun applyFont(editText: EditText, context: Context) {
        editText.typeface = Typeface.createFromAsset(context.assets, "clarenbd.ttf")
    }

    @JvmStatic
    fun applyFont(textView: TextView, context: Context) {
        textView.typeface = Typeface.createFromAsset(context.assets, "clarenbd.ttf")
    }

    /**
     * Returns true at the first network whose state is CONNECTED. It logs each index it checks, so
     * with three networks where only the second is connected it logs 0, 1 and "connected!".
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivityManager != null) {
            val networkInfo = connectivityManager.allNetworkInfo
            if (networkInfo != null) {
                for (i in networkInfo.indices) {
                    Log.w("INTERNET:", i.toString())
                    if (networkInfo[i].state == NetworkInfo.State.CONNECTED) {
                        Log.w("INTERNET:", "connected!")
                        return true
                    }
                }
            }
        }
        return false
    }

    @JvmStatic
    fun showProgress(mContext: Context) {
        // While a dialog is held, further calls do nothing. dismissProgress hides the dialog and
        // clears the field.
        if (progressDialog == null) {
            // The dialog is indeterminate and cannot be cancelled by the user, so only
            // dismissProgress removes it.
            progressDialog = ProgressDialog(mContext)
            progressDialog!!.setMessage("Loading. Please wait...")
            progressDialog!!.setIndeterminate(true)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
        }
    }

    @JvmStatic
    fun dismissProgress() {
        // Calling this when no dialog is held does nothing.
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            progressDialog = null
        }
    }

    /**
     * Does nothing while the ad is still loading. It throws if loadInterstitial has never run.
     */
    @JvmStatic
    fun showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show()
        }
    }

    // True when a VPN tunnel interface (tun0) is up
    @JvmStatic
    fun isVpnActive(): Boolean
        {
            val activeAdapters: MutableList<String> =
                ArrayList()
            // Any exception while listing interfaces is swallowed, and only the names collected
            // before it are checked.
            try {
                val networkInterfaces = Collections.list(
                    NetworkInterface.getNetworkInterfaces()
                )
                for (networkInterface in networkInterfaces) {
                    if (networkInterface.isUp) {
                        activeAdapters.add(networkInterface.name)
                    }
                }
            } catch (ignored: Exception) {
            }
            // Needs an exact name match, so an up interface named "tun1" alone gives false.
            return activeAdapters.contains("tun0")
        }

}
