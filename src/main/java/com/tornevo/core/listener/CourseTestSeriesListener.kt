/*
 * Receives a fetch's result: setData for a non-empty list, else setNoDataLayout.
 */
package com.tornevo.core.listener

import com.tornevo.core.model.CourseTestSeriesDataModel

interface CourseTestSeriesListener {
    fun setData(list: MutableList<CourseTestSeriesDataModel>)
    fun setNoDataLayout()
}
