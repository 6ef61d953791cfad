/*
 * Read-only holder of four string fields. With no setters or constructor, they stay null unless
 * filled reflectively or by deserialization.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class AlipayUserInfo extends Content implements Serializable {

    private String uid;
    private String id_code;
    private String alipay_name;
    private String alipay_id;


    public final String getUid() {
        return uid;
    }

    public final String getId_code() {
        return id_code;
    }

    public final String getAlipay_name() {
        return alipay_name;
    }

    public final String getAlipay_id() {
        return alipay_id;
    }

}
