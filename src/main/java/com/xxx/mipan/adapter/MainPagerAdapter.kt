/*
 * Supplies the home screen pager with its pages and tab titles, choosing between a multi-tab
 * layout and a single picture page by whether AppInfo.getChannel() is in MyApplication.channels.
 * getCount, getItem and getPageTitle each re-run that check on every call rather than storing the
 * result, and FragmentPagerAdapter asks getItem only for positions below getCount.
 */
package com.xxx.mipan.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mipan.hgshequ.R
import com.xxx.mipan.AppInfo
import com.xxx.mipan.MyApplication
import com.xxx.mipan.fragment.FollowFragment
import com.xxx.mipan.fragment.MainPictureFragment
import com.xxx.mipan.fragment.MainSmallVideoFragment
import com.xxx.mipan.fragment.MainVideoFragment

class MainPagerAdapter(
    private val context: Context,
    fm: FragmentManager
) :
    FragmentPagerAdapter(fm) {

    /**
     * Four tabs when the install channel is in MyApplication.channels, otherwise one. getItem and
     * getPageTitle repeat this same check, so all three must change together.
     */
    override fun getCount(): Int {
        return if (AppInfo.getChannel() in MyApplication.channels) {
            4
        } else {
            1
        }
    }

    /**
     * Each call builds a new fragment; FragmentPagerAdapter calls this only when it holds no
     * fragment for the position. The inner else is reached only for a position of 4 or more.
     */
    override fun getItem(position: Int): Fragment {
        return if (AppInfo.getChannel() in MyApplication.channels) {
            when (position) {
                0 -> MainPictureFragment()
                1 -> MainSmallVideoFragment()
                2 -> MainVideoFragment()
                3 -> FollowFragment()
                else -> MainPictureFragment()
            }
        } else {
            MainPictureFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (AppInfo.getChannel() in MyApplication.channels) {
            when (position) {
                0 -> context.getString(R.string.main_main_page_picture)
                1 -> context.getString(R.string.main_main_page_small_video)
                2 -> context.getString(R.string.main_main_page_live)
                3 -> context.getString(R.string.main_main_page_follow)
                else -> null
            }
        } else {
            // In the single-tab layout every position, in practice only 0, gets the picture title.
            context.getString(R.string.main_main_page_picture)
        }

    }
}
