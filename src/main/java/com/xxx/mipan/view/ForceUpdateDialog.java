/*
 * A dialog that reacts to taps on its update button and to the destroy event of the lifecycle it
 * observes; a tap reads the callback held in updateState, and destroy sets that callback to null.
 */
package com.xxx.mipan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.mipan.hgshequ.R;

/**
 * Describe : 强制更新弹窗
 */
public final class ForceUpdateDialog extends Dialog implements View.OnClickListener, LifecycleObserver {

    /**
     * 更新状态信息
     */
    private UpdateState updateState;

    @Override
    public void onClick(View v) {
        // A null view gives a null id, so the button check fails and the tap is ignored.
        Integer viewId = v != null ? Integer.valueOf(v.getId()) : null;
        if (viewId != null && viewId.intValue() == R.id.btn_update) {
            updateState.getInfo();
            throw null;
        }
    }

    /**
     * Fires only once the dialog has been added as an observer to a lifecycle.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public final void onFatherDestroy() {
        updateState.setInfo(null);
        throw null;
    }

    protected ForceUpdateDialog(Context context) {
        super(context);
    }

    public static class UpdateState {

        public final UpdateCallback getInfo() {
            throw null;
        }

        public final void setInfo(UpdateCallback value) {
            throw null;
        }
    }

    /**
     * 更新回调
     */
    public interface UpdateCallback {
    }
}
