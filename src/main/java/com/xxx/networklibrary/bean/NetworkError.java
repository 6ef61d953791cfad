package com.xxx.networklibrary.bean;

/**
 * 网络请求错误事件, errorCode is the server's BaseResponse code (3 = login invalid)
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
