/*
 * Opens the drawer screen for user 7 with replies for all four data calls, then taps drawer rows.
 * Rows 0 to 3 swap the fragment and title, row 5 opens AdHelper.appVersion, row 7 shares the
 * referral code, and row 9 and lilogout ask before clearing the session.
 */
package com.calvavia.lighsnlight

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import calvavia.lighsnlight.ghsnli.R
import com.calvavia.lighsnlight.a.CustumDrawerActivity
import com.calvavia.lighsnlight.a.LoginActivity
import com.calvavia.lighsnlight.frag.BUcketFragment
import com.calvavia.lighsnlight.frag.FragmentHistory
import com.calvavia.lighsnlight.frag.GroupFragment
import com.calvavia.lighsnlight.frag.RechargeFragment
import com.calvavia.lighsnlight.helper.AdHelper
import com.calvavia.lighsnlight.helper.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Holds a total and a remaining count for each of three kinds, plus appSize and Next;
 * BUcketFragmentTest uses it too.
 */
const val COUNTS = """{"VwTot":"10","VwLeft":"4","ClikTot":"5","ClikLeft":"2","InstllTot":"2",""" +
        """"InstllLeft":"1","appSize":"12","Next":"24"}"""

class CustumDrawerActivityTest : AppTest() {
    private lateinit var activity: CustumDrawerActivity

    @Before
    fun openDrawerScreen() {
        // The session and replies come first, since the first fragment sends Assignment_Rst while
        // the screen is built.
        UserSession(RuntimeEnvironment.getApplication()).createSession("7", "tk-7", "REF7")
        replies["Assignment_Rst"] = COUNTS
        replies["Balance"] = """{"result":"0","balance":"50","token":"s-1","instruction":"Min 10"}"""
        // Empty item lists, so the statement and chain screens build with no rows.
        replies["Statement"] = """{"items":[]}"""
        replies["Group"] = """{"items":[]}"""
        activity = Robolectric.buildActivity(CustumDrawerActivity::class.java).setup().get()
    }

    @Test
    fun rowsZeroToThreeShowTheirScreenAndTitle() {
        val screens = listOf("My Job" to BUcketFragment::class.java, "Paytm" to RechargeFragment::class.java,
                "Paytm Statement" to FragmentHistory::class.java, "My Chain" to GroupFragment::class.java)
        // The order is 3, 2, 1, then 0, so every tap changes the fragment and ends on the one
        // shown at start.
        for ((position, screen) in screens.withIndex().reversed()) {
            tapDrawerRow(activity, position)
            assertEquals(screen.first, activity.supportActionBar!!.title)
            assertEquals(screen.second, activity.supportFragmentManager.findFragmentById(R.id.flContent)!!.javaClass)
        }
    }

    @Test
    fun shareRowCarriesTheReferralCode() {
        tapDrawerRow(activity, 7)
        // The started intent is a chooser, and the shared text travels in its EXTRA_INTENT.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Here is my referral code is:  REF7 ."))
    }

    @Test
    fun linkRowOpensTheConfiguredAddress() {
        // Row 5 reads the address at tap time, so setting it after the screen is built still
        // counts.
        AdHelper.appVersion = "http://telegram.test/join"
        tapDrawerRow(activity, 5)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("http://telegram.test/join", opened.dataString)
    }

    @Test
    fun logoutAsksThenClearsTheSession() {
        tapDrawerRow(activity, 9)
        // Negative comes first, so the session must survive a cancelled logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("7", UserSession(activity).userId)

        // lilogout is a second way in to the same confirmation.
        activity.findViewById<LinearLayout>(R.id.lilogout).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(UserSession(activity).userId)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
