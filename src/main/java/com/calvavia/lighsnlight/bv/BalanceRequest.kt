package com.calvavia.lighsnlight.bv

// Names the user and this install's device; the balance, statement and group requests send it.
class BalanceRequest {
    var userId: String? = null
    var deviceId: String? = null
}
