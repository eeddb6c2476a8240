/*
 * Robolectric tests of NotificationAct. Each test sets the server reply it needs before building
 * the activity, then checks the news list, the two banners, the end of the session or the back
 * dialog. The reply is handled asynchronously, so each check first waits through waitFor,
 * waitForRequest or settle.
 */
package com.calvavia.lighsnlight

import android.app.AlertDialog
import android.os.Looper
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import calvavia.lighsnlight.ghsnli.R
import com.calvavia.lighsnlight.a.LoginActivity
import com.calvavia.lighsnlight.a.NotificationAct
import com.calvavia.lighsnlight.helper.AdHelper
import com.calvavia.lighsnlight.helper.UserSession
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class NotificationActTest : AppTest() {

    @Test
    fun listsTheServersItemsAndFillsBothBanners() {
        AdHelper.adUnitId = "banner-1"
        replies["Notifications"] = """{"items":["First news","Second news"]}"""
        val activity = Robolectric.buildActivity(NotificationAct::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.list_news)

        // The adapter stays null until the reply is handled, hence the safe call. The wait ends
        // once both items are in.
        waitFor("the list") { list.adapter?.count == 2 }
        // Passing null as the recycled view makes the adapter inflate a fresh row for position 1.
        val secondRow = list.adapter.getView(1, null, list).findViewById<TextView>(R.id.txt_notification)
        assertEquals("Second news", secondRow.text.toString())
        // Each of the two banner containers must hold an AdView as its first child.
        for (container in listOf(R.id.adtp, R.id.adbm)) {
            assertTrue(activity.findViewById<LinearLayout>(container).getChildAt(0) is AdView)
        }
    }

    @Test
    fun status01EndsTheSession() {
        UserSession(RuntimeEnvironment.getApplication()).createSession("7", "tk-7", "REF7")
        replies["Notifications"] = """{"status":"01"}"""
        val activity = Robolectric.buildActivity(NotificationAct::class.java).setup().get()

        assertEquals(LoginActivity::class.java.name, startedScreen(activity, "the login screen").component!!.className)
        // A fresh UserSession must find no userId, so the session has to be cleared where it is
        // stored, not just in the screen's own object.
        assertNull(UserSession(activity).userId)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun failedReplyLeavesTheListEmpty() {
        val activity = Robolectric.buildActivity(NotificationAct::class.java).setup().get()
        // No reply is set for Notifications here. settle lets the failed request's handling run,
        // so a null adapter then means none was set, rather than not set yet.
        waitForRequest("Notifications")
        settle()

        assertNull(activity.findViewById<ListView>(R.id.list_news).adapter)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun backAsksFirstAndCancelStays() {
        replies["Notifications"] = """{"items":[]}"""
        val activity = Robolectric.buildActivity(NotificationAct::class.java).setup().get()
        activity.onBackPressed()

        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // The click's dismissal goes through the main looper, which must run before isShowing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
    }
}
