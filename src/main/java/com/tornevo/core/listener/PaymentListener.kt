/*
 * Payment screen hooks: wait dialog, failure dialog and the backend's purchase id.
 */
package com.tornevo.core.listener

interface PaymentListener {
    fun showDialog()
    fun hideDialog()
    fun showTransactionFailedDialog()
    fun setPurchaseId(purchaseId: Int)
}
