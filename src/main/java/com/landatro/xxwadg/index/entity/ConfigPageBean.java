/*
 * Describes one home-screen page entry with its target, type, text and display index, and nests
 * sub-pages of the same type to form a tree. It is Parcelable so the whole tree can travel in a
 * Bundle or Intent. The parcel constructor must read the fields in exactly the order writeToParcel
 * writes them, and son_page recurses through CREATOR.
 */
package com.landatro.xxwadg.index.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A page of the home screen from the config (main_content); son_page holds its sub pages.
 */
public class ConfigPageBean implements Parcelable {

    public String target_id;
    public String type;
    public String text;
    public String show_index;
    public List<ConfigPageBean> son_page;

    public ConfigPageBean() {
    }

    protected ConfigPageBean(Parcel in) {
        target_id = in.readString();
        type = in.readString();
        text = in.readString();
        show_index = in.readString();
        // Reading the child list with this class's own CREATOR lets the tree rebuild to any depth;
        // a null list written by writeTypedList reads back as null.
        son_page = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(target_id);
        dest.writeString(type);
        dest.writeString(text);
        dest.writeString(show_index);
        // Keep this order in step with the parcel constructor; a new field must be added at the
        // same place in both.
        dest.writeTypedList(son_page);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConfigPageBean> CREATOR = new Creator<ConfigPageBean>() {
        @Override
        public ConfigPageBean createFromParcel(Parcel in) {
            return new ConfigPageBean(in);
        }

        @Override
        public ConfigPageBean[] newArray(int size) {
            return new ConfigPageBean[size];
        }
    };

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getShow_index() {
        return show_index;
    }

    public void setShow_index(String show_index) {
        this.show_index = show_index;
    }

    public List<ConfigPageBean> getSon_page() {
        return son_page;
    }

    public void setSon_page(List<ConfigPageBean> son_page) {
        this.son_page = son_page;
    }
}
