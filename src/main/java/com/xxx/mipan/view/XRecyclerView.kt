/*
 * Pauses image loading while the list moves and resumes it once scrolling stops, by hooking
 * RecyclerView's scroll-state callback.
 */
package com.xxx.mipan.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.xxx.mipan.ImageLoader2

class XRecyclerView constructor(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)

        try {
            // Idle resumes requests; dragging, settling and any other state pause them, each
            // through ImageLoader2 for this view's context.
            when (state) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    ImageLoader2.with(context).resumeRequests()
                }
                RecyclerView.SCROLL_STATE_DRAGGING,
                RecyclerView.SCROLL_STATE_SETTLING -> {
                    ImageLoader2.with(context).pauseRequests()
                }
                else -> {
                    ImageLoader2.with(context).pauseRequests()
                }
            }
        } catch (e: Exception) {
            // Any exception from the loader is printed and swallowed, so a scroll-state change
            // never propagates it.
            e.printStackTrace()
        }
    }
}
