/*
 * Shows small-video categories as a scrolling tab strip over a view pager. The tabs are bound
 * first. One category request, using SMALL_VIDEO_CATE_LIST, then fills a SmallVideosPagerAdapter.
 * Unlike the picture screen, a failed request shows an error view that can retry.
 */
package com.xxx.mipan.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.tabs.TabLayout
import com.mipan.hgshequ.R
import com.xxx.mipan.adapter.SmallVideosPagerAdapter
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.enums.CateType

import io.reactivex.rxkotlin.subscribeBy

import kotlinx.android.synthetic.main.fragment_main_small_video.*

class MainSmallVideoFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This sets the hosting activity's window, so it stays in effect after this fragment
        // leaves.
        activity?.window?.apply {
            statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main_small_video, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tab_layout.apply {
            tabGravity = TabLayout.GRAVITY_FILL
            tabMode = TabLayout.MODE_SCROLLABLE
            // The pager has no adapter yet; the tabs fill in once the request assigns one.
            setupWithViewPager(view_pager)
        }

        loadVideoCategories()
    }

    @SuppressLint("CheckResult")
    private fun loadVideoCategories() {
        addDisposable(
            RetrofitManager.getAlbumCategoryList( applicationContext, CateType.SMALL_VIDEO_CATE_LIST)
            .subscribeBy({
                it.printStackTrace()
                // A failed request shows the error view; tapping it hides it and loads again.
                empty_view?.run {
                    visibility = View.VISIBLE
                    setError(it)
                    setOnClickListener {
                        visibility = View.GONE
                        // Each retry starts a fresh request and adds another disposable. A further
                        // failure installs a new click listener on the same view.
                        loadVideoCategories()
                    }
                }
            }, {
            }, {
                // Only onError shows the error view; a non-success code or null content leaves
                // both the error view and the pager empty.
                if(it.code == NetworkConfig.NET_CODE_SUCCESS) {
                    it.content?.apply {
                        list?.apply {
                            // A new adapter replaces any previous one, so a successful retry
                            // rebuilds the tabs from the new list.
                            view_pager.adapter = SmallVideosPagerAdapter(childFragmentManager, this)
                        }
                    }
                }
            })
        )
    }
}
