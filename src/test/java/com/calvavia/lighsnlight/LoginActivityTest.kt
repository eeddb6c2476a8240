/*
 * Types into the two fields and taps login. A "0" reply must store the session and open
 * NotificationAct. A refusal must toast the info and store nothing. Bad fields must send nothing,
 * and register must open RegisterActivity.
 */
package com.calvavia.lighsnlight

import android.widget.Button
import android.widget.EditText
import calvavia.lighsnlight.ghsnli.R
import com.calvavia.lighsnlight.a.LoginActivity
import com.calvavia.lighsnlight.a.NotificationAct
import com.calvavia.lighsnlight.a.RegisterActivity
import com.calvavia.lighsnlight.helper.LoadingHelper
import com.calvavia.lighsnlight.helper.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginActivityTest : AppTest() {
    private val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    private val mobile = activity.findViewById<EditText>(R.id.ed_mob)
    private val password = activity.findViewById<EditText>(R.id.ed_pass)

    private fun login(mobileText: String, passwordText: String) {
        mobile.setText(mobileText)
        password.setText(passwordText)
        activity.findViewById<Button>(R.id.btn_login).performClick()
    }

    @Test
    fun goodLoginStoresSessionAndOpensNotifications() {
        replies["Lg_In"] = """{"flag":"0","info":"Login successful","user_id":"7","token":"tk-7","referral_code":"REF7"}"""
        // Ten digits and a non-empty password, so the tap reaches sendLogin.
        login("9000000001", "secret")

        assertEquals(NotificationAct::class.java.name, startedScreen(activity, "the notifications").component!!.className)
        val form = requestTo("Lg_In")!!.body.readUtf8()
        assertTrue(form, form.contains("mobile=9000000001"))
        assertTrue(form, form.contains("password=secret"))
        // The device id is read back from the same preferences the request used.
        assertTrue(form, form.contains("device_id=" + LoadingHelper(activity).deviceId))
        val session = UserSession(activity)
        assertEquals("7", session.userId)
        assertEquals("tk-7", session.token)
        assertEquals("REF7", session.referralCode)
    }

    @Test
    fun refusalShowsTheServersInfo() {
        replies["Lg_In"] = """{"flag":"1","info":"Wrong mobile number or password"}"""
        login("9000000001", "wrong")

        // The test waits on the toast itself, since a refusal opens no screen to wait for.
        waitFor("the refusal toast") { ShadowToast.getTextOfLatestToast() == "Wrong mobile number or password" }
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(UserSession(activity).userId)
    }

    @Test
    fun fieldsAreCheckedBeforeSending() {
        // Nine digits: the mobile check fails first, so the password is not looked at.
        login("900000000", "secret")
        assertNotNull(mobile.error)

        // The error is cleared by hand, since setError stays until changed, so the null check then
        // proves the mobile passed.
        mobile.error = null
        login("9000000001", "")
        assertNull(mobile.error)
        assertNotNull(password.error)
        // Neither tap reached sendLogin, so the server saw nothing.
        assertTrue(requests.isEmpty())
    }

    @Test
    fun registerButtonOpensRegistration() {
        activity.findViewById<Button>(R.id.btn_register).performClick()
        assertEquals(RegisterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
