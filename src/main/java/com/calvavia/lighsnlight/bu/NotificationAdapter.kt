/*
 * Shows notification texts in a list. It reuses the given row view or inflates the layout, then
 * sets txt_notification's text and font.
 */
package com.calvavia.lighsnlight.bu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import calvavia.lighsnlight.ghsnli.R
import com.calvavia.lighsnlight.bv.NotificationResponse
import com.calvavia.lighsnlight.helper.AdHelper

// Every entry holds the whole list of texts; row i shows text i.
class NotificationAdapter(context: Context, private val layout: Int, notifications: ArrayList<NotificationResponse>) :
        ArrayAdapter<NotificationResponse>(context, layout, notifications) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(layout, parent, false)
        val text = view.findViewById<TextView>(R.id.txt_notification)
        // Entry i is read, then index i of its items. With three entries each holding [a, b, c],
        // row 2 shows c, so the entry count must not exceed the text count.
        text.text = getItem(position)!!.items!![position]
        AdHelper.applyFont(text, context)
        return view
    }
}
