/*
 * Starts from ChecksUpdates. After printing a screen, it builds the activity that screen started,
 * passing the same intent, and stops once a screen starts nothing within 20 seconds.
 */
package com.calvavia.lighsnlight

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvavia.lighsnlight.a.ChecksUpdates
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The host's part of starting the app: Robolectric launches the manifest's launcher activity,
// follows each screen that the app opens and prints the screen's activity and texts.
// Not a test: `mvn -q test -Dtest=StartApp` runs it, with `python3 stubs/server.py` running.
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        var screen: Activity = Robolectric.buildActivity(ChecksUpdates::class.java).setup().get()
        while (true) {
            show(screen)
            val next = nextScreen(screen) ?: break
            screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
    }

    private fun nextScreen(screen: Activity): Intent? {
        // Polls every 50 ms for up to 20 s, running the main looper each time so that posted work
        // can start the next screen. A null result ends the walk in start.
        val until = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(screen).nextStartedActivity
            // nextStartedActivity removes the intent it returns, so an intent without a component,
            // such as an implicit one, is dropped and polling goes on.
            if (next?.component != null) return next
            Thread.sleep(50)
        }
        return null
    }

    private fun show(screen: Activity) {
        println("== " + screen.javaClass.name)
        texts(screen.window.decorView).forEach { println("   " + it) }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // Text and hint are joined, skipping empty ones: text "Asha" with hint "Name" prints "Asha
        // / Name", and an empty field prints just its hint. Hidden views are skipped along with
        // all their children.
        view is TextView -> listOf(listOf(view.text, view.hint).filter { !it.isNullOrEmpty() }.joinToString(" / "))
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
