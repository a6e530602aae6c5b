package com.tornevo.core.model

/** The item type of a test series, in payments and purchases alike. */
const val TEST_SERIES_ITEM_TYPE = 2

/** A test series of a course, named as the backend's JSON names it; counts and price are strings there. */
data class CourseTestSeriesDataModel(
    val id: Int = 0,
    val title: String = "",
    val logo: String = "",
    val price: String = "",
    val freetest: String = "",
    val totaltesttitle: String = "",
    val freetestpdf: String = "",
    val paidtestpdf: String = ""
)
