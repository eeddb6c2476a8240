package com.calvavia.lighsnlight.bv

// The user's recharges, one item each.
class StatementResponse {
    var items: List<Item>? = null

    class Item {
        var amount: String? = null
        var message: String? = null
    }
}
