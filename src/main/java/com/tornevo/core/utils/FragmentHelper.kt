/*
 * Adds a tagged fragment to an activity's container without using the back stack, so
 * findFragmentByTag can fetch it later by that tag.
 */
package com.tornevo.core.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object FragmentHelper {
    fun addFragment(activity: FragmentActivity, containerId: Int, fragment: Fragment, tag: String) {
        activity.supportFragmentManager.beginTransaction().add(containerId, fragment, tag).commit()
    }
}
