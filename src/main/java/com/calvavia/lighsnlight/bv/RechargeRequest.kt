/*
 * The recharge call's body: user, device, two tokens, amount and type.
 */
package com.calvavia.lighsnlight.bv

class RechargeRequest {
    var userId: String? = null
    var deviceId: String? = null
    var token: String? = null
    var amount: String? = null
    var sessionToken: String? = null
    var type: String? = null
}
