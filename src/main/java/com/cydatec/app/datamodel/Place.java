/*
 * Holds one place from the server's JSON and copies it through a Parcel. Gson maps placeId,
 * coordLat and coordLong from their snake_case keys through @SerializedName; the other fields
 * carry @Expose and match their keys by name. All eight values, coordinates and count included,
 * are kept as text, and writeToParcel and the Parcel constructor handle them in one shared order.
 */
package com.cydatec.app.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One node of the country, region and city tree. parent is the place_id of the level above, "0"
 * for a country. The location picker hands places on in Bundles, so it is Parcelable.
 */
public class Place implements Parcelable {
    /**
     * Key that links the levels: a region whose parent is "12" belongs to the country whose
     * placeId is "12".
     */
    @SerializedName("place_id")
    public String placeId;
    @Expose
    public String name;
    @Expose
    public String parent;
    @Expose
    public String count;
    @Expose
    public String slug;
    @Expose
    public String link;
    /**
     * Coordinates stay as the text the server sent; parse them before any arithmetic, and expect
     * null when the key is absent from the reply.
     */
    @SerializedName("coord_lat")
    public String coordLat;
    @SerializedName("coord_long")
    public String coordLong;

    public Place() {
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getCount() {
        return count;
    }

    public String getSlug() {
        return slug;
    }

    public String getLink() {
        return link;
    }

    public String getCoordLat() {
        return coordLat;
    }

    public void setCoordLat(String coordLat) {
        this.coordLat = coordLat;
    }

    public String getCoordLong() {
        return coordLong;
    }

    public void setCoordLong(String coordLong) {
        this.coordLong = coordLong;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads the fields back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.placeId);
        dest.writeString(this.name);
        dest.writeString(this.parent);
        dest.writeString(this.count);
        dest.writeString(this.slug);
        dest.writeString(this.link);
        dest.writeString(this.coordLat);
        dest.writeString(this.coordLong);
    }

    /**
     * Adding a field means writing and reading it at the same position in both methods; otherwise
     * every later field shifts by one.
     */
    public Place(Parcel in) {
        this.placeId = in.readString();
        this.name = in.readString();
        this.parent = in.readString();
        this.count = in.readString();
        this.slug = in.readString();
        this.link = in.readString();
        this.coordLat = in.readString();
        this.coordLong = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild a Place, or an array of
     * them, from a Bundle or Parcel.
     */
    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return new Place(source);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
