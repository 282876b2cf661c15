/*
 * Top-level shape of a login reply, where Gson binds "data", "message" and "status", and Data in
 * turn binds the nested object.
 */
package com.cydatec.app.modules.panel.model;

import com.google.gson.annotations.SerializedName;

public class Login {

    @SerializedName("data")
    public Data mData;
    @SerializedName("message")
    public String mMessage;
    /**
     * Boxed Long, so an absent "status" stays null, and unboxing it to long would throw
     * NullPointerException.
     */
    @SerializedName("status")
    public Long mStatus;

    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        this.mData = data;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public Long getStatus() {
        return mStatus;
    }

    public void setStatus(Long status) {
        this.mStatus = status;
    }
}
