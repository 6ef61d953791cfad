/*
 * Drives a draggable grid of picked photos with three kinds of row: an empty placeholder, a photo
 * and an add button. PhotoTypeDelegate picks the kind from each item's type. Each kind registers
 * its own child click (placeholder, delete or add) for the host to handle. The photo row at
 * position 0 also shows an extra label, so whichever photo is first carries it.
 */
package com.xxx.mipan.adapter.data

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.mipan.hgshequ.R
import com.xxx.mipan.ImageLoader2
import com.xxx.mipan.bean.SelectPhotoInfo

/**
 * 照片选择适配器
 */
class SelectPhotoAdapter(private val activity: Activity) : BaseItemDraggableAdapter<SelectPhotoInfo, BaseViewHolder>(null) {

    init {
        // The delegate has to be set before layouts are registered, because multiTypeDelegate
        // reads back the delegate set here.
        setMultiTypeDelegate(PhotoTypeDelegate())

        multiTypeDelegate.apply {
            registerItemType(SelectPhotoInfo.NONE, R.layout.item_select_photo_none)
            registerItemType(SelectPhotoInfo.PHOTO, R.layout.item_select_photo_info)
            registerItemType(SelectPhotoInfo.ADD, R.layout.item_select_photo_add)
        }
    }

    override fun convert(helper: BaseViewHolder?, item: SelectPhotoInfo?) {
        when(helper?.itemViewType) {
            SelectPhotoInfo.NONE -> {
                helper.addOnClickListener(R.id.rl_none)
            }
            SelectPhotoInfo.PHOTO -> {
                helper.addOnClickListener(R.id.ib_delete)
                helper.getView<TextView>(R.id.tv_fm)?.apply {
                    // The label is shown only on the row at adapter position 0 and is GONE on
                    // every other row.
                    visibility = if (helper.adapterPosition == 0) View.VISIBLE else View.GONE
                }

                helper.getView<ImageView>(R.id.mRecImageView)?.apply {
                    if (item != null) {
                        // A load starts only when the item has a local media path; otherwise no
                        // image request is made.
                        item.mLocalMedia?.path?.let {
                            ImageLoader2.with(activity).asBitmap().load(it)
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(DecodeFormat.PREFER_RGB_565).dontAnimate().into(this)
                        }
                    }
                }
            }
            SelectPhotoInfo.ADD -> {
                helper.addOnClickListener(R.id.iv_add)
            }
        }
    }

    inner class PhotoTypeDelegate : MultiTypeDelegate<SelectPhotoInfo>() {

        override fun getItemType(model: SelectPhotoInfo?): Int {
            // A null item falls back to PHOTO; otherwise the item's own type picks the layout.
            return  model?.type ?: SelectPhotoInfo.PHOTO
        }

    }
}
