// Stand-in for the scrollgalleryview library's ScrollGalleryView, which no registry serves: a pager
// of images over a strip of thumbnails; a thumbnail tap opens its page, and with zoom on a tap on
// the image doubles it. Pages are plain views, so the fragment manager is only kept.
package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.GalleryItem;

public class ScrollGalleryView extends LinearLayout {

    public final ViewPager viewPager;
    public final HorizontalScrollView thumbnailScroll;
    public final LinearLayout thumbnails;
    public final List<GalleryItem> items = new ArrayList<>();
    public FragmentManager fragmentManager;
    public int thumbnailSize = 100;
    public boolean zoomEnabled;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new GalleryAdapter());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        thumbnails = new LinearLayout(context);
        thumbnailScroll = new HorizontalScrollView(context);
        thumbnailScroll.addView(thumbnails);
        thumbnailScroll.setVisibility(GONE);
        addView(thumbnailScroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ScrollGalleryView setThumbnailSize(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
        return this;
    }

    public ScrollGalleryView setZoom(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        return this;
    }

    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public ScrollGalleryView setCurrentItem(int i) {
        viewPager.setCurrentItem(i, false);
        return this;
    }

    public ScrollGalleryView addMedia(List<GalleryItem> media) {
        float density = getResources().getDisplayMetrics().density;
        for (GalleryItem item : media) {
            final int position = items.size();
            items.add(item);
            ImageView thumbnail = new ImageView(getContext());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setBackgroundColor(Color.DKGRAY);
            int size = (int) (thumbnailSize * density);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(2, 2, 2, 2);
            thumbnails.addView(thumbnail, params);
            item.loader.loadMedia(thumbnail);
            thumbnail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position, true);
                }
            });
        }
        viewPager.getAdapter().notifyDataSetChanged();
        return this;
    }

    public ScrollGalleryView showThumbnails() {
        thumbnailScroll.setVisibility(VISIBLE);
        return this;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            items.get(position).loader.loadMedia(image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (zoomEnabled) {
                        // With zoom on, a tap switches the page between 1x and 2x scale about its
                        // centre. The library's zoomable pages instead pinch-zoom through a photo
                        // view.
                        float scale = image.getScaleX() > 1f ? 1f : 2f;
                        image.setScaleX(scale);
                        image.setScaleY(scale);
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
