/*
 * Gives the adapter library's LoadMoreView the footer layout and the ids of its three state views,
 * which the library shows one at a time.
 */
package com.xxx.mipan.view

import com.mipan.hgshequ.R

/**
 * The footer shown while a list loads its next page: loading, failed (tap to retry) or the end.
 */
class LoadMoreView : com.chad.library.adapter.base.loadmore.LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.view_load_more

    override fun getLoadingViewId(): Int = R.id.load_more_loading_view

    override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

    override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
}
