/*
 * Binds AlbumInfo rows for an activity-hosted list into item_albums. Each row shows the cover
 * image, item count, title, view count and creation date. It also has an unlock button that is
 * shown only for albums that are neither bought nor free. The status fields are compared against
 * the codes of IsBuyStatus and IsFreeStatus. Clicks on the cover and the unlock button are passed
 * to the adapter's item-child click listener.
 */
package com.xxx.mipan.adapter.data

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mipan.hgshequ.R
import com.xxx.common.util.DateFormatter
import com.xxx.mipan.ImageLoader2
import com.xxx.mipan.enums.IsBuyStatus
import com.xxx.mipan.enums.IsFreeStatus
import com.xxx.networklibrary.response.AlbumInfo

import me.grantland.widget.AutofitTextView

class AlbumsAdapter(private val activity: Activity) : BaseQuickAdapter<AlbumInfo, BaseViewHolder>(R.layout.item_albums, null) {

    override fun convert(helper: BaseViewHolder?, item: AlbumInfo?) {
        // The cover uses the same request as the other album lists: RGB_565, centre-cropped,
        // cached on disk only.
        helper?.getView<ImageView?>(R.id.iv_photo)?.let {
            ImageLoader2.with(activity)
                    .asBitmap()
                    .load(item?.cover_url)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.mipmap.picture_load_error)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .centerCrop()
                    .dontAnimate()
                    .into(it)
        }

        helper?.getView<TextView?>(R.id.tv_count)?.text = String.format(activity.getString(R.string.mine_my_order_page_count), item?.nums)
        helper?.getView<AutofitTextView?>(R.id.tv_title)?.text = item?.album_title
        helper?.getView<AutofitTextView?>(R.id.tv_views)?.text = item?.browse
        helper?.getView<AutofitTextView?>(R.id.tv_time)?.let {
            // create_at holds seconds as a string. A null or non-numeric value leaves timeLong at
            // 0, because the parse exception is swallowed.
            var timeLong = 0L
            try {
                timeLong = item?.create_at?.toLong() ?: 0
            } catch (e: Exception) {
            }
            // Seconds are scaled to milliseconds before formatting, so "1500" becomes 1500000.
            timeLong *= 1000
            it.text = DateFormatter.formatDate(timeLong)
        }
        helper?.getView<AppCompatButton?>(R.id.btn_un_lock)?.let {
            // Both conditions must hold for the button to show. A bought album or a free one hides
            // it with GONE, so it takes no space in the layout.
            if (IsBuyStatus.NOT_BUY.code == item?.isbuy && IsFreeStatus.NOT_FREE.code == item?.isfree) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        helper?.addOnClickListener(R.id.iv_photo)
        helper?.addOnClickListener(R.id.btn_un_lock)
    }
}
