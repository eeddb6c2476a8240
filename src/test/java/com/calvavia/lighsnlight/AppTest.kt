/*
 * Before each test a MockWebServer starts and records every request. It answers from replies by
 * the path's last segment, or with 404. AdHelper.exceptionTag is pointed at its root so the app's
 * requests reach it. Subclasses fill replies, act on an activity, then use waitFor, requestTo or
 * startedScreen, which pump the main looper while answers arrive.
 */
package com.calvavia.lighsnlight

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import calvavia.lighsnlight.ghsnli.R
import com.calvavia.lighsnlight.helper.AdHelper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

// The app against a peer of the test's own: each path answers the body set for it.
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val server = MockWebServer()
    /**
     * The keys are last path segments, such as "Lg_In"; set them before the app sends.
     */
    protected val replies = HashMap<String, String>()
    protected val requests = CopyOnWriteArrayList<RecordedRequest>()

    /**
     * With 0, the server takes any free port; a subclass overrides it where the app's address is
     * fixed.
     */
    protected open val port = 0

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                // Only the text after the last slash counts: "/x/Lg_In" gives "Lg_In".
                val path = request.path!!.substringAfterLast('/')
                val body = replies[path] ?: return MockResponse().setResponseCode(404)
                return MockResponse().setBody(body)
            }
        }
        server.start(port)
        // This is set after start so url() has the bound port, and every request built from
        // exceptionTag lands here.
        AdHelper.exceptionTag = server.url("/").toString()
    }

    @After
    fun stopServer() {
        server.shutdown()
    }

    /** Runs the main looper until the condition holds or [millis] pass; Volley and Retrofit answer on their own threads. */
    private fun runLooper(millis: Long, condition: () -> Boolean): Boolean {
        val until = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(10)
        }
        return false
    }

    protected fun waitFor(what: String, condition: () -> Boolean) {
        if (!runLooper(10000, condition)) fail("timed out waiting for $what")
    }

    /** Runs the main looper for half a second, for a reply that changes nothing on screen. */
    protected fun settle() {
        // The condition never holds, so this always runs the full half second.
        runLooper(500) { false }
    }

    protected fun requestTo(path: String): RecordedRequest? = requests.lastOrNull { it.path!!.endsWith(path) }

    protected fun waitForRequest(path: String): RecordedRequest {
        waitFor("a request to $path") { requestTo(path) != null }
        return requestTo(path)!!
    }

    /** Taps drawer row [position] as a finger would: down, then up on the row. */
    protected fun tapDrawerRow(activity: Activity, position: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.drawerRecyclerView)
        // The row is scrolled into view and laid out first, so it has a holder and bounds to aim
        // at.
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        val x = (row.left + row.right) / 2f
        val y = (row.top + row.bottom) / 2f
        // Down at 0 ms and up at 50 ms on the row's centre, with no move between.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun startedScreen(activity: Activity, what: String): Intent {
        var started: Intent? = null
        waitFor(what) {
            // nextStartedActivity removes what it returns, so the loop keeps the first start it
            // sees.
            started = shadowOf(activity).nextStartedActivity
            started != null
        }
        return started!!
    }
}
