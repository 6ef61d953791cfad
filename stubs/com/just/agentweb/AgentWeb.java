// Stand-in for AgentWeb (com.just.agentweb), which no registry serves; members the app calls only.
// The builder adds a web view to the given parent and go(url) loads the page in it. The stand-in
// shows no progress indicator, so closeIndicator() has nothing to close.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebSettings;

public class AgentWeb {
    public enum SecurityType {
        /** No file access from pages. */
        STRICT_CHECK
    }

    private final AgentWebView webView;

    private AgentWeb(AgentWebView webView) {
        this.webView = webView;
    }

    /**
     * One builder serves every step here and createAgentWeb gives the AgentWeb itself; the library
     * splits the chain over several builder types and returns a PreAgentWeb.
     */
    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public static final class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private SecurityType securityType;
        private WebViewClient webViewClient = new WebViewClient();

        private AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder closeIndicator() {
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType securityType) {
            this.securityType = securityType;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        @SuppressLint("SetJavaScriptEnabled")
        public AgentWeb createAgentWeb() {
            AgentWebView webView = new AgentWebView(activity);
            WebSettings settings = webView.getSettings();
            // Only JavaScript is switched on; AgentWeb's default settings also turn on DOM storage
            // and set caching.
            settings.setJavaScriptEnabled(true);
            if (securityType == SecurityType.STRICT_CHECK) {
                settings.setAllowFileAccess(false);
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }
            webView.setWebViewClient(webViewClient);
            parent.addView(webView, layoutParams);
            return new AgentWeb(webView);
        }
    }
}
