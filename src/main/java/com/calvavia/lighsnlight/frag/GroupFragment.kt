package com.calvavia.lighsnlight.frag

import com.calvavia.lighsnlight.api.ApiInterface
import com.calvavia.lighsnlight.bv.BalanceRequest
import com.calvavia.lighsnlight.bv.GroupResponse

// The users who registered with this user's referral code: name and mobile, one user a row.
class GroupFragment : RowsFragment<GroupResponse>() {

    override fun fetch(api: ApiInterface, request: BalanceRequest) = api.group(request)

    override fun rows(reply: GroupResponse) = reply.items.orEmpty().map { "${it.name} : ${it.mobile}" }
}
