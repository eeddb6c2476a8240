/*
 * Shows the user's balance and submits a recharge of a typed amount through the inherited API
 * service, with banner ads loaded into two containers. onCreateView binds the views and fetches
 * the balance when the network is up and the shared loading flag is clear. The recharge button
 * runs the same check before it submits. Each balance reply stores a session token in a field, and
 * the next recharge request sends it back, so a recharge sent before any balance reply carries a
 * null token. After a recharge reply, a dialog shows the server's message, and its confirm button
 * fetches the balance again.
 */
package com.calvavia.lighsnlight.frag

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.ads.AdView
import com.calvavia.lighsnlight.a.LoginActivity
import com.calvavia.lighsnlight.bv.BalanceRequest
import com.calvavia.lighsnlight.bv.BalanceResponse
import com.calvavia.lighsnlight.bv.RechargeRequest
import com.calvavia.lighsnlight.bv.RechargeResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.calvavia.lighsnlight.helper.AdHelper
import com.calvavia.lighsnlight.helper.LoadingHelper
import com.calvavia.lighsnlight.helper.UserSession
import calvavia.lighsnlight.ghsnli.R

class RechargeFragment : BaseFragment() {

    private var amountInput: EditText? = null
    private var instructionText: TextView? = null
    private var rechargeButton: Button? = null

    private var userSession: UserSession? = null
    /**
     * The LoadingHelper's isLoading flag gates every network call in this fragment, and its
     * deviceId is sent in both requests.
     */
    private var settings: LoadingHelper? = null
    private var loadingDialog: ProgressDialog? = null
    private var progressDialog: ProgressDialog? = null

    /**
     * Holds the input text captured at the last button click, and submitRecharge reads it.
     */
    private var amount: String? = null
    /**
     * Holds the last recharge reply's message, and showResponseDialog reads it.
     */
    private var message: String? = null
    /**
     * Holds the token from the last successful balance reply. It stays null until one arrives.
     */
    private var sessionToken: String? = null

    // Ad variables
    private var bannerAdView: AdView? = null
    private var topAdView: AdView? = null
    private var bannerAdContainer: LinearLayout? = null
    private var topAdContainer: LinearLayout? = null

