package com.xxx.mipan.activity;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

/**
 * 竖版视频播放器
 */
public final class PortraitVideoPlayerActivity extends BaseVideoPlayerActivity {
    private HashMap _$_findViewCache3;

    /**
     * Same per-activity view cache as the landscape player; ids absent from the layout are looked
     * up again on every call.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache3 == null) {
            _$_findViewCache3 = new HashMap();
        }
        View view = (View) _$_findViewCache3.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache3.put(i, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
