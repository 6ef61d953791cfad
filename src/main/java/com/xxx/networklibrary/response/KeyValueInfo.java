/*
 * Read-only pair of title and value strings. Without setters, they are set only reflectively or by
 * deserialization.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class KeyValueInfo extends Content implements Serializable {
    private String title;
    private String value;

    public final String getTitle() {
        return title;
    }

    public final String getValue() {
        return value;
    }
}
