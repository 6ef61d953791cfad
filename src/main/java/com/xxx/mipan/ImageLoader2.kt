/*
 * Each with overload forwards to the matching Glide.with, so requests follow the lifecycle of the
 * given activity, fragment, view or context; get returns the Glide singleton.
 */
package com.xxx.mipan

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's front on Glide: one place that hands out Glide's request managers.
 */
object ImageLoader2 {
    fun with(activity: Activity): RequestManager = Glide.with(activity)

    fun with(fragment: Fragment): RequestManager = Glide.with(fragment)

    fun with(context: Context): RequestManager = Glide.with(context)

    fun with(view: View): RequestManager = Glide.with(view)

    fun get(context: Context): Glide = Glide.get(context)
}
