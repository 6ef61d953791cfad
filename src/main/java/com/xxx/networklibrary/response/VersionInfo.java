/*
 * Serializable Content subtype holding six string fields, each with a getter and a setter; the
 * class is final, so it cannot be subclassed. version_code is a string, so comparing versions
 * means parsing it first. Compared as text, "10" sorts below "9".
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class VersionInfo extends Content implements Serializable {

    private String download_url;
    private String intro;
    private String is_update;
    private String title;
    private String version_code;
    private String version_name;

    public final String getDownload_url() {
        return this.download_url;
    }

    public final String getIntro() {
        return this.intro;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getVersion_code() {
        return this.version_code;
    }

    public final String getVersion_name() {
        return this.version_name;
    }

    /**
     * Returns the raw is_update string rather than a boolean, so callers compare its text.
     */
    public final String is_update() {
        return this.is_update;
    }

    public final void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public final void setIntro(String intro) {
        this.intro = intro;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public final void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    /**
     * Writes is_update; the name pairs it with the is_update() getter, not the usual setX pattern.
     */
    public final void set_update(String is_update) {
        this.is_update = is_update;
    }

}
