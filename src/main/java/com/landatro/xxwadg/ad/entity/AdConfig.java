package com.landatro.xxwadg.ad.entity;

import java.io.Serializable;

/**
 * An ad slot's config: which SDK (ad_source), the kind (ad_type), the slot code, where it shows
 * in a list (show_index, "2,8") and the delay in seconds.
 */
public class AdConfig implements Serializable {

    public String ad_code;
    public String ad_type;
    public String ad_source;
    public String show_index;
    public String delayed_second;

    public String getAd_code() {
        return ad_code;
    }

    public void setAd_code(String ad_code) {
        this.ad_code = ad_code;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getAd_source() {
        return ad_source;
    }

    public String getShow_index() {
        return show_index;
    }

    public void setShow_index(String show_index) {
        this.show_index = show_index;
    }

    public String getDelayed_second() {
        return delayed_second;
    }

    @Override
    public String toString() {
        return "AdConfig{ad_code=" + ad_code + ", ad_type=" + ad_type + ", ad_source=" + ad_source
                + ", show_index=" + show_index + ", delayed_second=" + delayed_second + "}";
    }
}
