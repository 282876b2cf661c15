/*
 * Holds one record with title, price, location, contact, status and image data, as parsed from
 * JSON and passed between Android components as a Parcelable. Gson maps snake_case JSON keys onto
 * fields through @SerializedName; fields marked only with @Expose use their own name as the key.
 * Getters and setters read and write the fields unchanged, except getHumanTime, which passes the
 * raw text through AppUtils.formatHumanTime. writeToParcel and the Parcel constructor are a pair
 * that must handle every field in exactly the same sequence, and CREATOR is what the platform
 * calls to rebuild an instance.
 */
package com.cydatec.app.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import unnamed.AppUtils;

public class Ads implements Parcelable {
    /**
     * Numeric fields are boxed Longs, so a key missing from the JSON leaves null rather than 0.
     * The parcel code writes them with writeValue, which keeps that null.
     */
    @Expose
    public Long highlight;
    @SerializedName("city_id")
    public Long cityId;
    @SerializedName("currency_code")
    public String currencyCode;
    @SerializedName("user_id")
    public Long userId;
    @SerializedName("price_status")
    public Long priceStatus;
    @Expose
    public Long id;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("status_name")
    public String statusName;
    @SerializedName("human_time")
    public String humanTime;
    @SerializedName("region_id")
    public Long regionId;
    /**
     * Stays null when the JSON has no img key. After a parcel round trip it is always a list,
     * empty if it was null before.
     */
    @Expose
    public List<Img> img = null;
    @Expose
    public String address;
    /**
     * Price is kept as text; nothing in this class parses it as a number.
     */
    @Expose
    public String price;
    @SerializedName("contact_name")
    public String contactName;
    @SerializedName("status_message")
    public String statusMessage;
    @Expose
    public String tags;
    @SerializedName("category_id")
    public Long categoryId;
    @Expose
    public Long gotop;
    @SerializedName("city_area")
    public String cityArea;
    @Expose
    public Long premium;
    @Expose
    public String region;
    @Expose
    public String title;
    @Expose
    public String city;
    @SerializedName("country_code")
    public String countryCode;
    /**
     * Both coordinates are kept as strings exactly as supplied; nothing here parses them.
     */
    @SerializedName("coord_lat")
    public String coordLat;
    @Expose
    public Long views;
    @Expose
    public String description;
    @SerializedName("coord_long")
    public String coordLong;
    @SerializedName("show_email")
    public Long showEmail;
    @SerializedName("city_area_id")
    public Long cityAreaId;
    @SerializedName("category_name")
    public String categoryName;
    /**
     * Like img, this is null when the key is absent and becomes a possibly empty list after a
     * parcel round trip.
     */
    @SerializedName("custom_fields")
    public List<CustomField> customFields = null;
    @Expose
    public String expiration;
    @Expose
    public String zip;
    @Expose
    public String telephone;
    @SerializedName("contact_email")
    public String contactEmail;
    @Expose
    public String country;
    @SerializedName("mod_date")
    public String modDate;
    @SerializedName("status")
    public Long status;
    @SerializedName("pub_date")
    public String pubDate;


    /**
     * Gson can build instances through this no-arg constructor. It has to be declared explicitly
     * because the Ads(Parcel) constructor removes the default one.
     */
    public Ads() {
    }

    /**
     * @return The address
     */
    public String getAddress() {
        return address;
    }

    /**
     * @param address The address
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return The categoryId
     */
    public Long getCategoryId() {
        return categoryId;
    }

    /**
     * @param categoryId The category_id
     */
    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * @return The categoryName
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * @param categoryName The category_name
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * @return The city
     */
    public String getCity() {
        return city;
    }

    /**
     * @param city The city
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return The cityArea
     */
    public String getCityArea() {
        return cityArea;
    }

    /**
     * @param cityArea The city_area
     */
    public void setCityArea(String cityArea) {
        this.cityArea = cityArea;
    }

    /**
     * @return The cityAreaId
     */
    public Long getCityAreaId() {
        return cityAreaId;
    }

    /**
     * @param cityAreaId The city_area_id
     */
    public void setCityAreaId(Long cityAreaId) {
        this.cityAreaId = cityAreaId;
    }

    /**
     * @return The cityId
     */
    public Long getCityId() {
        return cityId;
    }

    /**
     * @param cityId The city_id
     */
    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    /**
     * @return The contactEmail
     */
    public String getContactEmail() {
        return contactEmail;
    }

    /**
     * @param contactEmail The contact_email
     */
    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    /**
     * @return The contactName
     */
    public String getContactName() {
        return contactName;
    }

    /**
     * @param contactName The contact_name
     */
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * @return The coordLat
     */
    public String getCoordLat() {
        return coordLat;
    }

    /**
     * @param coordLat The coord_lat
     */
    public void setCoordLat(String coordLat) {
        this.coordLat = coordLat;
    }

