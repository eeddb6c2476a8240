/*
 * Tests the statement and group lists of CustumDrawerActivity, with a logged-in user and fixed
 * replies for both, reading each list's rows back as strings.
 */
package com.calvavia.lighsnlight

import android.widget.ListView
import calvavia.lighsnlight.ghsnli.R
import com.calvavia.lighsnlight.a.CustumDrawerActivity
import com.calvavia.lighsnlight.helper.UserSession
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

// The statement (drawer row 2) and group (row 3) screens.
class RowsFragmentsTest : AppTest() {
    private lateinit var activity: CustumDrawerActivity

    @Before
    fun openDrawerScreen() {
        UserSession(RuntimeEnvironment.getApplication()).createSession("7", "tk-7", "REF7")
        replies["Assignment_Rst"] = COUNTS
        replies["Statement"] = """{"items":[{"amount":"20","message":"Recharge of 20 done"}]}"""
        replies["Group"] = """{"items":[{"name":"Asha","mobile":"9111111111"},{"name":"Ravi","mobile":"9222222222"}]}"""
        activity = Robolectric.buildActivity(CustumDrawerActivity::class.java).setup().get()
    }

    private fun rowsAfterTapping(position: Int): List<String> {
        tapDrawerRow(activity, position)
        val list = activity.findViewById<ListView>(R.id.list_rows)
        // This only waits for an adapter to be set, so the rows must already be in it by then.
        // Each item's toString must give the row shown: for example, amount 20 and its message
        // become "20 : Recharge of 20 done".
        waitFor("the rows") { list.adapter != null }
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    @Test
    fun statementListsTheRecharges() {
        assertEquals(listOf("20 : Recharge of 20 done"), rowsAfterTapping(2))
    }

    @Test
    fun groupListsTheReferredUsers() {
        assertEquals(listOf("Asha : 9111111111", "Ravi : 9222222222"), rowsAfterTapping(3))
    }
}
