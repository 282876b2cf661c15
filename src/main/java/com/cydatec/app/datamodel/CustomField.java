package com.cydatec.app.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A value given for one custom field of a category. Gson writes these field names as the keys of
 * the "customFieldSet" JSON that search, add and edit send; the server answers the same keys under
 * an ad's "custom_fields".
 */
public class CustomField implements Parcelable {
    /**
     * These keys are what Gson writes into "customFieldSet", so renaming a field changes what the
     * server receives. Every value is text, whatever the field type.
     */
    @Expose
    public String id;
    @Expose
    public String title;
    @Expose
    public String type;
    @Expose
    public String value;

    public CustomField() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this same order. A field added to one
        // side only shifts every later read.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.value);
    }

    /**
     * A null field is written as null and read back as null.
     */
    public CustomField(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<CustomField> CREATOR = new Parcelable.Creator<CustomField>() {
        @Override
        public CustomField createFromParcel(Parcel source) {
            return new CustomField(source);
        }

        @Override
        public CustomField[] newArray(int size) {
            return new CustomField[size];
        }
    };
}