    /**
     * @return The coordLong
     */
    public String getCoordLong() {
        return coordLong;
    }

    /**
     * @param coordLong The coord_long
     */
    public void setCoordLong(String coordLong) {
        this.coordLong = coordLong;
    }

    /**
     * @return The country
     */
    public String getCountry() {
        return country;
    }

    /**
     * @param country The country
     */
    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * @return The countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @param countryCode The country_code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * @return The currencyCode
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * @param currencyCode The currency_code
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * @return The customFields
     */
    public List<CustomField> getCustomFields() {
        return customFields;
    }

    /**
     * @param customFields The custom_fields
     */
    public void setCustomFields(List<CustomField> customFields) {
        this.customFields = customFields;
    }

    /**
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return The expiration
     */
    public String getExpiration() {
        return expiration;
    }

    /**
     * @param expiration The expiration
     */
    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    /**
     * @return The gotop
     */
    public Long getGotop() {
        return gotop;
    }

    /**
     * @param gotop The gotop
     */
    public void setGotop(Long gotop) {
        this.gotop = gotop;
    }

    /**
     * @return The highlight
     */
    public Long getHighlight() {
        return highlight;
    }

    /**
     * @param highlight The highlight
     */
    public void setHighlight(Long highlight) {
        this.highlight = highlight;
    }

    /**
     * @return The humanTime
     */
    public String getHumanTime() {
        // Unlike the other getters, this one does not return the stored field. humanTime is
        // formatted through AppUtils.formatHumanTime on every call, while setHumanTime and
        // writeToParcel use the raw value.
        return AppUtils.formatHumanTime(humanTime);
    }

    /**
     * @param humanTime The human_time
     */
    public void setHumanTime(String humanTime) {
        this.humanTime = humanTime;
    }

    /**
     * @return The id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return The img
     */
    public List<Img> getImg() {
        return img;
    }

    /**
     * @param img The img
     */
    public void setImg(List<Img> img) {
        this.img = img;
    }

    /**
     * @return The modDate
     */
    public String getModDate() {
        return modDate;
    }

    /**
     * @param modDate The mod_date
     */
    public void setModDate(String modDate) {
        this.modDate = modDate;
    }

    /**
     * @return The premium
     */
    public Long getPremium() {
        return premium;
    }

    /**
     * @param premium The premium
     */
    public void setPremium(Long premium) {
        this.premium = premium;
    }

    /**
     * @return The price
     */
    public String getPrice() {
        return price;
    }

    /**
     * @param price The price
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * @return The priceStatus
     */
    public Long getPriceStatus() {
        return priceStatus;
    }

    /**
     * @param priceStatus The price_status
     */
    public void setPriceStatus(Long priceStatus) {
        this.priceStatus = priceStatus;
    }

    /**
     * @return The pubDate
     */
    public String getPubDate() {
        return pubDate;
    }

    /**
     * @param pubDate The pub_date
     */
    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * @return The region
     */
    public String getRegion() {
        return region;
    }

    /**
     * @param region The region
     */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * @return The regionId
     */
    public Long getRegionId() {
        return regionId;
    }

    /**
     * @param regionId The region_id
     */
    public void setRegionId(Long regionId) {
        this.regionId = regionId;
    }

    /**
     * @return The showEmail
     */
    public Long getShowEmail() {
        return showEmail;
    }

    /**
     * @param showEmail The show_email
     */
    public void setShowEmail(Long showEmail) {
        this.showEmail = showEmail;
    }

    /**
     * @return The statusMessage
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * @param statusMessage The status_message
     */
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * @return The statusName
     */
    public String getStatusName() {
        return statusName;
    }

    /**
     * @param statusName The status_name
     */
    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * @return The tags
     */
    public String getTags() {
        return tags;
    }

    /**
     * @param tags The tags
     */
    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * @return The telephone
     */
    public String getTelephone() {
        return telephone;
    }

    /**
     * @param telephone The telephone
     */
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The userId
     */
    public Long getUserId() {
        return userId;
    }

    /**
     * @param userId The user_id
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * @return The userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName The user_name
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return The views
     */
    public Long getViews() {
        return views;
    }

    /**
     * @param views The views
     */
    public void setViews(Long views) {
        this.views = views;
    }

    /**
     * @return The zip
     */
    public String getZip() {
        return zip;
    }

