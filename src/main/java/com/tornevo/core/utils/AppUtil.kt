package com.tornevo.core.utils

import android.content.Context
import android.content.Intent

object AppUtil {
    fun isNullOrEmpty(value: String?) = value.isNullOrEmpty()

    /** Opens the system's share sheet with [message] as plain text. */
    fun share(context: Context?, message: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message)
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // chooser.
        context?.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
