package com.calvavia.lighsnlight.bv

// The users who registered with this user's referral code.
class GroupResponse {
    var items: List<Member>? = null

    class Member {
        var name: String? = null
        var mobile: String? = null
    }
}
