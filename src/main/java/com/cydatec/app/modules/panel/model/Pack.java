/*
 * One entry of WalletModel's packs list, pairing numeric price and reward values with ready-made
 * display strings, plus an id, a title and a market id; the accessors only read or write the
 * public fields.
 */
package com.cydatec.app.modules.panel.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pack {

    @Expose
    public Long id;
    @SerializedName("market_id")
    public String marketId;
    @Expose
    public Long price;
    /**
     * Arrives from the JSON as given, and nothing here derives it from price.
     */
    @SerializedName("price_formatted")
    public String priceFormatted;
    @Expose
    public Long reward;
    @SerializedName("reward_formatted")
    public String rewardFormatted;
    @Expose
    public String title;

    public Long getId() {
        return id;
    }

    public String getMarketId() {
        return marketId;
    }

    public Long getPrice() {
        return price;
    }

    public String getPriceFormatted() {
        return priceFormatted;
    }

    public Long getReward() {
        return reward;
    }

    public String getRewardFormatted() {
        return rewardFormatted;
    }

    public String getTitle() {
        return title;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public void setPriceFormatted(String priceFormatted) {
        this.priceFormatted = priceFormatted;
    }

    public void setReward(Long reward) {
        this.reward = reward;
    }

    public void setRewardFormatted(String rewardFormatted) {
        this.rewardFormatted = rewardFormatted;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
