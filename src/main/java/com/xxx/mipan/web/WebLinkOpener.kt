/*
 * Opens a URL in one of two ways. When the Alipay app is installed, the URL loads in an AgentWeb
 * page laid out at 1×1 pixels. Otherwise it goes to the system through an ACTION_VIEW intent. The
 * opener creates one WebView with JavaScript on and file access off, and each AgentWeb started
 * from openLink is hosted inside it.
 */
package com.xxx.mipan.web

import app.util.logging.Logger
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebView
import com.just.agentweb.WebViewClient
import com.mipan.hgshequ.R
import com.xxx.common.util.AppInstallChecker
import com.xxx.mipan.view.ToastUtil

@SuppressLint("SetJavaScriptEnabled")
class WebLinkOpener(private val activity: Activity) {

    /**
     * Built on the application context rather than the activity.
     */
    private val webView: AgentWebView = AgentWebView(activity.applicationContext)

    init {
        webView.settings.run {
            javaScriptEnabled = true
            this.allowFileAccess = false
        }
        // Cache, form data, history and find matches are wiped before any page is loaded.
        webView.clearCache(true)
        webView.clearFormData()
        webView.clearHistory()
        webView.clearMatches()
    }

    fun openLink(url: String) {
        val appContext = activity.applicationContext
        if (AppInstallChecker.isAppInstalled(appContext, "com.eg.android.AlipayGphone")) {
            ToastUtil.showToast(activity.applicationContext, activity.getString(R.string.toast_open_alipay))
            // Hosts the page in the 1×1 WebView with no progress indicator and strict security
            // checks, and logs every URL it navigates to.
            AgentWeb.with(activity)
                .setAgentWebParent(webView, LinearLayout.LayoutParams(1, 1))
                .closeIndicator()
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebViewClient(UrlLoggingWebViewClient())
                .createAgentWeb()
                .ready()
                .go(url)
        } else {
            // If no app can handle the URI, startActivity throws; the exception is printed and an
            // invalid-link toast is shown.
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                activity.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showToast(
                    activity.applicationContext,
                    activity.getString(R.string.toast_invalid_link)
                )
            }
        }
    }

    private class UrlLoggingWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // Only logs the URL, then leaves the loading decision to the default client.
            Logger.log("OrderPay uri = ${request?.url}")
            return super.shouldOverrideUrlLoading(view, request)
        }
    }
}
