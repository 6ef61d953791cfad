/*
 * Wraps a list of AlbumCategoryInfo entries. The list starts null, and getList returns the stored
 * reference itself, so edits by a caller change this object.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;
import java.util.ArrayList;

public final class AlbumCategoryListInfo extends Content implements Serializable {

    private ArrayList<AlbumCategoryInfo> list;

    public final ArrayList<AlbumCategoryInfo> getList() {
        return list;
    }

    public final void setList(ArrayList<AlbumCategoryInfo> list) {
        this.list = list;
    }



}
