/*
 * Serializable holder for a list of strings named channels; the setter stores the given list
 * reference itself.
 */
package com.xxx.networklibrary.response.dk;

import java.io.Serializable;
import java.util.ArrayList;

public final class SHEntity implements Serializable {

    private ArrayList<String> channels;

    public final ArrayList<String> getChannels() {
        return this.channels;
    }

    public final void setChannels(ArrayList<String> channels) {
        this.channels = channels;
    }
}
