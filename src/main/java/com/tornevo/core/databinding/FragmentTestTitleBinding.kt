/*
 * Inflates the test title screen with no parent and keeps its title text and buy button, which
 * TestTitleFragment fills from the selected series.
 */
package com.tornevo.core.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.tornevo.core.R

/** View binding for fragment_test_title.xml, written by hand like the generated ones. */
class FragmentTestTitleBinding private constructor(val root: View) {
    val title: TextView = root.findViewById(R.id.title)
    val buy: Button = root.findViewById(R.id.buy)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            FragmentTestTitleBinding(inflater.inflate(R.layout.fragment_test_title, null, false))
    }
}
