package com.calvavia.lighsnlight.frag

import com.calvavia.lighsnlight.api.ApiInterface
import com.calvavia.lighsnlight.bv.BalanceRequest
import com.calvavia.lighsnlight.bv.StatementResponse

// The user's recharge statement: amount and the server's message, one recharge a row.
class FragmentHistory : RowsFragment<StatementResponse>() {

    override fun fetch(api: ApiInterface, request: BalanceRequest) = api.statement(request)

    override fun rows(reply: StatementResponse) = reply.items.orEmpty().map { "${it.amount} : ${it.message}" }
}
