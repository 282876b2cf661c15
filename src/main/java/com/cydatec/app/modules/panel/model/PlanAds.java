package com.cydatec.app.modules.panel.model;

import com.google.gson.annotations.Expose;

/**
 * One paid option offered for an ad (type pay_per_post, premium, top, highlight or renew). active
 * is "1" when already in force, "3" when hidden; price is a whole number as text; content is HTML.
 */
public class PlanAds {

    @Expose
    public String type;
    /**
     * active is text; compare it with "1" and "3" as strings.
     */
    @Expose
    public String active;
    @Expose
    public String title;
    @Expose
    public String content;
    /**
     * AppUtils.formatPrice shows it grouped, e.g. "12000" as "۱۲,۰۰۰".
     */
    @Expose
    public String price;

    public String getType() {
        return type;
    }

    public String getActive() {
        return active;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }
}
