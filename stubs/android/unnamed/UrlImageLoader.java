// Stand-in for scrollgalleryview's image loader, which no registry serves: loads one image url into
// an ImageView with Glide.
package unnamed;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class UrlImageLoader {

    public final String url;

    public UrlImageLoader(String url) {
        this.url = url;
    }

    public void loadMedia(ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
