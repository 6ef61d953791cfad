/*
 * Holds one banner's fields, all strings, each with a getter and setter and no logic. Every value,
 * sort and type included, stays text, so any numeric use, such as ordering by banner_sort, needs a
 * parse first: compared as strings, "10" sorts before "9".
 */
package com.xxx.networklibrary.response;

import java.io.Serializable;

public final class BannerInfo extends Content implements Serializable {

    /**
     * Fields start null and no constructor sets them, so a banner built in code holds only what
     * its setters supply.
     */
    private String banner_id;
    private String banner_logo;
    private String banner_sort;
    private String banner_type;
    private String banner_uid;
    private String banner_url;
    private String banner_albumid;


    public final String getBanner_id() {
        return banner_id;
    }

    public final void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public final String getBanner_logo() {
        return banner_logo;
    }

    public final void setBanner_logo(String banner_logo) {
        this.banner_logo = banner_logo;
    }

    public final String getBanner_sort() {
        return banner_sort;
    }

    public final void setBanner_sort(String banner_sort) {
        this.banner_sort = banner_sort;
    }

    public final String getBanner_type() {
        return banner_type;
    }

    public final void setBanner_type(String banner_type) {
        this.banner_type = banner_type;
    }

    public final String getBanner_uid() {
        return banner_uid;
    }

    public final void setBanner_uid(String banner_uid) {
        this.banner_uid = banner_uid;
    }

    public final String getBanner_url() {
        return banner_url;
    }

    public final void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public final String getBanner_albumid() {
        return banner_albumid;
    }

    public final void setBanner_albumid(String banner_albumid) {
        this.banner_albumid = banner_albumid;
    }
}
