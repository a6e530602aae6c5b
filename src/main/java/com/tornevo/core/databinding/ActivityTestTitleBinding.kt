package com.tornevo.core.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.tornevo.core.R

/** View binding for activity_test_title.xml, written by hand like the generated ones. */
class ActivityTestTitleBinding private constructor(val root: View) {
    /**
     * The view under maintoolbar must be a Toolbar, or inflate throws a ClassCastException.
     */
    val toolbar = ToolbarBinding(root.findViewById(R.id.maintoolbar))
    val fragmentContainer: FrameLayout = root.findViewById(R.id.fragment_container)

    companion object {
        // With no parent, the root's layout_ attributes are not applied; the caller attaches root
        // itself.
        fun inflate(inflater: LayoutInflater) =
            ActivityTestTitleBinding(inflater.inflate(R.layout.activity_test_title, null, false))
    }
}

/** View binding for the included toolbar.xml. */
class ToolbarBinding(val maintoolbar: Toolbar)
