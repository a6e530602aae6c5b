/*
 * Loads an image from a URL into an ImageView through Glide, tied to the given context.
 */
package com.tornevo.core.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object Tools {
    fun displayImageOriginal(context: Context, imageView: ImageView, url: String?) {
        Glide.with(context).load(url).into(imageView)
    }
}
