/*
 * Tests the RegisterActivity form. Checks run field by field in order, and the form is sent as
 * key=value pairs only when all of them pass. A success reply opens LoginActivity, and each
 * refusal reply gives its own toast.
 */
package com.calvavia.lighsnlight

import android.widget.Button
import android.widget.EditText
import calvavia.lighsnlight.ghsnli.R
import com.calvavia.lighsnlight.a.LoginActivity
import com.calvavia.lighsnlight.a.RegisterActivity
import com.calvavia.lighsnlight.helper.LoadingHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RegisterActivityTest : AppTest() {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh activity. It must be declared
     * before the fields below, whose initializers call field on it.
     */
    private val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
    private val referral = field(R.id.ed_referal)
    private val mobile = field(R.id.ed_mob)
    private val confirm = field(R.id.ed_cpass)

    private fun field(id: Int) = activity.findViewById<EditText>(id)

    private fun fillValidForm() {
        referral.setText("SEED01")
        field(R.id.ed_name).setText("Asha")
        mobile.setText("9111111111")
        field(R.id.ed_email).setText("asha@example.com")
        field(R.id.ed_pass).setText("pw1")
        confirm.setText("pw1")
    }

    private fun register() = activity.findViewById<Button>(R.id.btn_register).performClick()

    @Test
    fun fieldsAreCheckedInOrder() {
        fillValidForm()
        referral.setText("")
        // Three faults at once: a missing referral code, a nine-digit mobile and a mismatched
        // confirm. Each click must flag only the first fault still left.
        mobile.setText("911111111")
        confirm.setText("other")
        register()
        assertNotNull(referral.error)
        assertNull(mobile.error)

        referral.setText("SEED01")
        register()
        assertNotNull(mobile.error)
        assertNull(confirm.error)

        mobile.setText("9111111111")
        register()
        assertNotNull(confirm.error)
        assertTrue(requests.isEmpty())
    }

    @Test
    fun successSendsTheFormAndOpensLogin() {
        replies["Re_Up"] = """{"flag":"0","info":"You are Successfully registered"}"""
        fillValidForm()
        register()

        assertEquals(LoginActivity::class.java.name, startedScreen(activity, "the login screen").component!!.className)
        assertEquals("Wow!Congratulations", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        // Splitting on '&', dropping empty pieces and comparing sets ignores the order of the
        // pairs. The email typed into the form must not be among them.
        val form = requestTo("Re_Up")!!.body.readUtf8().split('&').filter { it.isNotEmpty() }.toSet()
        val deviceId = LoadingHelper(activity).deviceId
        assertEquals(setOf("parent_code=SEED01", "name=Asha", "password=pw1", "device_id=$deviceId",
                "mobile=9111111111", "app_key=lnl-"), form)
    }

    @Test
    fun eachRefusalShowsItsToast() {
        fillValidForm()
        val refusals = mapOf(
                "Please use new Device" to "Sorry,this device alredy in use",
                "Please enter new mobile number" to "Sorry,this mobile number alredy in use",
                "Parent is not Available" to "Please enter valid refferal code")
        for ((info, toast) in refusals) {
            replies["Re_Up"] = """{"flag":"1","info":"$info"}"""
            register()
            // Each toast differs from the one before, so this wait cannot be met by the previous
            // round's toast.
            waitFor(toast) { ShadowToast.getTextOfLatestToast() == toast }
        }
        // No refusal may start another screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
