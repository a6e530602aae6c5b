/*
 * Shows the test series that TestSeriesViewModel holds as selected, and hands its purchase to the
 * host activity when buy is tapped.
 */
package com.tornevo.core.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.tornevo.core.R
import com.tornevo.core.databinding.FragmentTestTitleBinding
import com.tornevo.core.listener.TestSeriesListener
import com.tornevo.core.model.TEST_SERIES_ITEM_TYPE
import com.tornevo.core.viewmodel.TestSeriesViewModel

/** The selected test series with a button that buys it through the hosting activity. */
class TestTitleFragment : CustomFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val binding = FragmentTestTitleBinding.inflate(inflater)
        // With no series selected, the screen is returned blank and the button gets no listener.
        val series = ViewModelProviders.of(requireActivity())[TestSeriesViewModel::class.java]
            .getSelectedCourseTestSeries() ?: return binding.root
        binding.title.text = series.title
        // buy_for formats the raw price string, so a price of "299" shows as "Buy for ₹299".
        binding.buy.text = getString(R.string.buy_for, series.price)
        // The host must implement TestSeriesListener, or the cast throws on tap. The price goes on
        // as the rupee string, not in paise.
        binding.buy.setOnClickListener {
            (activity as TestSeriesListener).startPayment(series.id, TEST_SERIES_ITEM_TYPE, series.title, series.price)
        }
        return binding.root
    }
}
