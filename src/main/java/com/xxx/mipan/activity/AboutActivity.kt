/*
 * Shows a static about screen that opens without a session, since requiresLogin returns false.
 * Launcher starts it from any BaseActivity and does nothing when given null, and onCreate fills in
 * the toolbar, logo, version label and app name.
 */
package com.xxx.mipan.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mipan.hgshequ.R
import com.xxx.common.util.ChannelResolver
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {

    companion object Launcher {
        fun launch(originActivity : BaseActivity?) {
            originActivity?.let {
                originActivity.startActivity(Intent(originActivity, AboutActivity::class.java))
            }
        }
    }

    override fun requiresLogin(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        com.jaeger.library.StatusBarUtil.setLightMode(this)

        ib_toolbar_left_icon.setOnClickListener {
            finishAfterTransition()
        }

        view_toolbar_underline.visibility = View.GONE

        // The logo depends on the build channel: domestic channels get one launcher icon and all
        // others get the second.
        if (ChannelResolver.isDomesticChannel(applicationContext)) {
            iv_logo.setImageResource(R.mipmap.ic_launcher_hg)
        } else {
            iv_logo.setImageResource(R.mipmap.ic_launcher_footish)
        }

        // The version label is fixed text; it is not read from the installed package.
        tv_app_version.text = "0.9.3"

        tv_app_name.text = getString(R.string.app_name)
    }

}
