/*
 * Hosts the home screen's tab strip and pager: once the view exists it links the TabLayout to the
 * ViewPager, installs a MainPagerAdapter on the child fragment manager so the pages belong to this
 * fragment, and shows the search button only for channels in MyApplication.channels, the same
 * check that sets the pager's tab count.
 */
package com.xxx.mipan.fragment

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
import com.xxx.mipan.activity.SearchActivity
import com.xxx.mipan.adapter.MainPagerAdapter
import kotlinx.android.synthetic.main.fragment_main.*

/**
 * 首页
 */
class MainFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity may be null here, so the safe calls skip the assignment.
        activity?.window?.statusBarColor = Color.TRANSPARENT
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tab_layout.tabGravity = TabLayout.GRAVITY_FILL
        tab_layout.tabMode = TabLayout.MODE_SCROLLABLE
        tab_layout.setupWithViewPager(view_pager)
        // Three offscreen pages on each side keep all four tabs of the full layout alive together
        // once visited.
        view_pager.offscreenPageLimit = 3
        view_pager.adapter = MainPagerAdapter(applicationContext, childFragmentManager)
        ib_search.setOnClickListener {
            SearchActivity.start(activity as MainActivity)
        }

        // Runs the shown-state handling on first display, since the framework calls
        // onHiddenChanged only when a later hide or show changes the hidden state.
        onHiddenChanged(false)
        // Search is only offered when the full feature set is enabled
        if (AppInfo.getChannel() in MyApplication.channels) {
            ib_search?.visibility = View.VISIBLE
        } else {
            ib_search?.visibility = View.GONE
        }
    }

}
