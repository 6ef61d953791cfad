/*
 * Binds AlbumInfo rows in a fragment-hosted list into the item_album layout. For each row it loads
 * the cover and the author avatar through ImageLoader2, using the fragment. It then fills the
 * title and the item count, and registers the avatar, title and cover as child click targets.
 * BaseQuickAdapter calls convert once for each row it binds. Clicks on those three views go to
 * whatever item-child click listener the owner sets on the adapter.
 */
package com.xxx.mipan.adapter.data

import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mipan.hgshequ.R
import com.xxx.mipan.ImageLoader2
import com.xxx.networklibrary.response.AlbumInfo

import de.hdodenhof.circleimageview.CircleImageView

class AlbumAdapter(private val fragment: Fragment) : BaseQuickAdapter<AlbumInfo, BaseViewHolder>(R.layout.item_album, null) {

    override fun convert(helper: BaseViewHolder?, item: AlbumInfo?) {
        // One try block covers the whole binding, so an exception stops the remaining steps for
        // this row and is only printed.
        try {
            helper?.getView<ImageView?>(R.id.iv_picture)?.let {
                // The cover is decoded as RGB_565 and centre-cropped to fill the view.
                // skipMemoryCache together with the RESOURCE strategy keeps the decoded result
                // only in the disk cache.
                ImageLoader2.with(fragment)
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
            helper?.getView<CircleImageView?>(R.id.iv_head_portrait)?.let {
                // The avatar request is sized to the view's measured width and height. A missing
                // or failed avatar falls back to icon_head_portrait.
                ImageLoader2.with(fragment)
                        .asBitmap()
                        .load(item?.avatar_url)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(it.measuredWidth, it.measuredHeight)
                        .error(R.mipmap.icon_head_portrait)
                        .placeholder(R.mipmap.icon_head_portrait)
                        .into(it)
            }
            helper?.getView<TextView?>(R.id.tv_title)?.text = item?.album_title
            // nums is inserted into the localized page-count format, so nums "24" fills the
            // format's placeholder with 24.
            helper?.getView<TextView?>(R.id.tv_count)?.text = String.format(fragment.getString(R.string.mine_my_order_page_count), item?.nums)
            // These three ids reach the owner's item-child click listener, which tells them apart
            // by view id.
            helper?.addOnClickListener(R.id.iv_head_portrait)
            helper?.addOnClickListener(R.id.tv_title)
            helper?.addOnClickListener(R.id.iv_picture)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
