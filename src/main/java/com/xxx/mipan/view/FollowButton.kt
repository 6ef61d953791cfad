/*
 * A follow toggle built on CheckBox, where checked means following and the label switches between
 * the follow and following strings on each change. When the user toggles it, the new state goes to
 * the server through RetrofitManager.setFollowStatus and progress is reported to an
 * OnFollowListener. On a request error or a non-success response code, the box flips back.
 * bindFollowState sets the state from data without sending a request, using the ignoreChange flag
 * to mute the change handling.
 */
package com.xxx.mipan.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.CompoundButton
import com.mipan.hgshequ.R
import com.xxx.mipan.enums.FollowStatus
import com.xxx.networklibrary.NetworkConfig
import com.xxx.networklibrary.RetrofitManager
import io.reactivex.rxkotlin.subscribeBy

/**
 * 关注按钮
 */
class FollowButton(context: Context?, attrs: AttributeSet?) : CheckBox(context, attrs),
    CompoundButton.OnCheckedChangeListener {

    private var listener: OnFollowListener? = null
    /**
     * While this is true, onCheckedChanged only updates the label, so programmatic isChecked
     * writes send no request.
     */
    private var ignoreChange = false
    private var targetId: String? = null

    init {
        // Registering itself routes both taps and programmatic changes through onCheckedChanged.
        setOnCheckedChangeListener(this)
        setBackgroundResource(R.drawable.shape_bg_check_box_follow)
        setTextColor(Color.parseColor("#BA65E9"))
    }

    private fun setText(following: Boolean) {
        setText(
            context.getString(
                if (following) {
                    R.string.cb_text_following
                } else {
                    R.string.cb_text_follow
                }
            )
        )
    }

    fun bindFollowState(id: String?, following: Boolean) {
        targetId = id
        // isChecked fires onCheckedChanged synchronously, so the flag must be set before the write
        // and cleared after it. Setting an unchanged value fires nothing, so the label is also set
        // directly below.
        ignoreChange = true
        isChecked = following
        ignoreChange = false
        setText(following)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
        setText(checked)
        if (ignoreChange) {
            return
        }
        listener?.onFollowStarted()
        // targetId is null if bindFollowState was never called or was given null.
        RetrofitManager.setFollowStatus(
            context,
            targetId,
            if (checked) {
                FollowStatus.FOLLOW.code
            } else {
                FollowStatus.UN_FOLLOW.code
            }
        )
            .subscribeBy(
                onError = {
                    it.printStackTrace()
                    listener?.onFollowFailed()
                    ignoreChange = true
                    isChecked = !checked
                    ignoreChange = false
                },
                onComplete = {},
                onNext = {
                    if (it.code != NetworkConfig.NET_CODE_SUCCESS) {
                        listener?.onFollowFailed()
                        // Reverting with the flag set relabels the box without sending the
                        // opposite request. The listener hears of the failure first.
                        ignoreChange = true
                        isChecked = !checked
                        ignoreChange = false
                        return@subscribeBy
                    }

                    if (checked) {
                        // Success reports the direction that was requested: checked means
                        // followed.
                        listener?.onFollowed()
                    } else {
                        listener?.onUnfollowed()
                    }
                }
            )
    }

    /**
     * 设置关注状态变化监听器
     */
    fun setOnFollowListener(listener: OnFollowListener) {
        this.listener = listener
    }

    /**
     * 关注状态变化监听器
     */
    interface OnFollowListener {
        fun onFollowStarted()
        fun onFollowed()
        fun onUnfollowed()
        fun onFollowFailed()
    }
}
