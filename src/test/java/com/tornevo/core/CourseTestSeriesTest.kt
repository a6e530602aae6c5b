/*
 * Robolectric tests of the course test series screen against BackendStub. They cover listing and
 * opening a series, the no-data view for an empty course or a stopped server with recovery by
 * refresh, and sharing under the storage permission. Each test starts the server before and stops
 * it after, and launches MainActivity with a courseid extra. Rows are read through the shared rows
 * helper, which runs the looper while the server answers.
 */
package com.tornevo.core

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tornevo.core.activity.MainActivity
import com.tornevo.core.activity.TestTitleActivity
import com.tornevo.core.fragment.CourseTestSeriesFragment
import com.tornevo.core.model.CourseTestSeriesDataModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class CourseTestSeriesTest {
    private lateinit var activity: MainActivity
    private val recycler get() = activity.findViewById<RecyclerView>(R.id.test_series_recycler)
    private val noData get() = activity.findViewById<View>(R.id.no_network_layout)
    private val fragment get() =
        activity.supportFragmentManager.findFragmentByTag("CourseTestSeriesFragment") as CourseTestSeriesFragment

    @Before
    fun start() = startBackend()

    @After
    fun stop() = BackendStub.stop()

    private fun launch(courseId: String) {
        activity = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("courseid", courseId)).setup().get()
    }

    private fun rows(): List<String> {
        // Waits for at least one row to be laid out, so calling it on a list that stays empty
        // times out.
        waitFor { recycler.childCount > 0 }
        return rows(recycler)
    }

    /** Answers the app's permission request as the system does, with the user's choice. */
    private fun answerPermission(granted: Boolean) {
        // The permission request appears as a started activity whose extras name the permissions
        // asked for.
        val request = shadowOf(app).nextStartedActivity
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        if (granted) shadowOf(app).grantPermissions(*names)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
        // One idle pass of the main looper lets the result callback run before the caller checks.
        waitFor { true }
    }

    @Test
    fun listsTheCourseSeriesAndATapOpensTheSelectedOne() {
        launch("1")
        assertEquals(listOf("Physics Mock Tests | 3 Free Tests + 10 Premium Tests", "Chemistry Practice | 4 Free Tests",
            "Maths Full Syllabus | 10 Premium Tests"), rows())

        // Tapping the first row must start TestTitleActivity with no extras. The selection travels
        // through TestSeriesViewModel's shared field instead.
        recycler.getChildAt(0).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(TestTitleActivity::class.java.name, opened.component!!.className)
        assertNull(opened.extras)
        val title = Robolectric.buildActivity(TestTitleActivity::class.java, opened).setup().get()
        assertEquals("Physics Mock Tests", title.findViewById<TextView>(R.id.title).text)
        assertEquals("Buy for ₹299", title.findViewById<TextView>(R.id.buy).text)
    }

    @Test
    fun showsNoDataForAnEmptyCourseOrAFailedCallAndARefreshBringsTheListBack() {
        // The backend gives course 3 no rows, so the no-data view shows and the list hides.
        launch("3")
        waitFor { noData.visibility == View.VISIBLE }
        assertEquals(View.GONE, recycler.visibility)

        // With the server stopped, the fetch fails, and a failed call shows the same no-data view.
        BackendStub.stop()
        launch("2")
        waitFor { noData.visibility == View.VISIBLE }
        startBackend()
        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // field and called directly, as a swipe would call it.
        val swipeRefresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipeRefresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(listOf("Biology Chapter Tests | 1 Free Tests + 4 Premium Tests"), rows())
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(recycler.visibility, noData.visibility))

        // The count strings default to empty, so the subtitle is empty and the row reads
        // "Uncounted | ".
        fragment.setData(mutableListOf(CourseTestSeriesDataModel(title = "Uncounted")))
        // One looper pass lets the new list replace the old rows before rows() reads them.
        waitFor { true }
        assertEquals(listOf("Uncounted | "), rows())
    }

    @Test
    fun sharesWithThePermissionHeldOrGrantedAndToastsWhenDenied() {
        launch("1")
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        fragment.shareWithoutLink("Physics Mock Tests")
        // Kept to check that a share made after a granted request gives the same text.
        val heldShare = nextSharedText()
        assertEquals("Get the test series \"Physics Mock Tests\" from our app. Download the app now!", heldShare)

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        fragment.generateDynamicLink("11", "Physics Mock Tests", "testseries")
        answerPermission(true)
        // The shared text is the name, a newline, then link_domain with id, name and type as
        // encoded query parameters.
        assertEquals("Physics Mock Tests\nhttps://link.example.com?id=11&name=Physics%20Mock%20Tests&type=testseries",
            nextSharedText())

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        fragment.shareWithoutLink("Physics Mock Tests")
        answerPermission(true)
        assertEquals(heldShare, nextSharedText())

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        fragment.shareWithoutLink("Physics Mock Tests")
        // A refusal shows the storage_premisison_req toast instead of sharing.
        answerPermission(false)
        assertEquals(activity.getString(R.string.storage_premisison_req), ShadowToast.getTextOfLatestToast())
    }
}
