/*
 * Collects sign-up details on a full-screen form, checks them on the device and posts them to a
 * server whose address and form field names come from native functions. Each tap on the register
 * button reads every input into fields and checks them in a fixed order. If the network is
 * available and no VPN is reported, it calls sendRegistration. That method queues a Volley POST
 * whose getParams builds the body from two parallel lists, then matches the JSON reply's flag and
 * info prefix to choose a toast or move to the login screen.
 */
package com.calvavia.lighsnlight.a

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.calvavia.lighsnlight.helper.AdHelper
import com.calvavia.lighsnlight.helper.LoadingHelper
import com.calvavia.lighsnlight.toast.ToastUtil
import org.json.JSONException
import org.json.JSONObject
import calvavia.lighsnlight.ghsnli.R
import java.util.regex.Pattern

class RegisterActivity : AppCompatActivity() {
    lateinit var requestQueue: RequestQueue
    private lateinit var referralInput: EditText
    private lateinit var nameInput: EditText
    private lateinit var mobileInput: EditText
    private lateinit var emailInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var confirmPasswordInput: EditText
    private lateinit var registerButton: Button
    /**
     * Each of these holds its input's text as read on the latest register tap; the "null" text
     * default is overwritten before any check reads it.
     */
    private var referralCode: String = "null"
    private var fullName: String = "null"
    private var mobile: String = "null"
    private var email: String = "null"
    private var password: String = "null"
    private var confirmPassword: String = "null"
    private lateinit var loadingHelper: LoadingHelper
    /**
     * Set from the reply's "flag" and "info" keys inside the response listener; as lateinit
     * properties they throw if read before a reply has been parsed.
     */
    lateinit var responseFlag: String
    lateinit var responseInfo: String
    private lateinit var titleView: TextView
    /**
     * Parallel lists rebuilt on every getParams call, where the name at index i is the form key
     * for the value at index i.
     */
    private lateinit var paramNames: ArrayList<String>
    private lateinit var paramValues: ArrayList<String>

    external fun uri():String
    external fun uri1():String
    external fun Uid():String
    external fun Pwd():String
    external fun UIMEI():String
    external fun Ref():String
    external fun Rev():String
    external fun ValuToken():String
    external fun Fnm():String

