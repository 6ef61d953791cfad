/*
 * Wraps a ksy_textureview video surface with a control bar holding a seek bar, a play/pause
 * button, elapsed and total time, and a loading indicator. setVideoUrl starts async preparation,
 * and onPrepared then binds the player, sets the seek bar range and total time, starts 100 ms
 * position polling and begins playback. The polling subscription lives in disposables: pausing,
 * stopping and completion clear it, and play restarts it. Tapping the gesture view slides the
 * control bar in or out, visibility changes play or pause, and detaching from the window releases
 * the player.
 */
package com.xxx.videoplayerlibrary

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import android.widget.SeekBar

import com.ksyun.media.player.IMediaPlayer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.view_video_player.view.*

import me.aichain.videoplayerlibrary.R

/**
 * The view is its own listener for player prepare, info and completion events, seek bar drags and
 * gesture taps.
 */
class VideoPlayerView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), IMediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnCompletionListener, View.OnClickListener {

    /**
     * Set by onPrepared and null until then, so any poll tick before preparation reads position 0.
     */
    private var mediaPlayer:IMediaPlayer?=null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_video_player, this, true)
        ksy_textureview.setVideoScalingMode(2)
        ksy_textureview?.setOnPreparedListener(this)
        ksy_textureview.setOnInfoListener(this)
        ksy_textureview.setOnCompletionListener(this)
        rl_gesture_view.setOnClickListener(this)
        sb_progress.setOnSeekBarChangeListener(this)
        ib_play.setOnClickListener {
            if (ksy_textureview.isPlaying) {
                pausePlayback()
            } else {
                play()
            }
        }
    }

    /**
     * The duration in milliseconds becomes the seek bar max, so progress and seek values are
     * milliseconds too. A null player gives max 0 and the text "00:00".
     */
    private fun bindPlayer(player: IMediaPlayer?) {
        mediaPlayer = player
        val duration = player?.duration ?: 0L
        sb_progress.max = duration.toInt()
        tv_progress_duration.text = TimeFormatter.formatDuration(duration)
        startProgressPolling()
    }

    private fun showControls() {
        // Slides the bar up from one full own height below into place over 1 s; fillAfter holds
        // the final position.
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
        animation.duration = 1000
        animation.fillAfter = true
        rl_console.startAnimation(animation)
        rl_console.visibility = View.VISIBLE
    }

    private fun hideControls() {
        // Reverse of showControls: slides the bar down by its own height.
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
        animation.duration = 1000
        animation.fillAfter = true
        rl_console.startAnimation(animation)
        rl_console.visibility = View.GONE
    }

    private fun pausePlayback() {
        // Stopping the poll matters here because a paused position never changes, and the next
        // tick would otherwise show the loading indicator.
        disposables.clear()
        ksy_textureview.pause()
        ib_play.setImageResource(R.mipmap.icon_play)
    }

    private fun stopPlayback() {
        disposables.clear()
        ksy_textureview.stop()
        ib_play.setImageResource(R.mipmap.icon_play)
    }

    /**
     * Position from the previous poll tick; an equal next reading is treated as a stall.
     */
    private var lastPosition = 0L
    /**
     * Holds at most the one polling subscription. clear() cancels it but leaves the container
     * usable for the next subscription.
     */
    private val disposables = CompositeDisposable()

    private fun startProgressPolling() {
        // Both play() and bindPlayer call this, and the guard keeps a second interval from
        // doubling the updates.
        if (disposables.size() == 0 && !disposables.isDisposed) {
            // Every 100 ms the position is read and applied on the main thread, where the player is
            // released. A position equal to the previous tick's counts as stalled and shows the
            // loading indicator, and any change hides it.
            val disposable = Observable.interval(100, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { mediaPlayer?.currentPosition ?: 0L }
                    .subscribeBy(
                            onError = {},
                            onComplete = {},
                            onNext = {
                                if (lastPosition != it) {
                                    if (avi.visibility == View.VISIBLE) avi.smoothToHide()
                                    val currentPosition = it
                                    // Skips 0 so the bar and text are not reset while the player
                                    // is null or has not advanced yet.
                                    if (currentPosition > 0) {
                                        sb_progress.progress = currentPosition.toInt()
                                        tv_progress_current.text = TimeFormatter.formatDuration(currentPosition)
                                    }
                                } else if (avi.visibility == View.INVISIBLE || avi.visibility == View.GONE) {
                                    // position has not moved: show the loading indicator
                                    avi.smoothToShow()
                                }
                                lastPosition = it
                            }
                    )
            disposable.addTo(disposables)
        }
    }

    /**
     * Stops polling and playback before releasing the player; onDetachedFromWindow calls this.
     */
    fun release() {
        stopPlayback()
        ksy_textureview.release()
    }

    /**
     * Preparation finishes later in onPrepared. An exception from setDataSource or prepareAsync is
     * only printed.
     */
    fun setVideoUrl(url: String){
        try {
            Log.i("VideoPlayerView","url = $url")
            ksy_textureview.setDataSource(url)
            ksy_textureview?.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Restarts polling before starting playback, so progress updates resume with it. The play
     * button, the end of a seek drag and becoming visible all call this.
     */
    fun play() {
        startProgressPolling()
        ksy_textureview.start()
        ib_play.setImageResource(R.mipmap.icon_pause)
    }

    /**
     * Only taps on the gesture view toggle the control bar, chosen by its current visibility.
     */
    override fun onClick(v: View?) {
        if (v == rl_gesture_view) {
            when (rl_console.visibility) {
                View.VISIBLE -> hideControls()
                View.INVISIBLE, View.GONE -> showControls()
                else -> {
                }
            }
        }
    }

    /**
     * Stops polling and shows progress 0 and "00:00" without seeking the player itself.
     */
    override fun onCompletion(player: IMediaPlayer?) {
        Log.i("VideoPlayerView","播放完成")
        disposables.clear()
        ib_play.setImageResource(R.mipmap.icon_play)
        sb_progress.progress = 0
        tv_progress_current.text = TimeFormatter.formatDuration(0)
        if (avi.visibility == View.VISIBLE) avi.smoothToHide()
    }

    override fun onDetachedFromWindow() {
        release()
        super.onDetachedFromWindow()
    }


    /**
     * Only logs the events and returns false, so no event is marked as handled.
     */
    override fun onInfo(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
        when (what) {
            IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING ->{
                Log.i("VideoPlayerView","MEDIA_INFO_VIDEO_TRACK_LAGGING")
            }
            10002 ->{
                Log.i("VideoPlayerView","开始播放")
            }
            IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START ->{
                Log.i("VideoPlayerView","开始播放")
            }
        }
        return false
    }

    /**
     * bindPlayer starts polling before playback begins.
     */
    override fun onPrepared(player: IMediaPlayer?) {
        bindPlayer(player)
        ksy_textureview.start()
    }

    /**
     * Only user drags seek the player. Progress set by the poll arrives with fromUser false, so it
     * never feeds back into seekTo.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when {
            fromUser ->{
                ksy_textureview.seekTo(progress.toLong(), true)
            }
            else ->{

            }
        }
    }

    /**
     * Pausing clears the poll so it cannot move the thumb during the drag; onStopTrackingTouch
     * resumes through play().
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        pausePlayback()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        play()
    }

    /**
     * Playback follows the view's visibility: shown resumes it, and hidden pauses it.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        when (visibility) {
            View.VISIBLE -> play()
            View.INVISIBLE, View.GONE -> pausePlayback()
            else -> {
            }
        }
        super.onVisibilityChanged(changedView, visibility)
    }

    /**
     * Passes straight through to ksy_textureview, as does setRotateDegree.
     */
    fun setOnErrorListener(listener: IMediaPlayer.OnErrorListener){
        ksy_textureview.setOnErrorListener(listener)
    }

    fun setRotateDegree(degree: Int){
        ksy_textureview.setRotateDegree(degree)
    }
}
