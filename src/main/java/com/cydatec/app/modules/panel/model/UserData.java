/*
 * Plain holder that Gson fills from the login reply. Fields whose names equal their JSON keys
 * carry @Expose, and the snake_case keys are mapped through @SerializedName. Every value is a
 * String, ids, coordinates, dates and credit included. The class has getters only, so it is read
 * after parsing, not changed.
 */
package com.cydatec.app.modules.panel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The account under "user_data" in a login reply. AppDatabase.saveUser copies every field into its
 * user table; token is what the signed-in calls send.
 */
public class UserData {

    /**
     * The server's account id, kept as text exactly as sent.
     */
    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public String email;
    @Expose
    public String mobile;
    @Expose
    public String region;
    @SerializedName("region_id")
    public String regionId;
    @Expose
    public String city;
    @SerializedName("city_id")
    public String cityId;
    @Expose
    public String token;
    /**
     * cityArea and cityAreaId come from two separate keys and are held apart, as region/regionId,
     * city/cityId and country/countryId are; neither is derived from the other here.
     */
    @SerializedName("city_area")
    public String cityArea;
    @SerializedName("city_area_id")
    public String cityAreaId;
    @Expose
    public String zip;
    @Expose
    public String username;
    @Expose
    public String website;
    @SerializedName("phone_land")
    public String phoneLand;
    @Expose
    public String country;
    @SerializedName("country_id")
    public String countryId;
    @Expose
    public String company;
    @Expose
    public String address;
    /**
     * Coordinates stay as the server's text; parse them before any arithmetic, and expect null
     * when a key is missing from the reply.
     */
    @SerializedName("location_lat")
    public String locationLat;
    @SerializedName("location_long")
    public String locationLong;
    /**
     * Dates are kept as the text the server sent; nothing here parses or formats them.
     */
    @SerializedName("reg_date")
    public String regDate;
    @SerializedName("mod_date")
    public String modDate;
    @Expose
    public String info;
    /**
     * credit_user and credit_user_formatted are two separate keys of the reply; the formatted
     * value is taken as sent, not built here from creditUser.
     */
    @SerializedName("credit_user")
    public String creditUser;
    @SerializedName("credit_user_formatted")
    public String creditUserFormatted;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRegion() {
        return region;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getCity() {
        return city;
    }

    public String getCityId() {
        return cityId;
    }

    public String getToken() {
        return token;
    }

    public String getCityArea() {
        return cityArea;
    }

    public String getCityAreaId() {
        return cityAreaId;
    }

    public String getZip() {
        return zip;
    }

    public String getUsername() {
        return username;
    }

    public String getWebsite() {
        return website;
    }

    public String getPhoneLand() {
        return phoneLand;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getLocationLat() {
        return locationLat;
    }

    public String getLocationLong() {
        return locationLong;
    }

    public String getRegDate() {
        return regDate;
    }

    public String getModDate() {
        return modDate;
    }

    public String getInfo() {
        return info;
    }

    public String getCreditUser() {
        return creditUser;
    }

    public String getCreditUserFormatted() {
        return creditUserFormatted;
    }
}
