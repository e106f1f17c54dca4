/*
 * Packs what one tab shows into a Parcelable so it can be passed in a Bundle or Intent: the target
 * id, the display index and the ConfigPageBean with its sub-page tree. The parcel constructor
 * reads the fields in the same order writeToParcel writes them.
 */
package com.landatro.xxwadg.index.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a tab fragment shows: its target, its index and its page.
 */
public class ConfigTabContent implements Parcelable {

    public String target_id;
    public String show_index;
    public ConfigPageBean pager;

    public ConfigTabContent() {
    }

    protected ConfigTabContent(Parcel in) {
        target_id = in.readString();
        show_index = in.readString();
        // The page is read with ConfigPageBean's class loader so its CREATOR can be found; a null
        // page written by writeParcelable comes back as null.
        pager = in.readParcelable(ConfigPageBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(target_id);
        dest.writeString(show_index);
        dest.writeParcelable(pager, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConfigTabContent> CREATOR = new Creator<ConfigTabContent>() {
        @Override
        public ConfigTabContent createFromParcel(Parcel in) {
            return new ConfigTabContent(in);
        }

        @Override
        public ConfigTabContent[] newArray(int size) {
            return new ConfigTabContent[size];
        }
    };

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getShow_index() {
        return show_index;
    }

    public void setShow_index(String show_index) {
        this.show_index = show_index;
    }

    public ConfigPageBean getPager() {
        return pager;
    }

    public void setPager(ConfigPageBean pager) {
        this.pager = pager;
    }
}
