/*
 * Each test logs user 7 in, opens the drawer screen and waits for its Assignment_Rst request. It
 * then checks what the reply does: counts fill the text views and two AdHelper fields, an "ex"
 * reply logs out, and start opens BucktAct until the remaining counts are all zero.
 */
package com.calvavia.lighsnlight

import android.widget.Button
import android.widget.TextView
import calvavia.lighsnlight.ghsnli.R
import com.calvavia.lighsnlight.a.BucktAct
import com.calvavia.lighsnlight.a.CustumDrawerActivity
import com.calvavia.lighsnlight.a.LoginActivity
import com.calvavia.lighsnlight.helper.AdHelper
import com.calvavia.lighsnlight.helper.LoadingHelper
import com.calvavia.lighsnlight.helper.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

// The task fragment, which the drawer screen shows first.
class BUcketFragmentTest : AppTest() {
    @Before
    fun logIn() {
        // The session is stored before the activity is built, so its first request carries user id
        // 7.
        UserSession(RuntimeEnvironment.getApplication()).createSession("7", "tk-7", "REF7")
    }

    private fun openTasks(): CustumDrawerActivity {
        val activity = Robolectric.buildActivity(CustumDrawerActivity::class.java).setup().get()
        // Only the request is awaited; callers wait again for the reply's effect.
        waitForRequest("Assignment_Rst")
        return activity
    }

    private fun text(activity: CustumDrawerActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun countsAreShown() {
        replies["Assignment_Rst"] = COUNTS
        val activity = openTasks()

        // InstllLeft "1" reaches rem_dwn, and the test waits on it before reading the rest.
        waitFor("the counts") { text(activity, R.id.rem_dwn) == "1" }
        val shown = listOf(R.id.tot_imp, R.id.rem_imp, R.id.tot_clk, R.id.rem_clik, R.id.tot_dwn).map { text(activity, it) }
        // These come from COUNTS: VwTot, VwLeft, ClikTot, ClikLeft and InstllTot, in that order.
        assertEquals(listOf("10", "4", "5", "2", "2"), shown)
        // appSize "12" lands in AdHelper.lastError and Next "24" in AdHelper.apNext.
        assertEquals("12", AdHelper.lastError)
        assertEquals("24", AdHelper.apNext)
        val form = requestTo("Assignment_Rst")!!.body.readUtf8()
        val deviceId = LoadingHelper(activity).deviceId
        assertTrue(form, form.contains("user_id=7") && form.contains("device_id=$deviceId"))
        // The token field is "lnl-" plus the device id, not the session token "tk-7".
        assertTrue(form, form.contains("token=lnl-$deviceId"))
    }

    @Test
    fun exLogsOut() {
        replies["Assignment_Rst"] = """{"ex":"Session expired"}"""
        val activity = openTasks()

        assertEquals(LoginActivity::class.java.name, startedScreen(activity, "the login screen").component!!.className)
        assertNull(UserSession(activity).userId)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startOpensTheTaskScreenUntilAllIsDone() {
        replies["Assignment_Rst"] = COUNTS
        val activity = openTasks()
        waitFor("the counts") { text(activity, R.id.rem_dwn) == "1" }
        activity.findViewById<Button>(R.id.btnstart).performClick()
        // This pops the first start, so the later null check sees only the second tap.
        assertEquals(BucktAct::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // With every remaining count at "0", the second tap toasts instead of starting a screen.
        for (id in listOf(R.id.rem_imp, R.id.rem_clik, R.id.rem_dwn)) activity.findViewById<TextView>(id).text = "0"
        activity.findViewById<Button>(R.id.btnstart).performClick()
        assertEquals("Your task is complete for today", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
