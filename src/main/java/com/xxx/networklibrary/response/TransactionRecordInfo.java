/*
 * Serializable Content subtype that wraps a TransactionInfo list together with a string named all;
 * both fields have getters only and start null.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;
import java.util.ArrayList;

public final class TransactionRecordInfo extends Content implements Serializable {

    private String all;
    private ArrayList<TransactionInfo> list;

    public final String getAll() {
        return this.all;
    }

    public final ArrayList<TransactionInfo> getList() {
        return this.list;
    }

}
