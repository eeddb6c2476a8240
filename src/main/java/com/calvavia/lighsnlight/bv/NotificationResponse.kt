package com.calvavia.lighsnlight.bv

// The notifications reply: a status only when something is wrong ("01": the session is over), else the texts.
class NotificationResponse {
    var status: String? = null
    var items: List<String>? = null
}
