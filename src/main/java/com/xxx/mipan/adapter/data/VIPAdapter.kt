/*
 * Binds VIP plan rows: a background tinted when the plan is chosen, an icon, the name, a
 * description and the price with the current currency symbol. It also shows an optional note about
 * the price and, when the plan is discounted, the original price struck through. The plan's color
 * string tints both the title and the price, and black is used when that string does not parse.
 * The whole bind is wrapped in a try that prints and swallows exceptions, so a failure leaves the
 * row partly bound.
 */
package com.xxx.mipan.adapter.data

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mipan.hgshequ.R
import com.xxx.mipan.ImageLoader2
import com.xxx.mipan.utils.AmountUtil
import com.xxx.mipan.utils.SymbolUtil
import com.xxx.networklibrary.response.VIPInfo

/**
 * VIP适配器
 */
class VIPAdapter(private val activity: Activity) : BaseQuickAdapter<VIPInfo, BaseViewHolder>(R.layout.item_vip, null) {

    override fun convert(helper: BaseViewHolder?, item: VIPInfo?) {
        try {
            helper?.getView<RelativeLayout>(R.id.rl_bg)?.apply {
                // isChoice selects the highlighted background; a null item gets white.
                setBackgroundColor(Color.parseColor(if (item != null && item.isChoice) "#FFF7EFFC" else "#FFFFFFFF"))
            }

            helper?.getView<ImageView>(R.id.iv_diamonds)?.apply {
                // This icon keeps the memory cache on and is limited to 100 px.
                ImageLoader2.with(activity).asBitmap().load(item?.cover).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.mipmap.picture_load_error).format(
                    DecodeFormat.PREFER_RGB_565).override(100).transition(BitmapTransitionOptions.withCrossFade()).into(this)
            }

            helper?.getView<TextView>(R.id.tv_title)?.apply {
                text = item?.name
                // Color.parseColor throws on a malformed string, and the catch then keeps black as
                // the fallback.
                var color = Color.BLACK
                try {
                    color = Color.parseColor(item?.color)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                setTextColor(color)
            }

            helper?.getView<TextView>(R.id.tv_description)?.apply {
                text = item?.desc
            }

            val currentSymbol = SymbolUtil.getCurrentSymbol(activity.applicationContext)
            helper?.getView<TextView>(R.id.tv_price)?.apply {
                // When is_discount() returns "1", the main price shows the discount amount;
                // otherwise it shows price. In both cases the symbol follows the amount.
                text = if ("1" == item?.is_discount()) String.format("%s%s", AmountUtil.formatAmount2(item?.discount), currentSymbol) else String.format("%s%s", AmountUtil.formatAmount2(item?.price), currentSymbol)
                var color = Color.BLACK
                try {
                    color = Color.parseColor(item?.color)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                setTextColor(color)
            }


            helper?.getView<TextView>(R.id.tv_about_price)?.apply {
                // A null or empty aboutPrice removes the view with GONE; otherwise the view shows
                // that text.
                item?.aboutPrice.apply {
                    if (isNullOrEmpty()) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        text = item?.aboutPrice
                    }
                }
            }

            helper?.getView<TextView>(R.id.tv_price2)?.apply {
                if ("1" == item?.is_discount()) {
                    visibility = View.VISIBLE
                    text = String.format("%s%s", AmountUtil.formatAmount2(item?.price), currentSymbol)
                } else {
                    visibility = View.GONE
                }
                // The strike-through is set on every bind, even when the view is hidden. Assigning
                // flags this way replaces all other paint flags, including anti-alias, which is
                // why anti-alias is switched back on right after.
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                paint.isAntiAlias = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
