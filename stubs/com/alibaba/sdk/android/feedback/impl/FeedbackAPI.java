// Plain stand-in for the Alibaba Cloud feedback SDK (com.aliyun.ams:alicloud-android-feedback), which
// no registry serves. Its hosted feedback service is not rebuilt: opening it only logs and returns.
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

public final class FeedbackAPI {
    private FeedbackAPI() {
    }

    public static void openFeedbackActivity() {
        Log.i("FeedbackAPI", "openFeedbackActivity: no feedback service in this build");
    }
}
