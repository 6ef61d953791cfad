/*
 * Binds the user's own albums into item_my_albums and adds an upload progress bar based on how
 * many of the album's items are uploaded. convert looks up all views first and sets the price icon
 * by distribution channel. It then either hides the progress view or sets it to the fraction from
 * calculateProgress. isUploadComplete is public and reuses the same fraction, so callers and the
 * row agree on when an album counts as finished.
 */
package com.xxx.mipan.adapter.data

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mipan.hgshequ.R
import com.xxx.common.ui.PriceIconHelper
import com.xxx.common.util.ChannelResolver
import com.xxx.common.util.DateFormatter
import com.xxx.mipan.ImageLoader2
import com.xxx.mipan.utils.AmountUtil
import com.xxx.mipan.view.UploadProgressView
import com.xxx.networklibrary.response.AlbumInfo

import me.grantland.widget.AutofitTextView

class MyAlbumsAdapter(private var activity: Activity) :
        BaseQuickAdapter<AlbumInfo, BaseViewHolder>(R.layout.item_my_albums, null) {
    override fun convert(helper: BaseViewHolder?, item: AlbumInfo?) {
        helper?.getView<ImageView?>(R.id.iv_photo)?.let {
            // Unlike the other album lists, this cover has no placeholder and no centre crop.
            ImageLoader2.with(activity)
                    .asBitmap()
                    .load(item?.cover_url)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .dontAnimate()
                    .into(it)
        }
        val progressBar = helper?.getView<UploadProgressView>(R.id.upload_progress_view)
        val tvCount = helper?.getView<TextView>(R.id.tv_count)
        val tvTitle = helper?.getView<AutofitTextView>(R.id.tv_title)
        val tvPrice = helper?.getView<AutofitTextView>(R.id.tv_price)
        tvPrice?.let {
            // The channel check uses the application context. Domestic channels get icon_rmb and
            // all others get icon_usd.
            val applicationContext = activity.applicationContext
            if (ChannelResolver.isDomesticChannel(applicationContext)) {
                PriceIconHelper.setPriceIcon(it, R.mipmap.icon_rmb)
            } else {
                PriceIconHelper.setPriceIcon(it, R.mipmap.icon_usd)
            }
        }
        val tvViews = helper?.getView<AutofitTextView>(R.id.tv_views)
        val tvTime = helper?.getView<AutofitTextView>(R.id.tv_time)
        // The block-chain label is hidden on every row of this list.
        helper?.getView<TextView?>(R.id.tv_block_chain)?.visibility = View.GONE

        helper?.addOnClickListener(R.id.iv_photo)
        helper?.addOnClickListener(R.id.btn_config)

        // 显示进度条
        if (isUploadComplete(item)) {
            progressBar?.visibility = View.GONE
        } else {
            progressBar?.visibility = View.VISIBLE
            progressBar?.setProgress(calculateProgress(item))
        }
        tvCount?.text = String.format(activity.getString(R.string.mine_my_order_page_count), item?.nums)
        tvTitle?.text = item?.album_title
        // price goes through AmountUtil.formatAmount2 before it is shown, on top of the channel
        // icon set above.
        tvPrice?.text = AmountUtil.formatAmount2(item?.price)
        tvViews?.text = item?.browse
        tvTime?.let {
            // This is the same seconds-to-milliseconds conversion as the other lists; an
            // unparsable create_at gives 0.
            var timeLong = 0L
            try {
                timeLong = item?.create_at?.toLong() ?: 0
            } catch (e: Exception) {
            }
            timeLong *= 1000
            it.text = DateFormatter.formatDate(timeLong)
        }
    }

    /**
     * Returns upload divided by nums as a fraction, so upload "3" and nums "12" give 0.25. A
     * missing or non-numeric upload counts as 0, and a missing or non-numeric nums counts as 1.
     */
    private fun calculateProgress(album: AlbumInfo?): Float {
        val numerator = try { album?.upload?.toFloat() ?: 0f } catch (e: Exception) { 0f }
        val denominator = try { album?.nums?.toFloat() ?: 1f } catch (e: Exception) { 1f }
        return numerator / denominator
    }

    /**
     * Returns true once the fraction reaches 1, so "12" of "12" is complete, and fractions above 1
     * also count as complete.
     */
    fun isUploadComplete(album: AlbumInfo?): Boolean {
        return calculateProgress(album) >= 1
    }
}
