package com.tornevo.core.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import com.tornevo.core.R
import com.tornevo.core.utils.AppUtil

class DynamicLinksViewModel(application: Application) : AndroidViewModel(application) {
    /** Makes the series' link on the app's link domain and shares it with the name. */
    fun generateDynamicLink(id: String?, name: String?, type: String?) {
        val app = getApplication<Application>()
        // Each value is encoded: name "Physics Mock Tests" becomes name=Physics%20Mock%20Tests.
        val link = Uri.parse(app.getString(R.string.link_domain)).buildUpon().appendQueryParameter("id", id)
            .appendQueryParameter("name", name).appendQueryParameter("type", type).build()
        // The application context is no activity; share's NEW_TASK flag is what lets it open the
        // chooser.
        AppUtil.share(app, "$name\n$link")
    }
}