    /**
     * @param zip The zip
     */
    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * @return The status
     */
    public Long getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(long status) {
        // Takes a primitive long, so status cannot be set back to null through this setter; the
        // value is boxed into the Long field.
        this.status = status;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The write order does not follow the field declarations: tags comes second, and status comes
     * right after id. It must match the Parcel constructor one for one. Adding a field means
     * inserting its write and its read at the same position; otherwise every later read gets the
     * wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.tags);
        // writeValue writes a type tag before the value, so a null Long survives the round trip.
        // writeString likewise keeps a null String.
        dest.writeValue(this.categoryId);
        dest.writeValue(this.priceStatus);
        dest.writeString(this.categoryName);
        dest.writeString(this.city);
        dest.writeString(this.cityArea);
        dest.writeValue(this.cityAreaId);
        dest.writeValue(this.cityId);
        dest.writeString(this.contactEmail);
        dest.writeString(this.contactName);
        dest.writeString(this.coordLat);
        dest.writeString(this.coordLong);
        dest.writeString(this.country);
        dest.writeString(this.countryCode);
        dest.writeString(this.currencyCode);
        // writeList writes each element through writeValue, so every CustomField has to be a type
        // that Parcel can write. A null list is written as a count of -1.
        dest.writeList(this.customFields);
        dest.writeString(this.description);
        dest.writeString(this.expiration);
        dest.writeValue(this.gotop);
        dest.writeValue(this.highlight);
        dest.writeString(this.humanTime);
        dest.writeValue(this.id);
        dest.writeValue(this.status);
        dest.writeString(this.statusMessage);
        dest.writeString(this.statusName);
        // Same rule as customFields: each Img element is written through writeValue.
        dest.writeList(this.img);
        dest.writeString(this.modDate);
        dest.writeValue(this.premium);
        dest.writeString(this.price);
        dest.writeString(this.pubDate);
        dest.writeString(this.region);
        dest.writeValue(this.regionId);
        dest.writeValue(this.showEmail);
        dest.writeString(this.telephone);
        dest.writeString(this.title);
        dest.writeValue(this.userId);
        dest.writeString(this.userName);
        dest.writeValue(this.views);
        dest.writeString(this.zip);
    }

    /**
     * Restores the fields in the order writeToParcel wrote them; reading any field out of place
     * shifts every value after it.
     */
    public Ads(Parcel in) {
        this.address = in.readString();
        this.tags = in.readString();
        // readValue returns a Long or null here, because writeToParcel wrote a Long or null at
        // this position.
        this.categoryId = (Long) in.readValue(Long.class.getClassLoader());
        this.priceStatus = (Long) in.readValue(Long.class.getClassLoader());
        this.categoryName = in.readString();
        this.city = in.readString();
        this.cityArea = in.readString();
        this.cityAreaId = (Long) in.readValue(Long.class.getClassLoader());
        this.cityId = (Long) in.readValue(Long.class.getClassLoader());
        this.contactEmail = in.readString();
        this.contactName = in.readString();
        this.coordLat = in.readString();
        this.coordLong = in.readString();
        this.country = in.readString();
        this.countryCode = in.readString();
        this.currencyCode = in.readString();
        // A fresh empty list is created first because readList appends into an existing list. When
        // a null list was written, nothing is appended and customFields ends up empty rather than
        // null.
        this.customFields = new ArrayList<CustomField>();
        // CustomField's class loader lets the Parcel find the element class while rebuilding each
        // item.
        in.readList(this.customFields, CustomField.class.getClassLoader());
        this.description = in.readString();
        this.expiration = in.readString();
        this.gotop = (Long) in.readValue(Long.class.getClassLoader());
        this.highlight = (Long) in.readValue(Long.class.getClassLoader());
        this.humanTime = in.readString();
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        // The boxed field can come back as null here.
        this.status = (Long) in.readValue(Long.class.getClassLoader());
        this.statusMessage = in.readString();
        this.statusName = in.readString();
        // Same as customFields: a new list is filled using Img's class loader, and it stays empty
        // when a null list was written.
        this.img = new ArrayList<Img>();
        in.readList(this.img, Img.class.getClassLoader());
        this.modDate = in.readString();
        this.premium = (Long) in.readValue(Long.class.getClassLoader());
        this.price = in.readString();
        this.pubDate = in.readString();
        this.region = in.readString();
        this.regionId = (Long) in.readValue(Long.class.getClassLoader());
        this.showEmail = (Long) in.readValue(Long.class.getClassLoader());
        this.telephone = in.readString();
        this.title = in.readString();
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.userName = in.readString();
        this.views = (Long) in.readValue(Long.class.getClassLoader());
        this.zip = in.readString();
    }

    /**
     * The platform finds this field by the name CREATOR to rebuild Ads from a Parcel, so it must
     * keep that name and stay public, static and final.
     */
    public static final Parcelable.Creator<Ads> CREATOR = new Parcelable.Creator<Ads>() {
        @Override
        public Ads createFromParcel(Parcel source) {
            return new Ads(source);
        }

        @Override
        public Ads[] newArray(int size) {
            // Used by Parcel when it reads an array of Ads; it returns an array of the given size
            // filled with nulls.
            return new Ads[size];
        }
    };
}
