/*
 * Validates a video record, picks a player screen for it and shows the player, offering a dialog
 * when playback fails. The companion launch method parses the record's size and angle to choose
 * the landscape or portrait subclass, then passes the record through the intent extra. onCreate
 * reads that extra back, rejects deleted or URL-less records before any layout is set, and then
 * hands the URL to the player view. onError builds a two-button dialog whose title and buttons
 * depend on the error code, and onDestroy or the close button releases the player.
 */
package com.xxx.mipan.activity

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import com.ksyun.media.player.IMediaPlayer
import com.mipan.hgshequ.R
import com.xxx.common.enums.ChannelEnum
import com.xxx.common.util.ChannelResolver
import com.xxx.mipan.view.BasicDialog
import com.xxx.mipan.view.ToastUtil
import com.xxx.networklibrary.enums.ScreenOrientationType
import com.xxx.networklibrary.response.VideoInfo
import kotlinx.android.synthetic.main.activity_video_player.*

//视频播放器基类
open class BaseVideoPlayerActivity : BaseActivity(), IMediaPlayer.OnErrorListener {

    // Assigned only in onCreate's else branch, so it is non-null whenever the player view is
    // configured.
    private var videoUrl: String? = null

    companion object VideoLauncher {
        /**
         * A null activity returns quietly; a null info still starts the portrait player, because
         * width and height both fall back to 0.
         */
        fun launch(activity: BaseActivity?, view: View?, info: VideoInfo?) {
            if (activity == null) {
                return
            }
            // A missing or non-numeric width such as "abc" makes parseInt throw, and the catch
            // turns it into 0.
            val width: Int =
                try {
                    info?.width?.let { Integer.parseInt(it) } ?: 0
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
            val height: Int =
                try {
                    info?.height?.let { Integer.parseInt(it) } ?: 0
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
            // A landscape angle wins over the size check and adds the rotate flag. Otherwise
            // "1280" by "720" gives landscape, and equal sizes (including 0 by 0) give portrait,
            // since the comparison is strict.
            val intent: Intent =
                if (info?.angle == ScreenOrientationType.SCREEN_ORIENTATION_LANDSCAPE.type) {
                    Intent(
                        activity,
                        LandscapeVideoPlayerActivity::class.java
                    ).putExtra("EXTRA_IS_ROTATE_DEGREE", true)
                } else if (width > height) {
                    Intent(activity, LandscapeVideoPlayerActivity::class.java)
                } else {
                    Intent(activity, PortraitVideoPlayerActivity::class.java)
                }
            // onCreate reads this same key with getSerializableExtra, so the two key strings must
            // stay identical.
            intent.putExtra("EXTRA_VIDEO_INFO", info)
            activity.startActivity(
                intent,
                if (view != null) {
                    // With a source view the new screen scales up from that view's bounds; without
                    // one it falls back to a scene transition.
                    ActivityOptionsCompat.makeScaleUpAnimation(
                        view,
                        0,
                        0,
                        view.width,
                        view.height
                    )
                        .toBundle()
                } else ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the display awake for as long as this window is shown, so playback is not dimmed.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Assumes every caller used launch or otherwise put a VideoInfo under this key; the cast
        // does not tolerate a missing extra.
        val videoInfo = intent.getSerializableExtra("EXTRA_VIDEO_INFO") as VideoInfo
        // The deleted check runs before the URL check, so a deleted record always shows the
        // deleted toast. Both rejections return before setContentView, so no player view is ever
        // created for them.
        when {
            videoInfo.is_delete == "1" -> {
                ToastUtil.showToast(applicationContext, getString(R.string.toast_video_deleted))
                finishAfterTransition()
                return
            }

            videoInfo.url.isNullOrEmpty() -> {
                ToastUtil.showToast(applicationContext, getString(R.string.toast_video_is_lock))
                finishAfterTransition()
                return
            }

            else -> {
                videoUrl = videoInfo.url
            }
        }

        // The synthetic video_player_view and the ids below resolve against this layout, so they
        // are only usable after this call.
        setContentView(R.layout.activity_video_player)

        val ivClose: ImageButton = findViewById(R.id.ib_close)
        // Releases the player before the exit transition so playback stops at once rather than
        // when onDestroy runs.
        ivClose.setOnClickListener {
            video_player_view?.release()
            finishAfterTransition()
        }

        video_player_view?.apply {
            // Routes player errors to onError in this class.
            setOnErrorListener(this@BaseVideoPlayerActivity)
            // The non-null assertion holds because only the else branch above reaches this point.
            setVideoUrl(videoUrl!!)
        }

        //更改水印
        if (!ChannelResolver.isDomesticChannel(applicationContext)
            || ChannelResolver.getChannel(applicationContext) == ChannelEnum.CHANNEL_SHENHE
        ) {
            // The watermark is hidden for any non-domestic channel and for CHANNEL_SHENHE; every
            // other channel keeps the layout's default visibility.
            val ivWatermark: ImageView = findViewById(R.id.iv_watermark)
            ivWatermark.visibility = View.GONE
        }
    }

    // Returns true for every player screen built on this base class.
    override fun requiresLogin() = true

    override fun onDestroy() {
        // Released before super.onDestroy, which covers exits that bypass the close button.
        video_player_view?.release()
        super.onDestroy()
    }

    // Every path shows the dialog and returns true.
    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        // Default buttons: left finishes the screen and right calls mp?.start() to resume the same
        // player. Branches that do not replace them keep this retry behaviour.
        val dialog = BasicDialog.BasicDialogBuilder(this)
        dialog.setTitle("")
        dialog.setLeftButton { _, _ ->
            finishAfterTransition()
        }
        dialog.setRightButton { _, _ ->
            mp?.start()
        }
        // Declared without a value; each branch that uses it assigns it exactly once, which a val
        // allows.
        val rightClickListener: ((dialog: BasicDialog, button: BasicDialog.ClickButton) -> Unit)
        // The codes from -1004 through 1 only set a title and fall through to the shared show at
        // the end. All other listed codes and the else branch show the dialog and return inside
        // their own branch.
        when (what) {
            -1004 -> {
                Log.i("VideoPlayerView", "文件或网络相关操作错误")
                dialog.setTitle(getString(R.string.toast_media_error_io))
            }

            -1007 -> {
                Log.i("VideoPlayerView", "码流实际编码标准与文件描述不一致")
                dialog.setTitle(getString(R.string.toast_media_error_malformed))
            }

            100 -> {
                Log.i("VideoPlayerView", "多媒体服务器出错")
                dialog.setTitle(getString(R.string.toast_media_error_server_died))
            }

            -110 -> {
                Log.i("VideoPlayerView", "操作超时")
                dialog.setTitle(getString(R.string.toast_media_error_timed_out))
            }

            1 -> {
                Log.i("VideoPlayerView", "未知的播放器错误")
                dialog.setTitle(getString(R.string.toast_media_error_unknown))
            }

            -1010 -> {
                Log.i("VideoPlayerView", "播放器不支持相应编码格式")
                dialog.setTitle(getString(R.string.toast_media_error_unsupported))
            }

            -10017 -> {
                Log.i("VideoPlayerView", "音频解码失败")
                dialog.setTitle(getString(R.string.toast_media_error_audio_decode_failed))
                // For decoding, codec, invalid-data, redirect and format failures, both buttons
                // are replaced, so either choice closes the screen instead of retrying.
                dialog.setLeftButton { _, _ ->
                    finishAfterTransition()
                }
                rightClickListener = { _, _ ->
                    finishAfterTransition()
                }
                dialog.setRightButton(rightClickListener)
                dialog.create().show()
                return true
            }

            -10013 -> {
                Log.i("VideoPlayerView", "不支持的音频编码类型")
                dialog.setTitle(getString(R.string.toast_media_error_unsupport_audio_codec))
                dialog.setLeftButton { _, _ ->
                    finishAfterTransition()
                }
                rightClickListener = { _, _ ->
                    finishAfterTransition()
                }
                dialog.setRightButton(rightClickListener)
                dialog.create().show()
                return true
            }

            -10012 -> {
                Log.i("VideoPlayerView", "不支持的视频编码类型")
                dialog.setTitle(getString(R.string.toast_media_error_unsupport_video_codec))
                dialog.setLeftButton { _, _ ->
                    finishAfterTransition()
                }
                rightClickListener = { _, _ ->
                    finishAfterTransition()
                }
                dialog.setRightButton(rightClickListener)
                dialog.create().show()
                return true
            }

            -10016 -> {
                Log.i("VideoPlayerView", "视频解码失败")
                dialog.setTitle(getString(R.string.toast_media_error_video_decode_failed))
                dialog.setLeftButton { _, _ ->
                    finishAfterTransition()
                }
                rightClickListener = { _, _ ->
                    finishAfterTransition()
                }
                dialog.setRightButton(rightClickListener)
                dialog.create().show()
                return true
            }

            -10011 -> {
                Log.i("VideoPlayerView", "无效的媒体数据")
                dialog.setTitle(getString(R.string.toast_media_error_invalid_data))
                dialog.setLeftButton { _, _ ->
                    finishAfterTransition()
                }
                rightClickListener = { _, _ ->
                    finishAfterTransition()
                }
                dialog.setRightButton(rightClickListener)
                dialog.create().show()
                return true
            }

            -10010, -10009, -10008, -10007, -10006, -10005, -10004 -> {
                // Connection, socket, DNS and protocol failures keep the default right button, so
                // the user can call start again on the same player.
                Log.i("VideoPlayerView", "连接服务器失败")
                dialog.setTitle(getString(R.string.toast_media_error_connect_server_failed))
                dialog.create().show()
                return true
            }

            -10003 -> {
                Log.i("VideoPlayerView", "创建socket失败")
                dialog.setTitle(getString(R.string.toast_media_error_create_socket_failed))
                dialog.create().show()
                return true
            }

            -10002 -> {
                Log.i("VideoPlayerView", "DNS解析失败")
                dialog.setTitle(getString(R.string.toast_media_error_dns_parse_failed))
                dialog.create().show()
                return true
            }

            -10001 -> {
                Log.i("VideoPlayerView", "不支持的流媒体协议")
                dialog.setTitle(getString(R.string.toast_media_error_unsupport_protocol))
                dialog.create().show()
                return true
            }

            -10018 -> {
                Log.i("VideoPlayerView", "多次3xx跳转")
                dialog.setTitle(getString(R.string.toast_media_error_3xx_overflow))
                dialog.setLeftButton { _, _ ->
                    finishAfterTransition()
                }
                rightClickListener = { _, _ ->
                    finishAfterTransition()
                }
                dialog.setRightButton(rightClickListener)
                dialog.create().show()
                return true
            }

            200 -> {
                Log.i("VideoPlayerView", "流媒体封装格式并不支持渐进播放")
                dialog.setTitle(getString(R.string.toast_media_video_format_is_not_supported))
                dialog.setLeftButton { _, _ ->
                    finishAfterTransition()
                }
                rightClickListener = { _, _ ->
                    finishAfterTransition()
                }
                dialog.setRightButton(rightClickListener)
                dialog.create().show()
                return true
            }

            else -> {
                // Unlisted codes show the dialog with the empty title set at creation and the
                // default buttons.
                dialog.create().show()
                return true
            }
        }
        // Reached only by the six codes whose branches set a title without returning.
        dialog.create().show()
        return true
    }
}
