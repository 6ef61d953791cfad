/*
 * Shows picture categories as a scrolling tab strip over a view pager, with a rotating banner
 * above them. Once the view exists, the tabs are bound to the pager. One of two category requests
 * then fills the pager adapter, and a separate banner request configures and starts the banner.
 * Each request's subscription is passed to addDisposable. A failed request, a non-success code or
 * null content only prints or skips, so the pager or banner stays empty.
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
import com.xxx.mipan.AppInfo
import com.xxx.mipan.MyApplication
import com.xxx.mipan.activity.MainActivity
import com.xxx.mipan.activity.WebViewActivity
import com.xxx.mipan.adapter.PicturesPagerAdapter
import com.xxx.mipan.view.GlideImageLoader
import com.xxx.networklibrary.BannerRetrofitManager
import com.xxx.networklibrary.DKRetrofitManager
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import com.xxx.networklibrary.enums.CateType
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener

import io.reactivex.rxkotlin.subscribeBy

import kotlinx.android.synthetic.main.fragment_main_picture.*

class MainPictureFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This changes the hosting activity's whole window, not just this fragment, and nothing
        // here restores the colour. It is skipped when the fragment has no activity.
        activity?.window?.apply {
            statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main_picture, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tab_layout.apply {
            tabGravity = TabLayout.GRAVITY_FILL
            tabMode = TabLayout.MODE_SCROLLABLE
            // The tabs are bound before any adapter exists; they are filled from the adapter's
            // page titles once a category request assigns one.
            setupWithViewPager(view_pager)
        }

        // The install channel decides which server supplies the categories
        val channel = AppInfo.getChannel()
        // Channels in MyApplication.channels load categories through RetrofitManager. Every other
        // channel goes through DKRetrofitManager.
        if(channel in MyApplication.channels) {
            loadPictureCategories()
        } else {
            loadDKCategories()
        }

        // The banner request runs alongside the category request and does not wait for it.
        loadBanners()
    }

    @SuppressLint("CheckResult")
    private fun loadBanners() {
        addDisposable(
            BannerRetrofitManager.getBannerList(
                applicationContext
            )
            .subscribeBy({
                // The rxkotlin subscribeBy arguments here are, in order, onError, onComplete
                // (empty) and onNext.
                it.printStackTrace()
            }, {
            }, {
                // Any other code, or a null content list, leaves the banner unconfigured and not
                // started.
                if(it.code == NetworkConfig.NET_CODE_SUCCESS) {
                    it.content?.apply {
                        banner.setImageLoader(GlideImageLoader())
                        banner?.setDelayTime(4000)
                        banner.setImages(this)
                        banner.setIndicatorGravity(BannerConfig.RIGHT)
                        banner.setOnBannerListener(object : OnBannerListener {
                            override fun OnBannerClick(position: Int) {
                                // The click looks up the same list the banner was given, so
                                // position indexes the image that was tapped; a null banner_url
                                // ignores the click.
                                this@apply.get(position).banner_url?.apply {
                                    // This requires the host activity to be a MainActivity; the
                                    // cast throws otherwise.
                                    WebViewActivity.start(activity as MainActivity, this)
                                }
                            }
                        })
                        // The banner starts only after the loader, delay, images, indicator and
                        // listener are set.
                        banner.start()
                    }
                }
            })
        )
    }

    @SuppressLint("CheckResult")
    private fun loadDKCategories() {
        addDisposable(
            DKRetrofitManager.getAlbumCategoryList(
                applicationContext
            )
            .subscribeBy({
                it.printStackTrace()
            }, {
            }, {
                if(it.code == NetworkConfig.NET_CODE_SUCCESS) {
                    it.content?.apply {
                        list?.apply {
                            // A new adapter replaces any previous one, and the bound tabs rebuild
                            // from it.
                            view_pager.adapter = PicturesPagerAdapter(childFragmentManager, this)
                        }
                    }
                }
            })
        )
    }

    @SuppressLint("CheckResult")
    private fun loadPictureCategories() {
        addDisposable(
            RetrofitManager.getAlbumCategoryList( applicationContext, CateType.PICTURE_CATE_LIST)
            .subscribeBy({
                it.printStackTrace()
            }, {
            }, {
                if(it.code == NetworkConfig.NET_CODE_SUCCESS) {
                    it.content?.apply {
                        list?.apply {
                            // This matches the other category path but requests the
                            // PICTURE_CATE_LIST category type.
                            view_pager.adapter = PicturesPagerAdapter(childFragmentManager, this)
                        }
                    }
                }
            })
        )
    }
}
