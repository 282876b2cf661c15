/*
 * Gson target for a wallet reply, with the user's credit as raw and formatted strings plus a list
 * of Pack entries, each bound by the same annotation rules.
 */
package com.cydatec.app.modules.panel.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletModel {

    @SerializedName("credit_user")
    public String creditUser;
    @SerializedName("credit_user_formatted")
    public String creditUserFormatted;
    /**
     * Stays null rather than empty when the JSON has no "packs" key, so callers iterating it must
     * check first.
     */
    @Expose
    public List<Pack> packs;

    public String getCreditUser() {
        return creditUser;
    }

    public String getCreditUserFormatted() {
        return creditUserFormatted;
    }

    public List<Pack> getPacks() {
        return packs;
    }

    public void setCreditUser(String creditUser) {
        this.creditUser = creditUser;
    }

    public void setCreditUserFormatted(String creditUserFormatted) {
        this.creditUserFormatted = creditUserFormatted;
    }

    public void setPacks(List<Pack> packs) {
        this.packs = packs;
    }
}
