/*
 * Serializable Content subtype that pairs a KeyValueInfo list with a type string; neither field
 * has a setter here, so both start null.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;
import java.util.ArrayList;

public final class TransactionDetailsInfo extends Content implements Serializable {

    private ArrayList<KeyValueInfo> list;
    private String type;

    public final ArrayList<KeyValueInfo> getList() {
        return this.list;
    }

    public final String getType() {
        return this.type;
    }

}
