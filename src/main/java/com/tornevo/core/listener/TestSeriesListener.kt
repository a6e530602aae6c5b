/*
 * Navigation and payment entry points of the host activity. TestTitleFragment's buy button calls
 * startPayment with the rupee price string.
 */
package com.tornevo.core.listener

interface TestSeriesListener {
    fun moveToTestTitleFragment()
    fun moveToTestSeriesFragment()
    fun startPayment(itemId: Int, itemType: Int, desc: String?, amount: String?)
    fun startTransaction(itemId: Int, itemType: Int, desc: String, amount: String, mode: Int)
    fun startPayTMTransaction(itemId: Int, amount: String)
}
