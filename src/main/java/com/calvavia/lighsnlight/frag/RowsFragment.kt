/*
 * onCreateView inflates the list. Given a network and a clear shared VPN flag, it either sets that
 * flag when a VPN is active or calls load. load sends the stored user id and install device id
 * through the subclass's fetch. A reply that has a body and arrives while the fragment is attached
 * becomes plain text rows via rows(reply). Nothing retries, and once the flag is set, later opens
 * send nothing.
 */
package com.calvavia.lighsnlight.frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.calvavia.lighsnlight.api.ApiInterface
import com.calvavia.lighsnlight.bv.BalanceRequest
import com.calvavia.lighsnlight.helper.AdHelper
import com.calvavia.lighsnlight.helper.LoadingHelper
import com.calvavia.lighsnlight.helper.UserSession
import calvavia.lighsnlight.ghsnli.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Lists, one row each, what the server keeps for this user and device (FragmentHistory, GroupFragment).
abstract class RowsFragment<T> : BaseFragment() {
    /**
     * This is set in onCreateView before load starts and is never cleared, so the callback's !!
     * holds.
     */
    private var rowsList: ListView? = null

    protected abstract fun fetch(api: ApiInterface, request: BalanceRequest): Call<T>

    protected abstract fun rows(reply: T): List<String>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_list, container, false)
        rowsList = view.findViewById(R.id.list_rows)
        val settings = LoadingHelper(requireContext())
        // The same network and VPN checks as RechargeFragment's balance fetch.
        if (AdHelper.instance.isNetworkAvailable(requireContext()) && !settings.isLoading) {
            if (AdHelper.instance.isVpnActive()) {
                settings.isLoading = true
            } else {
                load(settings)
            }
        }
        return view
    }

    private fun load(settings: LoadingHelper) {
        val request = BalanceRequest().apply {
            this.userId = UserSession(requireContext()).userId
            this.deviceId = settings.deviceId
        }
        fetch(apiService, request).enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // A reply without a body, such as a non-2xx status, leaves the list empty.
                val reply = response.body() ?: return
                // context is null once the fragment is detached, and the reply is then dropped.
                val context = context ?: return
                rowsList!!.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, rows(reply))
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                call.cancel()
            }
        })
    }
}
