/*
 * Shows a list of photos full screen in a ViewPager, with a toolbar whose back button dismisses
 * and whose title reads position over total. Callers chain the setters and then showDialog;
 * onViewCreated builds the pager adapter from the copied list, the source tag and the listener,
 * and onStart stretches the window, registers this class as page listener and jumps to the chosen
 * page. Several lifecycle callbacks clear the adapter, pager and listener references through
 * releaseViews.
 */
package com.xxx.mipan.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager.widget.ViewPager
import com.mipan.hgshequ.R
import com.xxx.mipan.adapter.OriginalPhotoPagerAdapter
import com.xxx.networklibrary.response.OriginalPhotoInfo

/**
 * 原图的全屏dialog
 * 包括顶部的返回键 返回条数 和下面的viewpager
 */
class OriginalPhotoDialog : DialogFragment(), ViewPager.OnPageChangeListener,LifecycleObserver {
    private var photoList: ArrayList<OriginalPhotoInfo>? = null
    private var viewPager: ViewPager? = null
    private var photoAdapter: OriginalPhotoPagerAdapter? = null
    private var currentPosition = 0
    private var listener: OnPhotoSelectedListener? = null
    private var sourceTag: String? = ""

    /**
     * This class never calls onPhotoSelected itself; the listener is only handed to
     * OriginalPhotoPagerAdapter.
     */
    interface OnPhotoSelectedListener {
        fun onPhotoSelected(position: Int)
    }

    fun showDialog(fragmentManager: FragmentManager): OriginalPhotoDialog {
        this.show(fragmentManager, "OriginalPhotoDialog")
        return this
    }

    fun setListener(listener: OnPhotoSelectedListener?): OriginalPhotoDialog {
        this.listener = listener
        return this
    }

    fun setSourceTag(source: String?): OriginalPhotoDialog {
        this.sourceTag = source
        return this
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the pager.
     */
    fun setPhotoList(photoList: ArrayList<OriginalPhotoInfo>): OriginalPhotoDialog {
        val tempList = ArrayList<OriginalPhotoInfo>()
        tempList.addAll(photoList)
        this.photoList = tempList
        return this
    }

    fun setCurrentPosition(position: Int): OriginalPhotoDialog {
        this.currentPosition = position
        return this
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle is called in onCreate so the style is in place before the dialog is created.
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.OriginalPhotoDialog
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? =
            inflater.inflate(R.layout.dialog_original_photo_viewer, container, false)
        view?.run {
            viewPager = findViewById(R.id.image_origin_pager)

        }

        return view
    }

    override fun onDestroy() {
        releaseViews()
        viewPager?.removeOnPageChangeListener(this)
        super.onDestroy()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onFatherDestroy(){
        releaseViews()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Every use of these fields goes through a safe call, so after clearing, calls on them do
     * nothing rather than throw.
     */
    private fun releaseViews() {
        photoAdapter = null
        viewPager = null
        listener = null
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    //这里处理顶部标题
    override fun onPageSelected(position: Int) {
        // The page index is zero-based, so selecting position 2 of five photos shows "3 / 5"; with
        // no list the total shows as "-".
        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text =
            String.format(
                "%s / %s",
                position + 1,
                photoList?.size ?: "-"
            )
    }

    override fun onPause() {
        releaseViews()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        //全屏
        dialog?.window?.let { window ->
            val attr = window.attributes
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = attr
        }
        // The listener is added before setCurrentItem, so moving to a non-zero currentPosition
        // fires onPageSelected and replaces the "1 / N" title set in onViewCreated; with
        // currentPosition 0 no page change happens and that title stays.
        viewPager?.addOnPageChangeListener(this)
        viewPager?.setCurrentItem(currentPosition, false)
    }

    override fun onStop() {
        releaseViews()
        super.onStop()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.ib_toolbar_left_icon).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text =
            String.format("1 / %s", photoList?.size ?: "-")

        requireView().findViewById<View>(R.id.view_toolbar_underline).visibility = View.INVISIBLE

        // A null or empty list dismisses at once and returns before any adapter is created.
        photoList?.let { list ->
            if (list.isEmpty()) {
                dismiss()
                return
            }

            photoAdapter =
                OriginalPhotoPagerAdapter(sourceTag, list, listener, childFragmentManager)
            viewPager?.adapter = photoAdapter

        } ?: kotlin.run {
            dismiss()
            return
        }


    }
}
