/*
 * Maps each album category, in list order, to a MainSmallVideosFragment page whose tab is titled
 * by that category's cate_title.
 */
package com.xxx.mipan.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.xxx.mipan.fragment.MainSmallVideosFragment
import com.xxx.networklibrary.response.AlbumCategoryInfo

class SmallVideosPagerAdapter(
    fm: FragmentManager,
    private val albumCategories: ArrayList<AlbumCategoryInfo>
) : FragmentPagerAdapter(
    fm
) {
    override fun getItem(position: Int): Fragment {
        // The position indexes albumCategories directly, so getCount must keep matching the list
        // size or this lookup goes out of bounds.
        return MainSmallVideosFragment.newInstance(albumCategories[position])
    }

    override fun getCount(): Int {
        return albumCategories.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return albumCategories[position].cate_title
    }
}
