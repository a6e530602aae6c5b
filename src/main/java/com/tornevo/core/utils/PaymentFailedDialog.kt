package com.tornevo.core.utils

import android.app.Dialog
import android.content.Context
import android.view.View
import com.tornevo.core.R
import com.tornevo.core.listener.PaymentListener

/** Tells that the transaction failed; its button closes it and any wait dialog left. */
class PaymentFailedDialog(context: Context, listener: PaymentListener) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_payment_failed)
        // Throws at construction if the layout lacks close. It also hides the listener's wait
        // dialog in case it still shows.
        findViewById<View>(R.id.close).setOnClickListener {
            listener.hideDialog()
            dismiss()
        }
    }
}
