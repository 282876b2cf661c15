/*
 * Holds the object nested under a reply's "data" key, with Gson filling each public field from the
 * JSON key named in its @SerializedName; the accessors only read or replace those fields, and any
 * key absent from the JSON leaves its field null.
 */
package com.cydatec.app.modules.panel.model;

import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("action")
    public String mAction;
    @SerializedName("param")
    public String mParam;
    /**
     * Gson binds the nested "user_data" object recursively into a UserData instance.
     */
    @SerializedName("user_data")
    public UserData mUserData;
    @SerializedName("validation_type")
    public String mValidationType;

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    public String getParam() {
        return mParam;
    }

    public void setParam(String param) {
        this.mParam = param;
    }

    public UserData getUserData() {
        return mUserData;
    }

    public void setUserData(UserData userData) {
        this.mUserData = userData;
    }

    public String getValidationType() {
        return mValidationType;
    }

    public void setValidationType(String validationType) {
        this.mValidationType = validationType;
    }
}
