/*
 * Sales screen with the same layout as the order record screen: a left toolbar icon that finishes
 * with its transition, fixed full-width tabs and a view pager fed by MySellPagerAdapter. Opening
 * it requires login.
 */
package com.xxx.mipan.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.jaeger.library.StatusBarUtil
import com.mipan.hgshequ.R
import com.xxx.mipan.adapter.MySellPagerAdapter
import kotlinx.android.synthetic.main.activity_my_sell.*

/**
 * 我的出售页面
 */
class MySellActivity : BaseActivity() {

    companion object Starter {
        fun startActivity(activity: BaseActivity?) {
            if (activity != null) {
                activity.startActivity(Intent(activity, MySellActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_sell)
        StatusBarUtil.setLightMode(this)
        // 左侧的图标
        ib_toolbar_left_icon.setOnClickListener {
            finishAfterTransition()
        }
        view_toolbar_underline.visibility = View.GONE
        tab_layout.tabGravity = TabLayout.GRAVITY_FILL
        tab_layout.tabMode = TabLayout.MODE_FIXED
        // Linking the tabs before the adapter works because TabLayout rebuilds its tabs when the
        // pager gets an adapter.
        tab_layout.setupWithViewPager(view_pager)
        view_pager.adapter = MySellPagerAdapter(applicationContext, supportFragmentManager)
    }

    // Only logged-in users can open this screen.
    override fun requiresLogin(): Boolean {
        return true
    }
}
