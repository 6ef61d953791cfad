/*
 * Supplies slides to the banner library. createImageView builds a rounded image view with corner
 * radius 10 and 10 px of left and right padding. displayImage loads each item's banner_logo into
 * that view with Glide. Every item must be a BannerInfo, or the cast throws.
 */
package com.xxx.mipan.view

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.xxx.networklibrary.response.BannerInfo
import com.youth.banner.loader.ImageLoader

class GlideImageLoader: ImageLoader() {
    override fun displayImage(context: Context, item: Any, imageView: ImageView) {
        val info: BannerInfo = item as BannerInfo
        Glide.with(context).load(info.banner_logo).into(imageView)
    }


    override fun createImageView(context: Context): ImageView {
        val imageView = RoundedImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_END
        //设置图片圆角角度
        imageView.cornerRadius = 10f
        imageView.mutateBackground(true)
        imageView.setPadding(10,0,10,0)
        imageView.isOval = false
        return imageView
    }
}