    private var balanceText: TextView? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_recagre, container, false)

        // Initialize UI elements
        userSession = UserSession(requireContext())
        settings = LoadingHelper(requireContext())
        progressDialog = ProgressDialog(activity)

        amountInput = view.findViewById(R.id.edt_amount)
        instructionText = view.findViewById(R.id.edt_instruction)
        rechargeButton = view.findViewById(R.id.btn_recahrge)
        balanceText = view.findViewById(R.id.txt_bal)

        // Apply font
        AdHelper.instance.applyFont(balanceText!!, requireContext())

        // Initialize ads
        bannerAdView = AdView(activity!!)
        topAdView = AdView(activity!!)

        // Setup ad containers & load ads
        bannerAdContainer = view.findViewById(R.id.adbm)
        topAdContainer = view.findViewById(R.id.adtp)

        AdHelper.instance.showBanner(requireContext(), bannerAdContainer!!, AdHelper.instance.adUnitId)
        AdHelper.instance.showBanner(requireContext(), topAdContainer!!, AdHelper.instance.adUnitId)

        // Fetch balance data
        if (AdHelper.instance.isNetworkAvailable(requireContext()) && !settings!!.isLoading) {
            if (AdHelper.instance.isVpnActive()) {
                settings!!.isLoading = true
            } else {
                fetchBalance()
            }
        }

        // Recharge button logic
        rechargeButton!!.setOnClickListener {
            amount = amountInput!!.text.toString()
            // Only emptiness is checked, so text such as "0" is sent exactly as typed.
            if (amount.isNullOrEmpty()) {
                Toast.makeText(activity, "Enter Amount", Toast.LENGTH_SHORT).show()
            } else {
                if (AdHelper.instance.isNetworkAvailable(requireContext()) && !settings!!.isLoading) {
                    if (AdHelper.instance.isVpnActive()) {
                        settings!!.isLoading = true
                    } else {
                        submitRecharge()
                    }
                }
            }
        }

        return view
    }

    private fun fetchBalance() {
        // This progress indicator is closed by dismissProgress in both onResponse and onFailure.
        AdHelper.instance.showProgress(requireContext())

        val balanceRequest = BalanceRequest().apply {
            this.userId = userSession!!.userId
            this.deviceId = settings!!.deviceId
        }

        apiService.balance(balanceRequest).enqueue(object : Callback<BalanceResponse?> {
            override fun onResponse(call: Call<BalanceResponse?>, response: Response<BalanceResponse?>) {
                AdHelper.instance.dismissProgress()
                val status = response.body()?.status
                // If status is non-null, only "01" causes any action. The balance and token are
                // read only when status is absent.
                if (status != null) {
                    // "01" ends the session and returns to the login screen
                    if (status.equals("01", true)) {
                        userSession!!.clearSession()
                        val intent = Intent(activity, LoginActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        activity!!.finish()
                    }
                } else {
                    try {
                        if (response.code() == 200) {
                            val result = response.body()!!.result
                            // Only a result of "0" updates the balance, token and instruction. A
                            // result of "1", or any other value, leaves them as they were.
                            // Exceptions in this block, such as from a null body, are swallowed.
                            if (!result.equals("1", true)) {
                                if (result.equals("0", true)) {
                                    balanceText!!.text = "Total Balance : ${response.body()!!.balance}"
                                    sessionToken = response.body()!!.token
                                    instructionText!!.text = response.body()!!.instruction
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onFailure(call: Call<BalanceResponse?>, t: Throwable) {
                call.cancel()
                AdHelper.instance.dismissProgress()
                // A toast appears only when the throwable's text matches this string, ignoring
                // case. Any other failure ends silently once the progress indicator is dismissed.
                if (t.toString().equals("java.net.SocketException: Network is unreachable", true)) {
                    Toast.makeText(requireContext(), "NetWork is Unrechable", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    private fun submitRecharge() {
        // A new non-cancelable dialog is created on each submit. It is kept in the field so that
        // both callbacks can dismiss it, and it blocks further clicks until a reply or failure
        // arrives.
        loadingDialog = ProgressDialog(requireContext())
        loadingDialog!!.setMessage("Loading. Please wait...")
        loadingDialog!!.isIndeterminate = true
        loadingDialog!!.setCancelable(false)
        loadingDialog!!.show()

        val rechargeRequest = RechargeRequest().apply {
            this.userId = userSession!!.userId
            this.deviceId = settings!!.deviceId
            this.token = userSession!!.token
            // The qualifier reads the fragment's fields rather than the request's properties of
            // the same names.
            this.amount = this@RechargeFragment.amount
            this.sessionToken = this@RechargeFragment.sessionToken
            this.type = "1"
        }

        apiService.recharge(rechargeRequest).enqueue(object : Callback<RechargeResponse?> {
            override fun onResponse(call: Call<RechargeResponse?>, response: Response<RechargeResponse?>) {
                loadingDialog!!.dismiss()
                // A non-200 reply only dismisses the loading dialog, so the user gets no message.
                if (response.code() == 200) {
                    message = response.body()!!.message
                    showResponseDialog()
                }
            }

            override fun onFailure(call: Call<RechargeResponse?>, t: Throwable) {
                call.cancel()
                loadingDialog!!.dismiss()
                // The toast follows the same exact-text rule as in fetchBalance. Other failures
                // show nothing.
                if (t.toString().equals("java.net.SocketException: Network is unreachable", true)) {
                    Toast.makeText(requireContext(), "NetWork is unrechable", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    private fun showResponseDialog() {
        // The layout is inflated with a null root because the AlertDialog supplies its own parent
        // once setView is called.
        val dialogLayout = layoutInflater.inflate(R.layout.recharge_dialog, null)
        val confirmButton = dialogLayout.findViewById<View>(R.id.btnconfirm) as Button
        val responseText = dialogLayout.findViewById<View>(R.id.responcetext) as TextView

        val builder = AlertDialog.Builder(activity)
        builder.setView(dialogLayout)
        builder.setCancelable(false)

        val alertDialog = builder.create()
        // The message is set after show(). This works because responseText is the same view
        // instance that the dialog displays.
        alertDialog.show()

        responseText.text = message
        // Confirm is the only way to close this non-cancelable dialog, and it refetches so the
        // balance shown reflects the recharge.
        confirmButton.setOnClickListener {
            alertDialog.dismiss()
            fetchBalance()
        }
    }
}
