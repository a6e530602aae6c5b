// Stand-in for PayTM's payment SDK, which is not served: its gateway is a billing service that
// can't be had here. It takes the order and its checksum and always answers unpaid.
package stubs.paytm

import android.app.Activity

object PaytmGateway {
    /** Returns whether the order was paid: never, here. */
    @Suppress("UNUSED_PARAMETER")
    fun startTransaction(activity: Activity, order: Map<String, String>, checksum: String) = false
}
