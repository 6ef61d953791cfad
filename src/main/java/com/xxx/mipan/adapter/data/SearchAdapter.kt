/*
 * Binds search results into rows with a cover image and a title. Album results also show the
 * owner's avatar and an item count inside a frame that is hidden for other types. Click listeners
 * for the title, the cover and, on album rows, the avatar are registered on each bind, so the
 * host's child-click listener receives them. All binding runs inside a try that prints and
 * swallows any exception, which can leave a row partly bound.
 */
package com.xxx.mipan.adapter.data

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mipan.hgshequ.R
import com.xxx.mipan.ImageLoader2
import com.xxx.mipan.enums.OrderType
import com.xxx.networklibrary.response.SearchItemInfo
import de.hdodenhof.circleimageview.CircleImageView

class SearchAdapter (private val activity: Activity) : BaseQuickAdapter<SearchItemInfo, BaseViewHolder>(R.layout.item_search, null) {

    override fun convert(helper: BaseViewHolder?, item: SearchItemInfo?) {
        try {
            helper?.apply {
                getView<ImageView>(R.id.iv_picture)?.apply {
                    // The cover skips the memory cache and keeps only the decoded resource on
                    // disk. It is decoded as RGB_565 and center-cropped, and the placeholder shows
                    // while it loads.
                    ImageLoader2.with(activity).asBitmap().load(item?.cover_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                            placeholder(R.mipmap.picture_load_error).format(DecodeFormat.PREFER_RGB_565).transition(BitmapTransitionOptions.withCrossFade()).centerCrop().dontAnimate().into(this)
                }
            }

            helper?.getView<TextView>(R.id.tv_title)?.apply {
                text = item?.album_title
            }

            // Album rows show the frame. Other types set it INVISIBLE rather than GONE, so the row
            // still reserves the frame's space.
            if (item?.type == OrderType.ALBUM.code) {
                helper?.getView<FrameLayout>(R.id.fl)?.apply {
                    visibility = View.VISIBLE
                }
                helper?.getView<CircleImageView>(R.id.iv_head_portrait)?.apply {
                    // The avatar is limited to 200 px and uses the default head icon both while
                    // loading and on error.
                    ImageLoader2.with(activity).asBitmap().load(item?.avatar_url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(DecodeFormat.PREFER_RGB_565).
                        override(200).error(R.mipmap.icon_head_portrait).placeholder(R.mipmap.icon_head_portrait).into(this)
                }

                // Avatar clicks are registered only for album rows.
                helper?.addOnClickListener(R.id.iv_head_portrait)

                helper?.getView<TextView>(R.id.tv_count)?.apply {
                    // nums fills the placeholder in the count format resource.
                    text = String.format(activity.getString(R.string.search_search_page_item_count), item?.nums)
                }
            } else {
                helper?.getView<FrameLayout>(R.id.fl)?.apply {
                    visibility = View.INVISIBLE
                }
            }

            helper?.addOnClickListener(R.id.tv_title)
            helper?.addOnClickListener(R.id.iv_picture)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
