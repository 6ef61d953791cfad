/*
 * Portrait variant of the shared video player screen. It adds a per-activity cache of looked-up
 * views and otherwise leaves all setup to the base class.
 */
package com.xxx.mipan.activity;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

/**
 * 竖版视频播放器
 */
public final class PortraitVideoPlayerActivity extends BaseVideoPlayerActivity {
    private HashMap viewCache;

    @Override
    public View _$_findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // The boxed id is the cache key. A cached null counts as a miss and triggers a fresh
        // findViewById.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
