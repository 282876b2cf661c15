package unnamed;

import android.graphics.Bitmap;

/**
 * One picture of the ad form. A picked picture is shown from its bitmap while it uploads
 * (uploaded "no", tempId naming the upload) and then kept under the name the server gave it
 * (uploaded "ok"); a picture of an ad being edited comes with its url instead. The image name is
 * what add-ads and edit-ads send.
 */
public class AdsImageItem {

    public String tempId;
    public String url;
    public String uploaded;
    public String id;
    public String imageName;
    public Bitmap bitmap;

    public AdsImageItem() {
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUploaded() {
        return uploaded;
    }

    public void setUploaded(String uploaded) {
        this.uploaded = uploaded;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
