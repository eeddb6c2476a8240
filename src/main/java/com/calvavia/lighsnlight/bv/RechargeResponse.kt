/*
 * The recharge reply, which carries only the server's message text.
 */
package com.calvavia.lighsnlight.bv

class RechargeResponse {
    var message: String? = null
}
