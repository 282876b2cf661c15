/*
 * Holds one picture's id and url and turns them into a Parcel and back, writing and reading the
 * two strings in one fixed order.
 */
package com.cydatec.app.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * One picture of an ad, as the server lists it under "img". It travels inside the Ads parcel.
 */
public class Img implements Parcelable {
    @Expose
    public String id;
    @Expose
    public String url;

    public Img() {
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes first and url second; the Parcel constructor must read in that same order, or
        // the url would land in id and the id in url.
        dest.writeString(this.id);
        dest.writeString(this.url);
    }

    public Img(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<Img> CREATOR = new Parcelable.Creator<Img>() {
        @Override
        public Img createFromParcel(Parcel source) {
            return new Img(source);
        }

        @Override
        public Img[] newArray(int size) {
            return new Img[size];
        }
    };
}
