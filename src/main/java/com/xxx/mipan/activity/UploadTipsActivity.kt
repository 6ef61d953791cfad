/*
 * Shows a tips screen that a caller opens for a result with its own requestCode, and either button
 * just closes it.
 */
package com.xxx.mipan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import com.jaeger.library.StatusBarUtil
import com.mipan.hgshequ.R

class UploadTipsActivity : BaseActivity() {

    companion object {
        fun start(activity: BaseActivity, requestCode: Int) {
            val intent = Intent(activity, UploadTipsActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_tips)
        StatusBarUtil.setLightMode(this)
        // Set once at creation with the launching intent, so every way of closing the screen, back
        // included, returns RESULT_OK to the caller.
        setResult(Activity.RESULT_OK, intent)
        findViewById<ImageButton>(R.id.ib_close).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_i_knew).setOnClickListener {
            finish()
        }
    }

    override fun requiresLogin() = true
}
