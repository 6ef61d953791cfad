package com.xxx.networklibrary.bean;

/**
 * Mutable holder; the constructor and setter both accept null unchanged.
 */
public final class MessageBean {

    private String message;

    public MessageBean(String message) {
        this.message = message;
    }

    public final void setMessage(String str){
        this.message = str;
    }

    public final String getMessage(){
        return message;
    }
}
