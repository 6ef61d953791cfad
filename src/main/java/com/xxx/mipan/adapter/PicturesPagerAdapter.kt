/*
 * Builds one MainPicturesFragment per album category, in list order, and uses each category's
 * cate_title as its tab title.
 */
package com.xxx.mipan.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.xxx.mipan.fragment.MainPicturesFragment
import com.xxx.networklibrary.response.AlbumCategoryInfo

class PicturesPagerAdapter(
    fm: FragmentManager,
    private val albumCategories: ArrayList<AlbumCategoryInfo>
) : FragmentPagerAdapter(
    fm
) {
    override fun getItem(position: Int): Fragment {
        return MainPicturesFragment.newInstance(albumCategories[position])
    }

    override fun getCount(): Int {
        // The page count follows the list as given, so an empty list yields a pager with no pages.
        return albumCategories.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return albumCategories[position].cate_title
    }
}
