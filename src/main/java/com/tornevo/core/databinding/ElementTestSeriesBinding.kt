/*
 * Wraps a test series row that is already inflated and finds its container, logo, name, subtitle
 * and share views once. bind inflates nothing, so the caller supplies the view.
 */
package com.tornevo.core.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tornevo.core.R

/** View binding for element_test_series.xml, written by hand like the generated ones. */
class ElementTestSeriesBinding private constructor(val root: View) {
    val layout: View = root.findViewById(R.id.layout)
    val image: ImageView = root.findViewById(R.id.image)
    val name: TextView = root.findViewById(R.id.name)
    val subtitle: TextView = root.findViewById(R.id.subtitle)
    val shareLayout: View = root.findViewById(R.id.share_layout)

    companion object {
        fun bind(view: View) = ElementTestSeriesBinding(view)
    }
}
