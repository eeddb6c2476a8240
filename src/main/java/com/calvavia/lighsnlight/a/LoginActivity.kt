/*
 * Signs a user in. A tap checks the two fields, then either sets the shared VPN flag in
 * LoadingHelper or posts the mobile number, password and install device id as a Volley form. A
 * reply whose flag is "0" stores the id, token and referral code in UserSession and opens
 * NotificationAct in place of this screen. Any other flag toasts the reply's info. The address
 * parts and the form field names come from native-lib.
 */
package com.calvavia.lighsnlight.a

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.calvavia.lighsnlight.helper.AdHelper
import com.calvavia.lighsnlight.helper.LoadingHelper
import com.calvavia.lighsnlight.helper.UserSession
import org.json.JSONException
import org.json.JSONObject
import calvavia.lighsnlight.ghsnli.R
import java.util.regex.Pattern

class LoginActivity : AppCompatActivity() {
    lateinit var requestQueue: RequestQueue
    private lateinit var mobileInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var loginButton: Button
    private lateinit var registerButton: Button
    private lateinit var loadingHelper: LoadingHelper
    private lateinit var userSession: UserSession

    /**
     * These are bound to native-lib, which the companion's init loads when the class is first
     * used.
     */
    external fun uri(): String
    external fun uri1(): String
    external fun Uid(): String
    external fun Pwd(): String
    external fun UIMEI(): String

    companion object {
        init {
            System.loadLibrary("native-lib")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_login)
        val toolbar = this.findViewById(R.id.toolbar) as Toolbar
        this.setSupportActionBar(toolbar)
        loadingHelper = LoadingHelper(this)
        userSession = UserSession(this)
        requestQueue = Volley.newRequestQueue(this)

        mobileInput = this.findViewById(R.id.ed_mob) as EditText
        passwordInput = this.findViewById(R.id.ed_pass) as EditText
        loginButton = this.findViewById(R.id.btn_login) as Button
        registerButton = this.findViewById(R.id.btn_register) as Button
        AdHelper.applyFont(mobileInput, this)
        AdHelper.applyFont(passwordInput, this)
        AdHelper.applyFont(loginButton, this)
        AdHelper.applyFont(registerButton, this)

        registerButton.setOnClickListener {
            // RegisterActivity's back and success open this screen again.
            startActivity(Intent(this, RegisterActivity::class.java))
            finish()
        }
        loginButton.setOnClickListener {
            val mobile = mobileInput.text.toString()
            val password = passwordInput.text.toString()
            // Checked as RegisterActivity checks them: only the first failing field gets an error.
            if (!Pattern.compile("^[0-9]{10}$").matcher(mobile).matches()) {
                mobileInput.setError("Please enter mobile number")
            } else if (password.isEmpty()) {
                passwordInput.setError("Please enter password")
            } else if (!loadingHelper.isShowing()) {
                if (AdHelper.isVpnActive()) {
                    // The flag persists in preferences, so later taps stop at the check above.
                    loadingHelper.setShowing(true)
                } else {
                    sendLogin(mobile, password)
                }
            }
        }
    }

    private fun sendLogin(mobile: String, password: String) {
        // Without a network the tap ends here, with no message.
        if (AdHelper.isNetworkAvailable(this)) {
            // The tests point exceptionTag at their own server, which picks its reply by the last
            // segment, "Lg_In".
            val stringRequest = object : StringRequest(
                    1, // POST
                    AdHelper.exceptionTag + uri() + uri1() + "Lg_In",
                    Response.Listener<String> { response ->
                        AdHelper.dismissProgress()
                        try {
                            val jObj = JSONObject(response)
                            // The flag is compared ignoring case, and any other value counts as a
                            // refusal.
                            if (jObj.getString("flag").equals("0", true)) {
                                userSession.createSession(jObj.getString("user_id"), jObj.getString("token"), jObj.getString("referral_code"))
                                startActivity(Intent(this, NotificationAct::class.java))
                                finish()
                            } else {
                                Toast.makeText(applicationContext, jObj.getString("info"), Toast.LENGTH_LONG).show()
                            }
                        } catch (e: JSONException) {
                            // If the reply is not JSON or lacks a key, the progress is already
                            // gone, no message shows and the screen stays.
                            e.printStackTrace()
                        }
                    },
                    Response.ErrorListener { error ->
                        AdHelper.dismissProgress()
                        // Only this error gets a toast; every other failure ends silently.
                        if (error.toString().contains("java.net.SocketException: Network is unreachable", true)) {
                            Toast.makeText(this, "Network is Unrechable", Toast.LENGTH_LONG).show()
                        }
                    }
            ) {
                override fun getParams(): Map<String, String> {
                    // The device id is the one LoadingHelper makes once per install.
                    return hashMapOf(Uid() to mobile, Pwd() to password, UIMEI() to loadingHelper.deviceId)
                }
            }
            // The policy is a 0 ms initial timeout, one retry and a 1.0 backoff multiplier, so the
            // retry's timeout also stays 0.
            stringRequest.setRetryPolicy(DefaultRetryPolicy(0, 1, 1.0f))
            requestQueue.add(stringRequest)
            // Volley delivers replies on the main thread after this handler returns, so the
            // progress shows before a listener dismisses it.
            AdHelper.showProgress(this)
        }
    }
}
