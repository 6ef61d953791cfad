/*
 * Binds purchased items, each an AlbumInfo, into item_my_order for a fragment-hosted list. Each
 * row shows the cover, a count for album orders only, the title and a date-and-time stamp. It also
 * shows a block-chain link, but only when the item has a blockchain_url. The constructor takes a
 * Context, used for string resources, and a Fragment, used for image loading.
 */
package com.xxx.mipan.adapter.data

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mipan.hgshequ.R
import com.xxx.common.util.DateFormatter
import com.xxx.mipan.ImageLoader2
import com.xxx.mipan.enums.OrderType
import com.xxx.networklibrary.response.AlbumInfo

class MyOrderAdapter(private val context: Context, private val fragment: Fragment) : BaseQuickAdapter<AlbumInfo, BaseViewHolder>(R.layout.item_my_order, null) {

    override fun convert(helper: BaseViewHolder?, item: AlbumInfo?) {
        // The cover uses the shared RGB_565, disk-only options, but without centre crop.
        helper?.getView<ImageView?>(R.id.tv_cover)?.let {
            ImageLoader2.with(fragment)
                    .asBitmap()
                    .load(item?.cover_url)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.mipmap.picture_load_error)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .placeholder(R.mipmap.picture_load_error)
                    .dontAnimate()
                    .into(it)
        }
        helper?.getView<TextView?>(R.id.tv_count)?.let {
            // type is matched against OrderType codes. Video and short-video orders hide the
            // count, while album orders show nums in the page-count format.
            val type = item?.type
            when (type) {
                OrderType.VIDEO.code, OrderType.SMALL_VIDEO.code -> it.visibility = View.GONE
                OrderType.ALBUM.code -> {
                    it.visibility = View.VISIBLE
                    it.text = String.format(context.getString(R.string.mine_my_order_page_count), item?.nums)
                }
            }
        }
        helper?.getView<TextView?>(R.id.tv_title)?.text = item?.album_title
        helper?.getView<TextView?>(R.id.tv_time)?.let {
            var timeLong = 0L
            try {
                timeLong = item?.create_at?.toLong() ?: 0
            } catch (e: Exception) {
            }
            // create_at seconds become milliseconds and go to formatDateTime, rather than the
            // formatDate used by the album lists.
            timeLong *= 1000
            it.text = DateFormatter.formatDateTime(timeLong)
        }
        helper?.getView<TextView?>(R.id.tv_block_chain)?.let {
            // TextUtils.isEmpty treats null and an empty string alike, so either one hides the
            // link. Only a visible link is registered as a click target.
            if (TextUtils.isEmpty(item?.blockchain_url)) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                helper?.addOnClickListener(R.id.tv_block_chain)
            }
        }
    }
}
