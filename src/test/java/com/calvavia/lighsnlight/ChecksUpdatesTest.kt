/*
 * Drives ChecksUpdates against the test server on a fixed port. A config reply to Publishing_Code
 * fills six AdHelper fields and login opens. A failed config request posts an exception report and
 * login still opens. A set VPN flag keeps anything from being sent.
 */
package com.calvavia.lighsnlight

import com.calvavia.lighsnlight.a.ChecksUpdates
import com.calvavia.lighsnlight.a.LoginActivity
import com.calvavia.lighsnlight.helper.AdHelper
import com.calvavia.lighsnlight.helper.LoadingHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ChecksUpdatesTest : AppTest() {
    // The address that native-lib gives the app
    override val port = 8765

    @Test
    fun configReplyFillsAdSettingsThenOpensLogin() {
        // This is cleared so the screen must set exceptionTag itself, to the native address
        // checked below.
        AdHelper.exceptionTag = null
        replies["Publishing_Code"] = """{"Banner":"banner-1","Interstial":"inter-1","subscribe":"http://s.test/",""" +
                """"JoinTelegram":"http://t.test/","Privacy":"http://p.test/"}"""
        val activity = Robolectric.buildActivity(ChecksUpdates::class.java).setup().get()

        // There is no store page to read here, so the update check goes on to the login screen.
        assertEquals(LoginActivity::class.java.name, startedScreen(activity, "the login screen").component!!.className)
        assertEquals("http://localhost:8765/", AdHelper.exceptionTag)
        assertEquals("banner-1", AdHelper.adUnitId)
        assertEquals("inter-1", AdHelper.apiHost)
        assertEquals("http://s.test/", AdHelper.apiPath)
        assertEquals("http://t.test/", AdHelper.appVersion)
        assertEquals("http://p.test/", AdHelper.userAgent)
    }

    @Test
    fun failedConfigRequestSendsExceptionReport() {
        // No reply is set for Publishing_Code, so the server answers 404.
        val activity = Robolectric.buildActivity(ChecksUpdates::class.java).setup().get()

        val report = waitForRequest("/Exception").body.readUtf8()
        assertTrue(report, report.startsWith("exc="))
        // The report is form-encoded, so spaces in the failure text arrive as "+".
        assertTrue(report, report.contains("Failure+responce--"))
        assertEquals(LoginActivity::class.java.name, startedScreen(activity, "the login screen").component!!.className)
    }

    @Test
    fun blockedInstallSendsNothingAndStays() {
        // setBlocked sets the one VPN flag that every LoadingHelper name shares.
        LoadingHelper(RuntimeEnvironment.getApplication()).setBlocked(true)
        val activity = Robolectric.buildActivity(ChecksUpdates::class.java).setup().get()

        // Nothing is expected to happen, so a fixed half second is given for any request to
        // arrive.
        Thread.sleep(500)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(requests.isEmpty())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
