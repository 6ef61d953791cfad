/*
 * A placeholder that inflates view_empty and switches between a loading panel (rl_loading) and a
 * status panel (rl_status) that holds an icon and a message. setStatus maps each EmptyStatus value
 * to a fixed icon and string resource, and setError does the same for the type of a Throwable.
 * Both return this, so calls can be chained. STATUS_LOADING hides the status panel and shows the
 * loading one, and every other outcome does the reverse.
 */
package com.xxx.mipan.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mipan.hgshequ.R
import kotlinx.android.synthetic.main.view_empty.view.*
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * @description 通用空状态页面
 */
class EmptyView : RelativeLayout {

    /**
     * inflate with attachToRoot true returns the root passed in, so this holds the EmptyView
     * itself.
     */
    private val rootView: View
    /**
     * These views are looked up once in the constructor. setStatus writes to them through ?.
     * calls, so a missing view is skipped and nothing fails.
     */
    private var iconView: ImageView?
    private var messageView: TextView?

    constructor(context: Context?) : this(context, null)
    /**
     * The one-argument constructor delegates here, so every construction path inflates the layout
     * and looks up the views.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_empty, this, true)
        iconView = rootView.findViewById(R.id.iv_empty)
        messageView = rootView.findViewById(R.id.tv_empty)
    }

    /**
     * iv_empty and tv_empty are the same views as iconView and messageView. Like the statuses
     * other than loading, this shows rl_status and hides rl_loading. Returns this for chaining.
     */
    fun setError(throwable: Throwable): EmptyView {
        rl_status.visibility = View.VISIBLE
        rl_loading.visibility = View.GONE
        // setStatus never changes the visibility of the icon or the message, so it shows them only
        // as this method or the layout last left them.
        iv_empty.visibility = View.VISIBLE
        tv_empty.visibility = View.VISIBLE
        // Branches are checked in order and the first matching type wins. Each network exception
        // gets the no-network icon, and ConnectException reuses the unknown-host message.
        when (throwable) {
            is HttpException -> {
                iv_empty?.setImageResource(R.mipmap.icon_no_network)
                tv_empty?.text = context.getString(R.string.empty_view_error_request_fail)
            }
            is IllegalStateException -> {
                iv_empty?.setImageResource(R.mipmap.icon_server_error)
                tv_empty?.text = context.getString(R.string.empty_view_error_illegal_state)
            }
            is SocketTimeoutException -> {
                iv_empty?.setImageResource(R.mipmap.icon_no_network)
                tv_empty?.text = context.getString(R.string.empty_view_error_time_out)
            }
            is UnknownHostException -> {
                iv_empty?.setImageResource(R.mipmap.icon_no_network)
                tv_empty?.text = context.getString(R.string.empty_view_error_unknown_host)
            }
            is ConnectException -> {
                iv_empty?.setImageResource(R.mipmap.icon_no_network)
                tv_empty?.text = context.getString(R.string.empty_view_error_unknown_host)
            }
            else -> {
                iv_empty?.setImageResource(R.mipmap.icon_server_error)
                // Any other Throwable shows its own message; a null message leaves the text empty.
                tv_empty?.text = throwable.message
            }
        }
        return this
    }

    // 页面状态枚举类
    enum class EmptyStatus {
        STATUS_LOADING,
        STATUS_NO_NET_CONNECT,  // 网络无连接
        STATUS_NO_DATA,         // 无数据
        STATUS_NO_SEARCH_DATA,  // 搜索无数据
        STATUS_NO_HOT,          // 无热门话题
        STATUS_NO_FOLLOW,       // 无关注
        STATUS_NETWORK_ERROR,   // 网络错误
        STATUS_SERVER_ERROR
    }

    /**
     * 设置页面状态
     */
    fun setStatus(status: EmptyStatus): EmptyView {
        when (status) {
            EmptyStatus.STATUS_NO_NET_CONNECT -> {
                rl_status.visibility = View.VISIBLE
                rl_loading.visibility = View.GONE

                iconView?.setImageResource(R.mipmap.icon_no_network)
                messageView?.text = context.getString(R.string.empty_view_network_disconnect)
            }

            EmptyStatus.STATUS_NETWORK_ERROR -> {
                rl_status.visibility = View.VISIBLE
                rl_loading.visibility = View.GONE

                iconView?.setImageResource(R.mipmap.icon_no_network)
                messageView?.text = context.getString(R.string.empty_view_network_disconnect)
            }

            EmptyStatus.STATUS_SERVER_ERROR -> {
                rl_status.visibility = View.VISIBLE
                rl_loading.visibility = View.GONE

                iconView?.setImageResource(R.mipmap.icon_server_error)
                messageView?.text = context.getString(R.string.empty_view_server_error)
            }

            EmptyStatus.STATUS_LOADING -> {
                // Loading does not touch the icon or the message, so they keep whatever the
                // previous status set.
                rl_status.visibility = View.GONE
                rl_loading.visibility = View.VISIBLE
            }

            EmptyStatus.STATUS_NO_DATA -> {
                rl_status.visibility = View.VISIBLE
                rl_loading.visibility = View.GONE

                iconView?.setImageResource(R.mipmap.icon_no_data)
                messageView?.text = context.getString(R.string.empty_view_no_data)
            }

            EmptyStatus.STATUS_NO_SEARCH_DATA -> {
                rl_status.visibility = View.VISIBLE
                rl_loading.visibility = View.GONE

                iconView?.setImageResource(R.mipmap.icon_no_search_data)
                messageView?.text = context.getString(R.string.empty_view_search_empty)
            }

            EmptyStatus.STATUS_NO_HOT -> {
                rl_status.visibility = View.VISIBLE
                rl_loading.visibility = View.GONE

                iconView?.setImageResource(R.mipmap.icon_no_hot)
                messageView?.text = context.getString(R.string.empty_view_release_now)
            }

            EmptyStatus.STATUS_NO_FOLLOW -> {
                rl_status.visibility = View.VISIBLE
                rl_loading.visibility = View.GONE

                iconView?.setImageResource(R.mipmap.icon_no_follow)
                messageView?.text = context.getString(R.string.empty_view_to_follow)
            }
        }
        // Returning this lets a caller chain further calls on the same view.
        return this
    }
}
