/*
 * An open Fragment base that adds no behaviour of its own.
 */
package com.tornevo.core.fragment

import androidx.fragment.app.Fragment

open class CustomFragment : Fragment()
