package com.cydatec.app.modules.blog.model;

import com.google.gson.annotations.Expose;

/**
 * One blog post as the blog list and the post screen show it; content is HTML.
 */
public class BlogModel {

    /**
     * id and views are boxed, so a post without them gives null rather than 0. Unboxing them
     * unchecked throws.
     */
    @Expose
    public Long id;
    @Expose
    public String title;
    @Expose
    public String date;
    @Expose
    public Long views;
    @Expose
    public String img;
    @Expose
    public String slug;
    @Expose
    public String content;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public Long getViews() {
        return views;
    }

    public String getImg() {
        return img;
    }

    public String getSlug() {
        return slug;
    }

    public String getContent() {
        return content;
    }
}
