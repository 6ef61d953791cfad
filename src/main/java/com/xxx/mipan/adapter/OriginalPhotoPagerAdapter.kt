package com.xxx.mipan.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.xxx.mipan.fragment.OriginalPhotoFragment
import com.xxx.mipan.view.OriginalPhotoDialog
import com.xxx.networklibrary.response.OriginalPhotoInfo

class OriginalPhotoPagerAdapter(
    private val key: String?,
    private val pictures: ArrayList<OriginalPhotoInfo>,
    private val listener: OriginalPhotoDialog.OnPhotoSelectedListener?,
    fm: FragmentManager
) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // The listener is set after creation, not passed in the arguments. Fragments that
        // FragmentPagerAdapter already holds do not pass through here again; instantiateItem
        // gives them the listener.
        return OriginalPhotoFragment.newInstance(key, position, pictures[position]).apply {
            setDialogListener(listener)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return (super.instantiateItem(container, position) as OriginalPhotoFragment).apply {
            setDialogListener(listener)
        }
    }

    /**
     * There is one page per picture, and position indexes pictures directly.
     */
    override fun getCount(): Int {
        return pictures.size
    }

}
