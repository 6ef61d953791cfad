/*
 * Callback interface reporting a progress value, or that the operation was cancelled.
 */
package com.xxx.mipan.listener;

public interface CancelableProgressListener {

	void onCancel();

	void onProgress(double progress);

}
