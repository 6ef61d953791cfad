/*
 * Read-only share data of eight string fields, including download, code, count, price, a document
 * and three numbered strings, with getters only. Count and price stay text, so arithmetic needs a
 * parse first, for example Integer.parseInt("3").
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class ShareInfo extends Content implements Serializable {
    private String download;
    private String string_one;
    private String string_three;
    private String string_two;
    private String code;
    private String count;
    private String price;
    private String document;

    public final String getDownload() {
        return download;
    }

    public final String getString_one() {
        return string_one;
    }

    public final String getString_three() {
        return string_three;
    }

    public final String getString_two() {
        return string_two;
    }

    public final String getCode() {
        return code;
    }

    public final String getCount() {
        return count;
    }

    public final String getPrice() {
        return price;
    }

    public final String getDocument() {
        return document;
    }
}
