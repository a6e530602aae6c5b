package com.tornevo.core.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tornevo.core.fragment.CourseTestSeriesFragment
import com.tornevo.core.utils.FragmentHelper

/** The launcher: a course's test series, the intent's extras ("courseid") as the fragment's arguments. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding again would stack a second one.
        if (savedInstanceState == null) {
            val fragment = CourseTestSeriesFragment().apply { arguments = intent.extras }
            FragmentHelper.addFragment(this, android.R.id.content, fragment, "CourseTestSeriesFragment")
        }
    }
}
