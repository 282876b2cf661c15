/*
 * Shows the images of the ad passed in the intent in a full-screen, zoomable scrolling gallery
 * with thumbnails. It opens at the image named by an optional url extra. A label reads image N of
 * M: onCreate sets it for the starting image, and PageChangeListener rewrites it on each page
 * change, both styled through toSpannable with the same bundled font. A close button finishes the
 * activity.
 */
package com.cydatec.app.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydatec.app.R;
import com.cydatec.app.datamodel.Ads;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.GalleryItem;
import unnamed.UrlImageLoader;

public class ImageGalleryActivity extends BaseActivity {

    public ScrollGalleryView galleryView;
    public Ads ads;
    public TextView pageNumberView;
    /**
     * Total number of images, fixed in onCreate and used as M in every label.
     */
    public int imageCount;

    /**
     * 0-based index of the image to open at. It stays 0 unless an image url equals initialUrl.
     */
    public int currentIndex = 0;
    public String initialUrl = "";

    /**
     * Sets the app-wide Calligraphy default font and the attribute that lets a view override it.
     * onCreate calls this after the layout is inflated.
     */
    public void initFont() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iranian_sans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    public void setupCloseButton() {
        ImageView closeButton = (ImageView) findViewById(R.id.close_image_gallery);

        closeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_gallery);
        initFont();

        // The intent is expected to carry a parcelable Ads under the ads key, because its image
        // list is read without a check.
        ads = getIntent().getParcelableExtra("ads");

        Intent intent = getIntent();
        if (intent.hasExtra("url")) {
            initialUrl = intent.getStringExtra("url");
        }

        pageNumberView = (TextView) findViewById(R.id.imageNumber);
        imageCount = ads.getImg().size();

        List<GalleryItem> galleryItems = new ArrayList<>();

        // The gallery opens at the image whose url was passed in, if any
        for (int i = 0; i < ads.getImg().size(); i++) {
            galleryItems.add(GalleryItem.fromLoader(new UrlImageLoader(ads.getImg().get(i).getUrl())));
            // If several images share the url, the last match wins. For example, with three images
            // and a match at index 1, currentIndex becomes 1 and the label shows 2 and 3.
            if (ads.getImg().get(i).getUrl().equals(initialUrl)) {
                currentIndex = i;
            }
        }

        String text = " عکس " + AppUtils.formatNumber(String.valueOf(currentIndex + 1)) + " از " + AppUtils.formatNumber(String.valueOf(imageCount));

        pageNumberView.setText(toSpannable(text));
        galleryView = (ScrollGalleryView) findViewById(R.id.image_gallery_view);

        // Items are added in the ad's image order, so pager positions line up with the indices
        // that currentIndex and the label use.
        galleryView
                .setThumbnailSize(50)
                .setZoom(true)
                .setFragmentManager(getSupportFragmentManager())
                .setCurrentItem(currentIndex)
                .addMedia(galleryItems);

        galleryView.setCurrentItem(currentIndex);
        galleryView.showThumbnails();

        galleryView.addOnPageChangeListener(new PageChangeListener());
        setupCloseButton();
    }

    /**
     * An inner class, so it can update the activity's pageNumberView using imageCount.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // The page position is 0-based, so 1 is added to match the label built in onCreate.
            String text = " عکس " + AppUtils.formatNumber(String.valueOf(position + 1)) + " از " + AppUtils.formatNumber(String.valueOf(imageCount));
            pageNumberView.setText(toSpannable(text));
        }
    }

    /**
     * Wraps the whole text in one typeface span. The font is requested from assets on every call:
     * once at start and once per page change.
     */
    public final Spannable toSpannable(String text) {

        Typeface typeface = TypefaceUtils.load(getAssets(), "fonts/iranian_sans.ttf");
        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(typeface);

        Spannable spannable = new SpannableString(text);
        // The span runs from 0 to the text's length, so every character gets the font. The
        // exclusive flags keep it from spreading to text inserted at either edge.
        spannable.setSpan(typefaceSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }
}
