/*
 * Callback interface signalling either successful completion or an error, without details.
 */
package com.xxx.mipan.listener;

public interface CompletionListener {

	/**
	 * 完成
	 */
	void onComplete();

	/**
	 * 错误
	 */
	void onError();
	
}
