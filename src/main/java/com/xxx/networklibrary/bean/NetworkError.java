/*
 * Immutable event holding one int code; CustomGsonConverterFactory creates it whenever a parsed
 * BaseResponse code equals NET_CODE_ERROR_INVALID_LOGIN.
 */
package com.xxx.networklibrary.bean;

/**
 * Event posted on EventBus for a failed server request; errorCode is the server's BaseResponse code
 * (3 = login invalid).
 */
public final class NetworkError {

    private final int errorCode;

    public NetworkError(int errorCode) {
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
