/*
 * Sends payment requests to the backend: the purchase record after a payment, a lead label, and a
 * PayTM checksum request whose answer starts PayTM's transaction. Each request posts string fields
 * with the stored user id and gets its answer on the main thread. The purchase and lead answers
 * are only logged.
 */
package com.tornevo.core.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.tornevo.core.listener.PaymentListener
import com.tornevo.core.network.ApiService
import com.tornevo.core.network.onResult
import com.tornevo.core.utils.LoginManager
import stubs.paytm.PaytmGateway
import timber.log.Timber

class PaymentViewModel(application: Application) : AndroidViewModel(application) {
    private val api = ApiService.create(application)

    /** Rupees to paise. */
    fun getTransactionPrice(amount: String) = (amount.toDouble() * 100).toString()

    /**
     * Every field is sent as a string, and a null payment id goes as empty text.
     */
    fun callPurchaseApi(activity: Activity, paymentId: String?, itemId: Int, amount: String, mode: Int) {
        val fields = mapOf("userid" to LoginManager(activity).getuserid(), "paymentid" to paymentId.orEmpty(),
            "itemid" to "$itemId", "amount" to amount, "mode" to "$mode")
        api.post("purchase", fields).onResult { Timber.d("purchase: %s", it) }
    }

    fun insertLead(label: String, activity: Activity) {
        val fields = mapOf("userid" to LoginManager(activity).getuserid(), "label" to label)
        api.post("lead", fields).onResult { Timber.d("lead: %s", it) }
    }

    /** Asks the backend for the order's checksum, then hands both to PayTM's gateway. */
    fun generateChecksum(activity: Activity, listener: PaymentListener, amount: String, itemId: Int,
                         itemType: Int, mode: Int, couponId: Int) {
        // The order id joins the item id and the current milliseconds, as in ORDER_11_ followed by
        // the time. The same map that goes to the backend is later handed to the gateway along
        // with its checksum.
        val order = mapOf("orderid" to "ORDER_${itemId}_${System.currentTimeMillis()}",
            "userid" to LoginManager(activity).getuserid(), "amount" to amount, "itemid" to "$itemId",
            "itemtype" to "$itemType", "mode" to "$mode", "couponid" to "$couponId")
        listener.showDialog()
        api.post("checksum", order).onResult { body ->
            listener.hideDialog()
            val checksum = body?.get("checksum")?.asString
            // A failed call, a body without a checksum, or a gateway that refuses to start all end
            // in the failure dialog.
            if (checksum == null || !PaytmGateway.startTransaction(activity, order, checksum)) {
                listener.showTransactionFailedDialog()
            }
        }
    }
}
