/*
 * Binds OriginalPhotoInfo entries into item_photo_albums; each row holds a PhotoPreviewView and an
 * unlock button. The preview gets a height-to-width ratio from calculateScale, a flag saying
 * whether the photo is locked, and the full and thumbnail URLs. The button is hidden once the
 * photo's isUnlock equals the UNLOCK code.
 */
package com.xxx.mipan.adapter.data

import android.app.Activity
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mipan.hgshequ.R
import com.xxx.mipan.enums.LockStatus
import com.xxx.mipan.view.PhotoPreviewView
import com.xxx.networklibrary.response.OriginalPhotoInfo

class PhotoAlbumsAdapter(private val activity: Activity) :
        BaseQuickAdapter<OriginalPhotoInfo, BaseViewHolder>(R.layout.item_photo_albums, null) {

    override fun convert(helper: BaseViewHolder?, item: OriginalPhotoInfo?) {
        try {
            helper?.getView<PhotoPreviewView?>(R.id.photo_preview_view)?.let {
                it.setHScale(calculateScale(item?.width, item?.height))
                it.loadImage(
                    activity,
                    isLocked(item?.isUnlock),
                    item?.v_photo_url,
                    item?.thumbnail_photo_url,
                )
            }
            helper?.getView<AppCompatButton?>(R.id.btn_unlock)?.let {
                if (item?.isUnlock == LockStatus.UNLOCK.code) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                }
                // The button is registered by its own id, so the owner's item-child click listener
                // receives its clicks.
                helper?.addOnClickListener(it.id)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns height over width, so width "800" and height "1200" give 1.5. A missing, non-numeric
     * or zero dimension returns 0 instead of dividing.
     */
    private fun calculateScale(w: String?, h: String?): Float {
        var width = 0f
        var height = 0f
        try {
            width = w?.toFloat() ?: 0f
        } catch (e: Exception) {
        }
        try {
            height = h?.toFloat() ?: 0f
        } catch (e: Exception) {
        }
        if (0f == width || 0f == height) {
            return 0f
        }
        return height / width
    }

    /**
     * The photo counts as locked only when the status string equals LockStatus.LOCK.code, so a
     * null status is treated as not locked.
     */
    private fun isLocked(lockStatus: String?): Boolean {
        return lockStatus == LockStatus.LOCK.code
    }
}
