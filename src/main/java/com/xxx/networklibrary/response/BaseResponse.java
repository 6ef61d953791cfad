/*
 * Generic envelope that pairs a numeric code and a message with a typed content payload. T fixes
 * the content type at compile time, and nothing here checks the code before getContent is read.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

/**
 * T == 对应的数据Bean
 */
public final class BaseResponse<T> implements Serializable {

    private int code;

    private String message;

    private T content;

    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final T getContent() {
        return content;
    }

    public final void setContent(T content) {
        this.content = content;
    }

}
