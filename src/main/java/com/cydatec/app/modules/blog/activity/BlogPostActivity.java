/*
 * Shows one blog post whose id arrives as the "post_id" string extra. onCreate finds the views,
 * then loadPost fetches the post behind a progress dialog. On success the first result is stored
 * in post, and onPostLoaded binds it and only then attaches the share and link handlers, both of
 * which read post. A missing extra sends the user to BlogActivity, and a failed or empty response
 * closes the screen with a message.
 */
package com.cydatec.app.modules.blog.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cydatec.app.R;
import com.cydatec.app.modules.blog.model.BlogModel;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.BaseActivity;
import unnamed.BlogApi;
import unnamed.ThemeUtils;

public class BlogPostActivity extends BaseActivity {
    public ImageView backButton, imageView, shareButton, linkButton;
    public TextView titleView, dateView, viewsView;
    public WebView contentView;
    public ProgressDialog loadingDialog;
    public String postId;
    /**
     * Null until loadPost succeeds; bindPost and both button handlers read it.
     */
    public BlogModel post;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    public void setupFont() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iranian_sans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_post);
        setupFont();
        initViews();
        Intent in = getIntent();

        // Without post_id there is nothing to load, so the blog list is opened instead and this
        // screen finishes.
        if (in.hasExtra("post_id")) {
            this.postId = in.getStringExtra("post_id");
            loadPost();
        } else {
            Toast.makeText(this, getText(R.string.activity_blog_post_notFoundPost), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, BlogActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void bindPost() {
        titleView.setText(post.getTitle());
        dateView.setText(post.getDate());
        viewsView.setText(String.valueOf(post.getViews()));
        // An empty image string hides the image view. Otherwise Glide loads the image with the ALL
        // disk cache strategy and corners rounded by 5 px.
        if (post.getImg().equals(""))
            imageView.setVisibility(View.GONE);
        else {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transforms(new RoundedCorners(5));
            RequestBuilder<Drawable> request = Glide.with(this).load(post.getImg());
            request.apply(options);
            request.into(imageView);
        }
        setupWebView();
    }


    public void initViews() {
        shareButton = findViewById(R.id.iv_blog_post_share);
        linkButton = findViewById(R.id.iv_blog_post_link);
        backButton = findViewById(R.id.iv_blog_post_back);
        imageView = findViewById(R.id.iv_blog_post_img);
        titleView = findViewById(R.id.tv_blog_post_title);
        dateView = findViewById(R.id.iv_blog_post_date);
        viewsView = findViewById(R.id.iv_blog_post_count);
        contentView = findViewById(R.id.wv_blog_post_content);
        loadingDialog = new ProgressDialog(this);
        setupBackButton();
        applyTheme();
    }

    public void loadPost() {
        // The dialog stays up until one of the two callbacks dismisses it.
        loadingDialog.setMessage("در حال دریافت اطلاعات...");
        loadingDialog.show();

        new BlogApi(this).getPost(postId, new BlogApi.Callback<List<BlogModel>>() {
            @Override
            public void onSuccess(List<BlogModel> result) {
                loadingDialog.dismiss();
                // Only the first element of the result is used; an empty list is treated the same
                // as an error.
                if (result.size() > 0) {
                    post = result.get(0);
                    onPostLoaded();
                } else {
                    Toast.makeText(BlogPostActivity.this, "خطایی در نمایش مطلب مورد نظر وجود دارد.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                Toast.makeText(BlogPostActivity.this, "خطایی در نمایش مطلب مورد نظر وجود دارد.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    public void setupBackButton()

    {
        backButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public final void setupLinkButton() {
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slug is parsed as a full URL and opened in a Custom Tab that shows the page
                // title and adds the default share menu item.
                String blogUrl = post.getSlug();
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.addDefaultShareMenuItem();
                builder.setShowTitle(true);
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(BlogPostActivity.this, Uri.parse(blogUrl));
            }
        });
    }

    public void applyTheme() {
        ThemeUtils.init(this);
        Toolbar blog_toolbar = findViewById(R.id.toolbar_blog_post);
        blog_toolbar.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
    }

    /**
     * The share and link handlers are attached only here, after post is set, so taps before the
     * post arrives do nothing because those views have no listeners yet.
     */
    public void onPostLoaded() {
        bindPost();
        setupShareButton();
        setupLinkButton();
    }

    public void setupWebView() {
        // Image loading, DOM storage and hidden scrollbars are set before the content is loaded
        // below, so they apply to this page.
        contentView.getSettings().setLoadsImagesAutomatically(true);
        contentView.setHorizontalScrollBarEnabled(false);
        contentView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        contentView.setScrollbarFadingEnabled(true);
        contentView.getSettings().setDomStorageEnabled(true);
        contentView.setVerticalScrollBarEnabled(false);
        contentView.setBackgroundColor(getResources().getColor(R.color.fefefe));
        // Wraps the post HTML in a right-to-left div after a style block. The style loads the app
        // font from assets and sets 13px justified text with 2.5 line height, full-width images
        // with 8px rounded corners, and links without underlines. The post content is inserted as
        // it is.
        contentView.loadDataWithBaseURL("", "<style type=\"text/css\">" +
                "@font-face {" +
                "font-family: MyFont;" +
                "src: url(\"file:///android_asset/fonts/iranian_sans.ttf\")" +
                "}" +
                "body," +
                "* {" +
                "font-family: MyFont; " +
                "line-height: 2.5;" +
                "font-size: 13px;" +
                "text-align: justify;" +
                "}" +
                "img{ width:100%; height:auto; border-radius :8px;}" +
                "a {" +
                "text-decoration: none;" +
                "}" +
                "</style>" +
                "<div style=\"direction:rtl\">" + post.getContent() +
                "</div>", "text/html", "utf-8", null);
    }

    public final void setupShareButton() {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String blogUrl = post.getSlug();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is a fixed prefix followed by the title and the slug on separate
                // lines, offered through a system chooser.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "ارسال شده از اپلیکیشن \n" + post.getTitle() + "\n" + blogUrl);
                startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری به وسیله..."));
            }
        });
    }
}
