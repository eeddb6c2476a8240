/*
 * The balance reply; the drawer test's sample fills result, balance, token and instruction.
 */
package com.calvavia.lighsnlight.bv

class BalanceResponse {
    var status: String? = null
    var result: String? = null
    var balance: String? = null
    var token: String? = null
    var instruction: String? = null
}
