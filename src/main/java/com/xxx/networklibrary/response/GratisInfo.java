/*
 * Holds one string flag that is_gratis() reads and set_gratis writes, with no parsing.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public class GratisInfo extends Content implements Serializable {

    private String is_gratis;

    public final String is_gratis() {
        return is_gratis;
    }

    public final void set_gratis(String is_gratis) {
        this.is_gratis = is_gratis;
    }
}
