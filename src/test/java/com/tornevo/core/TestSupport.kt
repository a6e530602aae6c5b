package com.tornevo.core

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStub
import java.time.Duration

val app get() = RuntimeEnvironment.getApplication()

/**
 * Starts the backend stand-in at the port of the app's base_url setting, and drops the view model
 * factory that an earlier test's application left in its static field (Robolectric makes one per test).
 */
fun startBackend() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    // Uri gives -1 when base_url names no explicit port.
    BackendStub.start(Uri.parse(app.getString(R.string.base_url)).port)
}

/** Runs the main looper until [done], while the backend answers on its own threads. */
fun waitFor(done: () -> Boolean) {
    // At most 100 rounds, each 50 ms of looper time and 20 ms of real sleep, roughly 2 s in all.
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        // Real time for the server's threads to answer; idleFor only moves the virtual clock.
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

/** The text of the next share sheet that the app opened. */
fun nextSharedText(): String? = shadowOf(app).nextStartedActivity
    ?.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.getStringExtra(Intent.EXTRA_TEXT)

/** Each row that the list shows, as "name | subtitle". */
fun rows(recycler: RecyclerView) = (0 until recycler.childCount).map { recycler.getChildAt(it) }.map {
    "${it.findViewById<TextView>(R.id.name).text} | ${it.findViewById<TextView>(R.id.subtitle).text}"
}
