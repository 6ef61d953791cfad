// Plain stand-in for the KSYun player's com.ksyun.media.player.KSYTextureView (a video renderer;
// the SDK is not served by any registry). It decodes and shows nothing: it only keeps the player
// state (data source, prepared, playing) and calls the listeners on the main thread.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;

public class KSYTextureView extends TextureView implements IMediaPlayer {
    // what of onError for an empty data source: a file/network error
    private static final int MEDIA_ERROR_IO = -1004;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private String dataSource;
    private volatile boolean prepared;
    private volatile boolean playing;

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoScalingMode(int mode) {
        // nothing is drawn, so there is nothing to scale
    }

    public void setRotateDegree(int degree) {
        // Turns the whole view with its bounds; the SDK turns only the rendered picture inside the
        // view.
        setRotation(degree);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setDataSource(String path) {
        dataSource = path;
        prepared = false;
        playing = false;
    }

    /** Posts onPrepared, or onError when no data source was given. */
    public void prepareAsync() {
        final String source = dataSource;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source == null || source.isEmpty()) {
                    if (onErrorListener != null) onErrorListener.onError(KSYTextureView.this, MEDIA_ERROR_IO, 0);
                    return;
                }
                if (source.equals(dataSource) && !prepared) {
                    prepared = true;
                    if (onPreparedListener != null) onPreparedListener.onPrepared(KSYTextureView.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        playing = true;
        // Rendering start is posted on each start, including one after a pause; the SDK reports it
        // once the first frame is drawn.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playing && onInfoListener != null) {
                    onInfoListener.onInfo(KSYTextureView.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long position, boolean accurate) {
        // the length is 0, so every position is 0
    }

    /** No media is decoded, so the length is unknown and reported as 0 (it never completes). */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    public void stop() {
        playing = false;
        prepared = false;
    }

    public void release() {
        stop();
        dataSource = null;
        handler.removeCallbacksAndMessages(null);
    }
}
