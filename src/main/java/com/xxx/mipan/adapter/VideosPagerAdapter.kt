package com.xxx.mipan.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.xxx.mipan.fragment.MainVideosFragment
import com.xxx.networklibrary.response.AlbumCategoryInfo

class VideosPagerAdapter(
    fm: FragmentManager,
    private val albumCategories: ArrayList<AlbumCategoryInfo>
) : FragmentPagerAdapter(
    fm
) {
    /**
     * This is built once per position and then reused by FragmentPagerAdapter while it is kept.
     */
    override fun getItem(position: Int): Fragment {
        return MainVideosFragment.newInstance(albumCategories[position])
    }

    override fun getCount(): Int {
        return albumCategories.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The title is read from the same category that feeds the page.
        return albumCategories[position].cate_title
    }
}
