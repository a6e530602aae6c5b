/*
 * Finds the course list screen's refresh layout, list and no-data view once, right after
 * inflating, so callers reach them as fields. Inflation passes a null parent, so the root gets no
 * parent layout params.
 */
package com.tornevo.core.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tornevo.core.R

/** View binding for course_test_series_layout.xml, written by hand like the generated ones. */
class CourseTestSeriesLayoutBinding private constructor(val root: View) {
    val swipeRefresh: SwipeRefreshLayout = root.findViewById(R.id.swipe_refresh)
    val testSeriesRecycler: RecyclerView = root.findViewById(R.id.test_series_recycler)
    val noNetworkLayout: View = root.findViewById(R.id.no_network_layout)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            CourseTestSeriesLayoutBinding(inflater.inflate(R.layout.course_test_series_layout, null, false))
    }
}
