/*
 * Holds one mutable message string that the constructor sets and setMessage replaces; null is
 * accepted.
 */
package com.xxx.networklibrary.bean;

public final class MessageBean {

    private String message;

    public MessageBean(String message) {
        this.message = message;
    }

    public final void setMessage(String message){
        this.message = message;
    }

    public final String getMessage(){
        return message;
    }
}