    companion object {
        /**
         * Runs when the class is first initialized, so the external functions above are bound
         * before onCreate or sendRegistration calls them.
         */
        init {
            System.loadLibrary("native-lib")
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features such as no-title must be requested before setContentView below, or
        // Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        this.setContentView(R.layout.activity_register)
        val toolbar = this.findViewById(R.id.toolbar) as Toolbar
        this.setSupportActionBar(toolbar)
        val context = this
        loadingHelper = LoadingHelper(this)
        // One queue per activity instance; sendRegistration adds its request here.
        requestQueue = Volley.newRequestQueue(context)

        titleView = this.findViewById<TextView>(R.id.txttitel) as TextView
        AdHelper.applyFont(titleView, context)
        referralInput = this.findViewById(R.id.ed_referal) as EditText
        nameInput = this.findViewById(R.id.ed_name) as EditText
        mobileInput = this.findViewById(R.id.ed_mob) as EditText
        emailInput = this.findViewById(R.id.ed_email) as EditText
        passwordInput = this.findViewById(R.id.ed_pass) as EditText
        confirmPasswordInput = this.findViewById(R.id.ed_cpass) as EditText
        registerButton = this.findViewById<Button>(R.id.btn_register) as Button
        AdHelper.applyFont(referralInput, context)
        AdHelper.applyFont(nameInput, context)
        AdHelper.applyFont(mobileInput, context)
        AdHelper.applyFont(emailInput, context)
        AdHelper.applyFont(passwordInput, context)
        AdHelper.applyFont(confirmPasswordInput, context)
        AdHelper.applyFont(registerButton, context)

        // Inputs are reread on every tap, so edits made after a failed check are picked up on the
        // next try.
        registerButton.setOnClickListener {
            referralCode =referralInput.text.toString()
            fullName =nameInput.text.toString()
            email= emailInput.text.toString()
            password = passwordInput.text.toString()
            mobile =mobileInput.text.toString()
            confirmPassword = confirmPasswordInput.text.toString()



            // Checks stop at the first failure, so each tap marks at most one field with an error.
            if (referralCode.isEmpty() ) {
                referralInput.setError("Please enter refferal code")
            } else if (fullName.isEmpty()) {
                nameInput.setError("Please enter name")
            } else if (!isValidMobile(mobile)) {
                mobileInput.setError("Please enter mobile number")
            } else if (password.isEmpty()) {
                passwordInput.setError("Please enter password")
            } else if (!valuesEqual(password, confirmPassword)) {
                confirmPasswordInput.setError("Password not match")
            } else if (!loadingHelper.isShowing()) {
                // When a VPN is reported active, the helper is only set to showing and no request
                // is made.
                if (AdHelper.isVpnActive()) {
                    loadingHelper.setShowing(true)
                } else {
                    sendRegistration(
                            referralCode,
                            fullName,
                            email,
                            password,
                            mobile
                    )
                }
            }

        }
    }


    private fun valuesEqual(s1: String, s2: String): Boolean {
        return s1 == s2
    }

    /**
     * Accepts exactly ten ASCII digits and nothing else: "9876543210" passes, while
     * "+919876543210" or "98765 43210" fails.
     */
    private fun isValidMobile(mobile: String): Boolean {
        var check = false
        val p = Pattern.compile("^[0-9]{10}$")
        val m = p.matcher(mobile)

        check = m.matches()

        return check

    }

    private fun sendRegistration(referralCode: String, fullName: String, email: String, password: String, mobile: String) {
        // Without a network the method returns silently, with no request and no message.
        if (AdHelper.isNetworkAvailable(this)) {
            // Method 1 is Volley's POST code; the URL joins AdHelper.exceptionTag, the two native
            // parts and the fixed "Re_Up" path.
            val stringRequest = object : StringRequest(
                    1, // POST
                    AdHelper.exceptionTag+uri()+uri1()+"Re_Up",
                    Response.Listener<String> { response ->
                        AdHelper.dismissProgress()

                        // Progress is dismissed before parsing, so it closes even when the reply
                        // is not JSON or lacks "flag" or "info"; that JSONException is only
                        // printed.
                        try {
                            val jObj = JSONObject(response)
                            this@RegisterActivity.responseFlag = jObj.getString("flag")
                            this@RegisterActivity.responseInfo = jObj.getString("info")

                            // The flag compare ignores case, but the info prefix compare is
                            // case-sensitive. Flag "0" with the success prefix shows a toast,
                            // opens LoginActivity and finishes this screen. Any flag and info pair
                            // not matched by these four branches gives the user no feedback.
                            if (responseFlag.equals("0", true) && responseInfo.startsWith(
                                    "You are Successfully r",
                                    false
                                )
                            ) {

                                ToastUtil.makeToast(
                                    this@RegisterActivity,
                                    "Wow!Congratulations",
                                    Toast.LENGTH_SHORT,
                                    true
                                ).show()
                                val intent1 = Intent(this@RegisterActivity, LoginActivity::class.java)
                                startActivity(intent1)
                                finish()

                            }
                            // Device already in use
                            else if (responseFlag.equals("1", true) && responseInfo.startsWith(
                                    "Please use new D",
                                    false
                                )
                            ) {
                                Toast.makeText(
                                    applicationContext,
                                    "Sorry,this device alredy in use",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            // Mobile number already exist
                            else if (responseFlag.equals("1", true) && responseInfo.startsWith(
                                    "Please enter new",
                                    false
                                )
                            ) {
                                Toast.makeText(
                                    applicationContext,
                                    "Sorry,this mobile number alredy in use",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            //Referral code not found
                            else if (responseFlag.equals("1", true) && responseInfo.startsWith(
                                    "Parent is not Av",
                                    false
                                )
                            ) {
                                Toast.makeText(
                                        applicationContext,
                                    "Please enter valid refferal code",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    },
                    Response.ErrorListener { error ->
                        AdHelper.dismissProgress()
                        // Only an error whose text contains the unreachable-network message,
                        // compared ignoring case, produces a toast; every other failure is just
                        // logged.
                        Log.d("Error.Response", error.toString())
                        if (error.toString().contains("java.net.SocketException: Network is unreachable", true)) {
                            Toast.makeText(this@RegisterActivity, "Network is Unrechable", Toast.LENGTH_LONG).show()
                        }
                    }
            ) {

                // Volley calls this to build the POST body. Keys come from the native functions
                // and values from the method's arguments, except the device id from the loading
                // helper and the ValuToken result.
                override fun getParams(): Map<String, String> {
                    paramNames = ArrayList();
                    paramValues = ArrayList<String>();


                    paramNames.add(Ref()); paramValues.add(referralCode);//Parent referal
                    paramNames.add(Fnm()); paramValues.add(fullName);//Name
                    paramNames.add(Pwd()); paramValues.add(password);//Password
                    paramNames.add(UIMEI()); paramValues.add(loadingHelper.deviceId);
                    paramNames.add(Uid()); paramValues.add(mobile);// Mobile
                    paramNames.add(Rev()); paramValues.add(ValuToken());
                    val map = HashMap<String, String>();
                    // Pairs are copied by index, so a repeated name keeps the later value, and any
                    // exception from put is swallowed.
                    for (i in paramNames.indices) {
                        try {
                            map.put(paramNames.get(i), paramValues.get(i));
                        } catch (e: Exception) {
                        }
                    }
                    return map
                }

            }
            requestQueue.add(stringRequest)

            // Volley's policy arguments are initial timeout in milliseconds, maximum retries and
            // backoff multiplier: here 0 ms, one retry, multiplier 1.0.
            stringRequest.setRetryPolicy(DefaultRetryPolicy(0, 1, 1.0f))

            // Progress is shown after queuing and is dismissed by whichever listener runs.
            AdHelper.showProgress(this)
        }
    }

    /**
     * Back always opens LoginActivity and finishes this screen instead of returning to the
     * previous activity.
     */
    override fun onBackPressed() {

        val intent1 = Intent(this, LoginActivity::class.java)
        startActivity(intent1)
        finish()
    }
}
