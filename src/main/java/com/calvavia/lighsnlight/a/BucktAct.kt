/*
 * Sets the activity_buckt layout and makes its toolbar the action bar. It then fills the
 * LinearLayout slots adtp and adbm with AdHelper banners, both using the one unit id in
 * AdHelper.adUnitId.
 */
package com.calvavia.lighsnlight.a

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.LinearLayout
import com.calvavia.lighsnlight.helper.AdHelper
import calvavia.lighsnlight.ghsnli.R

// The task screen that the task fragment's start button opens: its toolbar and two banners.
class BucktAct : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buckt)
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // Both slots are looked up only after setContentView, which is the call that makes them
        // findable.
        AdHelper.showBanner(this, findViewById(R.id.adtp) as LinearLayout, AdHelper.adUnitId)
        AdHelper.showBanner(this, findViewById(R.id.adbm) as LinearLayout, AdHelper.adUnitId)
    }
}
