/*
 * Base activity that gives subclasses an activity-scoped PaymentViewModel, the login store, one
 * reusable wait dialog and a Razorpay checkout launcher. The wait dialog is built on the first
 * show and kept in pleaseWaitDialog. Later shows reuse that instance, and a dismiss before any
 * show does nothing.
 */
package com.tornevo.core.activity

import android.app.Activity
import android.app.ProgressDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.razorpay.Checkout
import com.tornevo.core.R
import com.tornevo.core.utils.LoginManager
import com.tornevo.core.viewmodel.PaymentViewModel
import org.json.JSONObject

open class CustomAppCompatActivity : AppCompatActivity() {
    /**
     * Made on first use and scoped to this activity's view model store, so it outlives
     * configuration changes.
     */
    val paymentViewModel: PaymentViewModel by lazy { ViewModelProviders.of(this).get(PaymentViewModel::class.java) }
    val loginManager by lazy { LoginManager(this) }
    private var pleaseWaitDialog: ProgressDialog? = null

    fun showPleaseWaitDialog() {
        val dialog = pleaseWaitDialog ?: ProgressDialog(this).apply {
            setMessage(getString(R.string.please_wait))
            setCancelable(false)
        }
        pleaseWaitDialog = dialog
        dialog.show()
    }

    fun dismissPleaseWaitDialog() {
        pleaseWaitDialog?.dismiss()
    }

    /** Opens Razorpay's checkout for [amount] in paise; it answers the activity's PaymentResultListener. */
    fun startPayment(activity: Activity, itemId: Int, itemType: Int, title: String, amount: Double, mode: Int) {
        // Math.round turns a Double such as 29900.0 into the whole number 29900 for checkout. The
        // notes carry item id, type and mode along with the payment.
        val options = JSONObject().put("name", getString(R.string.app_name)).put("description", title)
            .put("currency", "INR").put("amount", Math.round(amount))
            .put("notes", JSONObject().put("itemid", itemId).put("itemtype", itemType).put("mode", mode))
        val keyId = getString(R.string.razorpay_key_id)
        Checkout().apply { setKeyID(keyId) }.open(activity, options)
    }
}
