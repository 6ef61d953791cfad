/*
 * Holds one album category as an id and title pair. The constructor sets both and the setters can
 * change them; it extends the empty Content base so it can be used as a response content type.
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class AlbumCategoryInfo extends Content implements Serializable {

    private String cate_id;
    private String cate_title;

    public AlbumCategoryInfo(String cate_id, String cate_title) {
        this.cate_id = cate_id;
        this.cate_title = cate_title;
    }

    public final String getCate_id() {
        return cate_id;
    }

    public final void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public final String getCate_title() {
        return cate_title;
    }

    public final void setCate_title(String cate_title) {
        this.cate_title = cate_title;
    }
}
