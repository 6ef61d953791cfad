/*
 * Shows a full-screen splash with the app icon, loads the channel list in onResume and, once that
 * request ends either way, schedules a 3000 ms daemon Timer that opens MainActivity. The timer and
 * timerTask pair and the shouldNavigate flag are shared by every path. The privacy and agreement
 * links clear the flag and cancel the timer. onPause drops the request and the timer, and onResume
 * sets the flag back to true and starts a fresh request. A successful response replaces
 * MyApplication.channels before the jump fires.
 */
package com.xxx.mipan.activity

import app.util.logging.Logger
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.wang.avi.AVLoadingIndicatorView
import com.xxx.mipan.MyApplication
import com.mipan.hgshequ.R
import com.xxx.mipan.view.ForceUpdateDialog
import com.xxx.networklibrary.BannerRetrofitManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.Timer
import java.util.TimerTask

class SplashActivity : BaseActivity() {

    private var forceUpdateDialog: ForceUpdateDialog? = null
    /**
     * Set and cleared together with timerTask; a null timer means no jump is pending, which the
     * timer == null checks in onResume rely on to avoid scheduling twice.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private val disposables = CompositeDisposable()
    /**
     * Reset to true on every onResume, so it only blocks navigation until the user comes back from
     * a policy page.
     */
    private var shouldNavigate: Boolean = true

    /**
     * Runs on the Timer's background thread. It opens MainActivity and closes the splash only while
     * no policy page has been opened, then drops the timer so a later callback can schedule a new one.
     */
    private fun goToMain() {
        if (shouldNavigate) {
            MainActivity.startActivity(this)
            finish()
        }
        timer?.let {
            it.cancel()
            timer = null
            timerTask = null
        }
    }

    /**
     * Returns the bitmap of the app's own icon, or null when the package lookup throws
     * NameNotFoundException.
     */
    @Synchronized
    fun getAppIconBitmap(context: Context): Bitmap? {
        try {
            val pm = context.applicationContext.packageManager
            val info = pm.getApplicationInfo(context.packageName, 0)
            val icon = pm.getApplicationIcon(info)
            return (icon as BitmapDrawable).bitmap
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decorView = window.decorView
        // Lays the content out behind the system bars and hides the navigation bar; the immersive
        // flag keeps it hidden after user interaction.
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
        decorView.systemUiVisibility = option
        setContentView(R.layout.activity_splash)

        // When no bitmap comes back, the logo keeps whatever image the layout sets.
        getAppIconBitmap(applicationContext)?.let {
            findViewById<ImageView>(R.id.iv_logo)?.setImageBitmap(it)
        }

        findViewById<TextView>(R.id.splash_privacy_id).setOnClickListener {
            // Clearing the flag first means a task that fires anyway cannot open MainActivity
            // while the policy page is shown; the 3000 ms wait restarts from onResume on return.
            shouldNavigate = false
            timer?.let {
                it.cancel()
                timer = null
                timerTask = null
            }
            WebViewActivity.start(this, "http://policy.example/privacy.html")
        }
        findViewById<TextView>(R.id.splash_agreement_id).setOnClickListener {
            shouldNavigate = false
            timer?.let {
                it.cancel()
                timer = null
                timerTask = null
            }
            WebViewActivity.start(this, "http://policy.example/agreenment.html")
        }

    }

    override fun onPause() {
        super.onPause()
        forceUpdateDialog?.dismiss()
        // The channel request and a pending jump to MainActivity are dropped on pause. onResume
        // always starts a new request, which schedules the jump again.
        disposables.clear()
        timer?.let {
            it.cancel()
            timer = null
            timerTask = null
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<AVLoadingIndicatorView>(R.id.avi)?.smoothToShow()
        shouldNavigate = true

        Logger.log("currentTimeMillis start = ${System.currentTimeMillis()}")
        // Drops any earlier subscription so only one request can schedule the jump.
        disposables.clear()
        BannerRetrofitManager.getChannelsList(applicationContext)
            .subscribeBy(
                onError = {
                    it.printStackTrace()
                    if (timer == null) {
                        // On failure MainActivity is still opened after 3000 ms, and
                        // MyApplication.channels keeps its previous contents.
                        timerTask = object : TimerTask() {
                            override fun run() {
                                goToMain()
                            }
                        }
                        timer = Timer(true)
                        timer!!.schedule(timerTask, 3000)
                    }
                },
                onNext = { response ->
                    Logger.log("getChannelsList = " + response.channels)
                    MyApplication.channels.clear()
                    response.channels?.let { MyApplication.channels.addAll(it) }
                },
                onComplete = {
                    if (timer == null) {
                        // This runs after a successful load. The channel list has already been
                        // replaced by onNext, and MainActivity follows 3000 ms later.
                        timerTask = object : TimerTask() {
                            override fun run() {
                                goToMain()
                            }
                        }
                        timer = Timer(true)
                        timer!!.schedule(timerTask, 3000)
                    }
                })
            .addTo(disposables)

    }

    /**
     * The splash is reachable without a logged-in user.
     */
    override fun requiresLogin() = false
}
