package com.cydatec.app.modules.blog.model;

import com.google.gson.annotations.Expose;

/**
 * One slide above the blog list. type says what value is: a link, a category id or a post id.
 */
public class BlogSliderModel {

    @Expose
    public String img;
    @Expose
    public String type;
    /**
     * value stays text even when type makes it a category or post id.
     */
    @Expose
    public String value;

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
