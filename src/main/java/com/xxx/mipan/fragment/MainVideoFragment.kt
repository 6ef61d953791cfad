/*
 * Hosts the video section as a scrollable tab strip above a ViewPager whose pages are the server's
 * video categories. onViewCreated binds the tabs to the pager first and then calls loadCategories.
 * That call sets a VideosPagerAdapter built from the returned category list, and the tab strip
 * fills in from that adapter once it arrives.
 */
package com.xxx.mipan.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.mipan.hgshequ.R
import com.xxx.mipan.adapter.VideosPagerAdapter
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.enums.CateType
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_main_video.*

class MainVideoFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.window?.apply {
            statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tab_layout.tabGravity = TabLayout.GRAVITY_FILL
        tab_layout.tabMode = TabLayout.MODE_SCROLLABLE
        // Binding before any adapter exists lets the TabLayout rebuild its tabs when
        // loadCategories sets one later.
        tab_layout.setupWithViewPager(view_pager)

        loadCategories()
    }

    private fun loadCategories() {
        val disposable = RetrofitManager.getAlbumCategoryList(
            applicationContext,
            CateType.VIDEO_CATE_LIST
        ).subscribeBy(
            onNext = { response ->
                when {
                    // Other codes, null content or a null list leave the pager empty, and no
                    // message is shown.
                    response.code == NetworkConfig.NET_CODE_SUCCESS -> {
                        response.content?.let {
                            // 通过TabLayout加载
                            it.list?.let { tabs ->
                                view_pager.adapter =
                                    VideosPagerAdapter(childFragmentManager, tabs)
                            }
                        }
                    }
                }
            },
            onError = { throwable ->
                throwable.printStackTrace()
            },
            onComplete = {

            }
        )
        addDisposable(disposable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
