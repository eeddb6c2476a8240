/*
 * Tests the recharge screen of CustumDrawerActivity. Before each test a user is logged in and the
 * Assignment_Rst reply is set. openRecharge then fixes the Balance reply, builds the activity and
 * taps the row. tapRecharge picks out the one dialog that the tap shows, so tests can wait for
 * that loading to close. Request bodies are parsed as JSON to check each field sent: userId and
 * token come from the session made in logIn, and sessionToken comes from the Balance reply.
 */
package com.calvavia.lighsnlight

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import calvavia.lighsnlight.ghsnli.R
import com.calvavia.lighsnlight.a.CustumDrawerActivity
import com.calvavia.lighsnlight.a.LoginActivity
import com.calvavia.lighsnlight.helper.LoadingHelper
import com.calvavia.lighsnlight.helper.UserSession
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// The recharge screen, drawer row 1.
class RechargeFragmentTest : AppTest() {
    /**
     * Set only by openRecharge, which must run before tapRecharge, text or recharge.
     */
    private lateinit var activity: CustumDrawerActivity

    @Before
    fun logIn() {
        UserSession(RuntimeEnvironment.getApplication()).createSession("7", "tk-7", "REF7")
        replies["Assignment_Rst"] = COUNTS
    }

    private fun openRecharge(balanceReply: String): Dialog {
        replies["Balance"] = balanceReply
        activity = Robolectric.buildActivity(CustumDrawerActivity::class.java).setup().get()
        return tapRecharge()
    }

    /** Taps the recharge row; returns the loading that its balance request shows. */
    private fun tapRecharge(): Dialog {
        // Counting the dialogs already shown lets drop skip them. single then fails the test if
        // the tap showed no new dialog or more than one: for example, 1 shown before and 2 after
        // leaves exactly the loading.
        val shown = ShadowDialog.getShownDialogs().size
        tapDrawerRow(activity, 1)
        waitForRequest("Balance")
        return ShadowDialog.getShownDialogs().drop(shown).single()
    }

    /**
     * Also reads EditText fields such as edt_instruction, since EditText is a TextView.
     */
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun recharge(amount: String) {
        activity.findViewById<EditText>(R.id.edt_amount).setText(amount)
        activity.findViewById<Button>(R.id.btn_recahrge).performClick()
    }

    @Test
    fun balanceAndInstructionAreShown() {
        openRecharge("""{"result":"0","balance":"50","token":"s-1","instruction":"Minimum recharge is 10"}""")

        waitFor("the balance") { text(R.id.txt_bal) == "Total Balance : 50" }
        assertEquals("Minimum recharge is 10", text(R.id.edt_instruction))
        val sent = JSONObject(requestTo("Balance")!!.body.readUtf8())
        assertEquals("7", sent.getString("userId"))
        assertEquals(LoadingHelper(activity).deviceId, sent.getString("deviceId"))
    }

    @Test
    fun emptyAmountIsRefused() {
        openRecharge("""{"result":"0","balance":"50","token":"s-1","instruction":"Min 10"}""")
        recharge("")
        assertEquals("Enter Amount", ShadowToast.getTextOfLatestToast())
        assertNull(requestTo("Recharge"))
    }

    @Test
    fun rechargeSendsTheSessionTokenAndConfirmFetchesTheBalanceAgain() {
        openRecharge("""{"result":"0","balance":"50","token":"s-1","instruction":"Min 10"}""")
        // Waiting for the balance first makes sure the Balance reply, with its token s-1, has been
        // handled before the Recharge request is built.
        waitFor("the balance") { text(R.id.txt_bal) == "Total Balance : 50" }
        replies["Recharge"] = """{"message":"Recharge of 20 done"}"""
        recharge("20")

        val sent = JSONObject(waitForRequest("Recharge").body.readUtf8())
        assertEquals(listOf("7", LoadingHelper(activity).deviceId, "tk-7", "20", "s-1", "1"),
                listOf("userId", "deviceId", "token", "amount", "sessionToken", "type").map { sent.getString(it) })
        // Until the reply dialog is up, the latest dialog has no responcetext view, so the lookup
        // gives null.
        waitFor("the reply") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.responcetext) != null }
        val reply = ShadowDialog.getLatestDialog()
        assertEquals("Recharge of 20 done", reply.findViewById<TextView>(R.id.responcetext).text.toString())

        reply.findViewById<Button>(R.id.btnconfirm).performClick()
        // This is checked before the looper is idled, so the confirm click must show the loading
        // at once.
        assertTrue("loading shows again", ShadowDialog.getLatestDialog() is ProgressDialog && ShadowDialog.getLatestDialog().isShowing)
        shadowOf(Looper.getMainLooper()).idle()
        // There must be two Balance requests: the one from opening the screen and the one after
        // confirm.
        waitFor("the second balance request") { requests.count { it.path!!.endsWith("Balance") } == 2 }
    }

    @Test
    fun otherStatusOrFailedReplyClosesTheLoading() {
        val loading = openRecharge("""{"status":"02"}""")
        waitFor("the loading to close") { !loading.isShowing }

        // Without a Balance reply, the second tap covers a failed request, and tapRecharge still
        // finds its new loading dialog.
        replies.remove("Balance")
        val second = tapRecharge()
        waitFor("the loading to close again") { !second.isShowing }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun status01LogsOut() {
        openRecharge("""{"status":"01"}""")

        assertEquals(LoginActivity::class.java.name, startedScreen(activity, "the login screen").component!!.className)
        assertNull(UserSession(activity).userId)
        assertTrue(activity.isFinishing)
    }
}
