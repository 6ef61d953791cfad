/*
 * Does not display web content itself. It reads the URL extra, hands a non-empty URL to an
 * ACTION_VIEW intent for another app to open, and then always finishes, so its back buttons are
 * rarely used.
 */
package com.xxx.mipan.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import app.util.logging.Logger
import com.jaeger.library.StatusBarUtil
import com.mipan.hgshequ.R
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseActivity() {
    override fun requiresLogin(): Boolean = false

    companion object Launcher {
        fun start(activity: BaseActivity, url: String) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("EXTRA_URL", url)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        StatusBarUtil.setLightMode(this)

        ib_back.setOnClickListener { finish() }

        ib_delete.setOnClickListener { finishAfterTransition() }

        val url = intent.getStringExtra("EXTRA_URL")
        Logger.log("url = $url")
        // A missing or empty URL is only logged, and nothing is opened.
        if (url.isNullOrEmpty()) {
            Log.e("WebViewActivity", "url 不能为空")
        } else {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            startActivity(intent)
        }
        // Runs in both branches, so the page closes whether or not a URL was opened.
        finishAfterTransition()
    }
}
