package com.cydatec.app.modules.blog.model;

import com.google.gson.annotations.SerializedName;

/**
 * Plain holder for one blog category; every field is a boxed type, so any key absent from the
 * source data leaves that field null rather than zero or empty.
 */
public class BlogCategoryModel {

    /**
     * Each annotation value is the key name the field is bound to; renaming a Java field is
     * harmless, but changing one of these strings breaks the mapping.
     */
    @SerializedName("count")
    public Long mCount;
    @SerializedName("description")
    public String mDescription;
    @SerializedName("id")
    public Long mId;
    @SerializedName("img")
    public String mImg;
    @SerializedName("link")
    public String mLink;
    @SerializedName("name")
    public String mName;
    /**
     * Holds another category's id as a Long; it is stored as given and never checked against mId
     * here.
     */
    @SerializedName("parent")
    public Long mParent;

    /**
     *
     * @return
     * The count
     */
    public Long getCount() {
        // Can return null when the key was absent; unboxing it straight into a long throws.
        return mCount;
    }

    /**
     *
     * @return
     * The description
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     *
     * @return
     * The id
     */
    public Long getId() {
        return mId;
    }

    /**
     *
     * @return
     * The img
     */
    public String getImg() {
        return mImg;
    }

    /**
     *
     * @return
     * The link
     */
    public String getLink() {
        return mLink;
    }

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return mName;
    }

    /**
     *
     * @return
     * The parent
     */
    public Long getParent() {
        return mParent;
    }

    /**
     *
     * @param count
     * The count
     */
    public void setCount(Long count) {
        this.mCount = count;
    }

    /**
     *
     * @param description
     * The description
     */
    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(Long id) {
        this.mId = id;
    }

    /**
     *
     * @param img
     * The img
     */
    public void setImg(String img) {
        this.mImg = img;
    }

    /**
     *
     * @param link
     * The link
     */
    public void setLink(String link) {
        this.mLink = link;
    }

    /**
     *
     * @param name
     * The name
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     *
     * @param parent
     * The parent
     */
    public void setParent(Long parent) {
        this.mParent = parent;
    }

}
