package com.tornevo.core.utils

import android.content.Context

/** The signed-in user, as signing in (outside this code) stores it on the device. */
class LoginManager(context: Context) {
    private val preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE)

    /**
     * Empty, never null, when no user id is stored.
     */
    fun getuserid(): String = preferences.getString("userid", null).orEmpty()
}
