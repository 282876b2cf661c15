// Stand-in for scrollgalleryview's MediaInfo, which no registry serves: one gallery page and the
// loader that fills it.
package unnamed;

public class GalleryItem {

    public final UrlImageLoader loader;

    public GalleryItem(UrlImageLoader loader) {
        this.loader = loader;
    }

    public static GalleryItem fromLoader(UrlImageLoader loader) {
        return new GalleryItem(loader);
    }
}
