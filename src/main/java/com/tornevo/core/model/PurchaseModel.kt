/*
 * A completed purchase, kept on the device as JSON under its item id.
 */
package com.tornevo.core.model

data class PurchaseModel(
    val userid: Int,
    val itemid: Int,
    val paymentid: String?,
    val itemtype: Int,
    val amount: String
)
