package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One ad category as the server lists it and AppDatabase stores it. parent is the cat_id of the
 * category above, 0 at the top level; showPrice 0 means ads of this category carry no price.
 */
public class Category {
    @SerializedName("cat_id")
    public int catId;
    @SerializedName("cat_name")
    public String catName;
    @Expose
    public int parent;
    @Expose
    public String last;
    @Expose
    public String img;
    /**
     * The count arrives as text, not as a number.
     */
    @Expose
    public String count;
    @Expose
    public String slug;
    @Expose
    public String description;
    @Expose
    public String link;
    @SerializedName("show_price")
    public int showPrice;

    /**
     * Gson can build an instance through this empty constructor and then set the fields.
     */
    public Category() {
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getLast() {
        return last;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCount() {
        return count;
    }

    public String getSlug() {
        return slug;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public int getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(int showPrice) {
        this.showPrice = showPrice;
    }
}
