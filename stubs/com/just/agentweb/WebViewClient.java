// Stand-in for AgentWeb (com.just.agentweb), which no registry serves: the client its web views take.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
