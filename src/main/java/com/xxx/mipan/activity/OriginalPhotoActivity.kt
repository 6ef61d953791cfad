/*
 * Pages full-screen through the pictures of one album, opening at a given index. onCreate reads
 * the album id, the picture list and the start position from the intent. It closes the screen if
 * the id or the list is empty. Otherwise it builds the pager adapter and jumps to the start page.
 * The activity is also the pager's page listener, keeping the toolbar title as "current / total",
 * and it unregisters in onDestroy.
 */
package com.xxx.mipan.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.mipan.hgshequ.R
import com.xxx.mipan.adapter.OriginalPhotoPagerAdapter
import com.xxx.networklibrary.response.OriginalPhotoInfo
import kotlinx.android.synthetic.main.activity_original_photo.*

class OriginalPhotoActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    private lateinit var albumId: String
    private lateinit var pictures: ArrayList<OriginalPhotoInfo>
    // Zero-based page index from EXTRA_POSITION, defaulting to 0; the title shows it one-based.
    private var position: Int = 0

    override fun requiresLogin(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_original_photo)

        window.navigationBarColor = Color.BLACK

        com.jaeger.library.StatusBarUtil.setDarkMode(this)

        ib_toolbar_left_icon.setOnClickListener {
            finishAfterTransition()
        }
        view_toolbar_underline.visibility = View.GONE

        //相册id
        val albumId = intent.getStringExtra("EXTRA_ALBUM_ID")
        if (albumId.isNullOrEmpty()) {
            Log.e("OriginalPhotoActivity", "mAlbumId 不能为空")
            finishAfterTransition()
            return
        }
        this.albumId = albumId

        //相册中的全部图片
        val pictures = intent.getSerializableExtra("EXTRA_PICTURES") as ArrayList<OriginalPhotoInfo>
        // An empty list closes the screen before the pager is set up.
        if (pictures.isEmpty()) {
            Log.e("OriginalPhotoActivity", "mPictures 不能为空")
            finishAfterTransition()
            return
        }
        this.pictures = pictures

        //当前位置
        this.position = intent.getIntExtra("EXTRA_POSITION", 0)

        view_pager.adapter = OriginalPhotoPagerAdapter(albumId, pictures, null, supportFragmentManager)
        view_pager.addOnPageChangeListener(this)
        // Passing false jumps straight to the start page with no scroll animation.
        view_pager.setCurrentItem(position, false)
        // Position 2 in a list of 5 pictures gives the title "3 / 5".
        tv_toolbar_title.text = String.format("%s / %s", position + 1, pictures.size)
    }

    override fun onDestroy() {
        // Removes the listener added in onCreate before the activity is torn down.
        view_pager.removeOnPageChangeListener(this)
        super.onDestroy()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    // Uses the same format as onCreate, so a swipe to page 0 of 4 sets the title to "1 / 4".
    override fun onPageSelected(position: Int) {
        tv_toolbar_title.text = String.format("%s / %s", position + 1, pictures.size)
    }
}
