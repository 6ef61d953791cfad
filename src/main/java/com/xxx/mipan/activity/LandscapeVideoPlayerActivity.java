/*
 * Landscape variant of the shared video player screen. It adds a cached view lookup and, when the
 * launching intent asks for it, turns the player view by 90 degrees after the base setup has run.
 */
package com.xxx.mipan.activity;

import android.os.Bundle;
import android.view.View;

import com.xxx.mipan.R$id;
import com.xxx.videoplayerlibrary.VideoPlayerView;

import java.util.HashMap;

/**
 * 横版视频播放器
 */
public final class LandscapeVideoPlayerActivity extends BaseVideoPlayerActivity {
    private HashMap viewCache;

    @Override
    public View _$_findCachedViewById(int id) {
        if (viewCache == null) {
            // Created lazily on the first lookup and keyed by view id.
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // On a miss this calls findViewById and stores the result. A stored null still reads as a
        // miss, so that id is looked up again next time.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing extra defaults to false, so the player is rotated only when the caller sets it
        // to true.
        if (getIntent().getBooleanExtra("EXTRA_IS_ROTATE_DEGREE", false)) {
            ((VideoPlayerView) _$_findCachedViewById(R$id.video_player_view)).setRotateDegree(90);
        }
    }
}
