/*
 * Starts BackendStub, then runs MainActivity under Robolectric for the course id in the courseid
 * system property, which defaults to 1. It waits for rows or the no-data view and prints what is
 * shown. main runs this through JUnit, prints each failure's trace, and exits with 0 on success
 * and 1 otherwise.
 */
package com.tornevo.core

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tornevo.core.activity.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendStub

/** Starts the backend stand-in, opens the launcher for -Dcourseid under Robolectric and prints the screen. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        startBackend()
        val activity = Robolectric.buildActivity(MainActivity::class.java,
            Intent().putExtra("courseid", System.getProperty("courseid", "1"))).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.test_series_recycler)
        // The no-data view is read as a TextView so that its message can be printed.
        val noData = activity.findViewById<TextView>(R.id.no_network_layout)
        waitFor { recycler.childCount > 0 || noData.visibility == View.VISIBLE }
        if (noData.visibility == View.VISIBLE) println(noData.text)
        rows(recycler).forEach(::println)
        BackendStub.stop()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
