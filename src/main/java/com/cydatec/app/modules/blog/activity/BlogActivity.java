/*
 * Builds the blog list screen and sends every post request from three entry points: scrolling to
 * the bottom, pull-to-refresh, and choosing a category from the strip or from a slide. Each entry
 * point sets page and categoryId first and clears the adapter when it starts over. It then wraps
 * the request with answerFor, so the shared onSuccess and onError apply the response to the list.
 * onSuccess appends the results and advances page, which makes the next bottom-edge scroll fetch
 * the following page. The loading flag and the refresh indicator are reset by whichever of
 * onSuccess or onError runs.
 */
package com.cydatec.app.modules.blog.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.cydatec.app.R;
import com.cydatec.app.modules.blog.model.BlogCategoryModel;
import com.cydatec.app.modules.blog.model.BlogModel;
import com.cydatec.app.modules.blog.model.BlogSliderModel;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.BaseActivity;
import unnamed.BlogApi;
import unnamed.ThemeUtils;
import unnamed.SettingsStore;
import unnamed.BlogPostAdapter;
import unnamed.BlogCategoryAdapter;

/**
 * Blog list screen: a horizontal category strip, an optional image slider and a paged post list
 * that all share one page counter and one category id. It is also the callback for every post
 * request, so each response is appended to the list under the current page; answerFor passes on
 * only the responses to the page and category still current.
 */
public class BlogActivity extends BaseActivity implements BlogPostAdapter.PostViewHolder.OnPostClickListener, BlogApi.Callback<List<BlogModel>> {

    public RecyclerView postsRecycler, categoriesRecycler;
    public BlogPostAdapter postAdapter;
    public BlogApi blogApi;
    public ProgressWheel mainProgress, footerProgress;
    /**
     * Set true when a bottom-edge scroll schedules a request, and set false in onSuccess and
     * onError; no other path sets it.
     */
    public boolean loading = false;
    /**
     * The page the next request asks for. It starts at 1, is reset to 1 by category changes and by
     * refresh, and is incremented only in onSuccess.
     */
    public int page = 1;
    public SwipeRefreshLayout refreshLayout;
    public TextView notFoundView, titleView;
    /**
     * categoryId "0" is the unfiltered list: choosing it restores defaultTitle and, when the
     * slider setting is "1", the slider. headerTitle is the title on screen, and defaultTitle is
     * read from settings in onCreate.
     */
    public String categoryId = "0", headerTitle, defaultTitle;
    public ImageView backButton;
    public SettingsStore settings;
    public SliderLayout slider;
    /**
     * The SHOW_SLIDER_BLOG setting as read in setupSlider; "0" means slides are never fetched.
     */
    public String showSlider;
    public List<BlogSliderModel> sliderItems;
    /**
     * Set only when the category request succeeds; until then it is null, which the slide click
     * loop checks before it searches.
     */
    public List<BlogCategoryModel> categories;
    public NestedScrollView scrollView;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the configured font to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    public void setupFont() {
        // Sets the process-wide Calligraphy default: the font is an asset path, and the fontPath
        // attribute lets a layout override it for a single view.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iranian_sans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);
        setupFont();
        // initViews must run first because it creates settings, which setupSlider reads.
        // setupPosts creates postAdapter before any request below can deliver posts into it.
        initViews();
        setupCategories();
        setupSlider();
        setupPosts();

        blogApi = new BlogApi(this);
        // This first request goes through getPosts, tagged with page 1 and the initial category
        // "0"; every later request goes through getCategoryPosts.
        blogApi.getPosts(1, answerFor(1, categoryId));
        defaultTitle = settings.getString("BLOG_DEFAULT_NAME", "وبلاگ");
        headerTitle = defaultTitle;
        titleView.setText(headerTitle);

    }

    public void initViews() {
        backButton = findViewById(R.id.iv_blog_back);
        mainProgress = findViewById(R.id.blog_progress_wheel_main);
        footerProgress = findViewById(R.id.blog_progress_wheel_footer);
        postsRecycler = findViewById(R.id.rv_blog);
        notFoundView = findViewById(R.id.tv_blog_not_found);
        titleView = findViewById(R.id.tv_blog_title);
        scrollView = findViewById(R.id.nestedScrollView_blog);
        // settings is created here, so any code that reads a setting has to run after initViews.
        settings = new SettingsStore(this);
        setupBackButton();
        applyTheme();
    }

    public void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void applyTheme() {
        // ThemeUtils.init runs before the getColor lookups. Color.parseColor throws
        // IllegalArgumentException if a stored color string is not in a format it accepts, such as
        // "#RRGGBB".
        ThemeUtils.init(this);
        TextView titleView = (TextView) findViewById(R.id.tv_blog_title);
        titleView.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
        Toolbar blog_toolbar = findViewById(R.id.toolbar_blog);
        blog_toolbar.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
    }

    public void setupCategories() {
        categoriesRecycler = findViewById(R.id.rv_blog_category);
        categoriesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        final BlogCategoryAdapter categoryAdapter = new BlogCategoryAdapter(new BlogCategoryAdapter.CategoryViewHolder.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(BlogCategoryModel category) {
                // page goes back to 1 and the adapter is cleared, so this response starts a fresh
                // list instead of being appended to the previous category's posts.
                page = 1;
                categoryId = String.valueOf(category.getId());
                // Example: a category with id 0 gives "0", which brings back the default title and
                // shows the slider again when the setting is "1". Id 7 gives "7", which hides the
                // slider and shows that category's name.
                if (categoryId.equals("0")) {
                    if (showSlider.equals("1"))
                        slider.setVisibility(View.VISIBLE);
                    headerTitle = defaultTitle;
                } else {
                    slider.setVisibility(View.GONE);
                    headerTitle = category.getName();
                }
                titleView.setText(headerTitle);
                // mainProgress stays visible until onSuccess or onError hides it.
                mainProgress.setVisibility(View.VISIBLE);
                postAdapter.clear();
                blogApi.getCategoryPosts(page, String.valueOf(category.getId()), answerFor(page, categoryId));
            }
        });
        categoriesRecycler.setAdapter(categoryAdapter);

        // If this request fails, the strip stays empty and categories stays null. A slider click
        // of type "category" with a nonzero value then finds no title and keeps the previous one.
        new BlogApi(this).getCategories(new BlogApi.Callback<List<BlogCategoryModel>>() {
            @Override
            public void onSuccess(List<BlogCategoryModel> result) {
                // Kept so that a slide of type "category" can look up a title by its id.
                categories = result;
                categoryAdapter.setCategories(result);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    public void setupSlider() {
        slider = findViewById(R.id.slider_blog_img);
        // Defaults to "1" when unset. Any value other than "0" fetches slides, but only "1" lets a
        // later category-0 selection show the slider again.
        showSlider = settings.getString("SHOW_SLIDER_BLOG", "1");
        if (showSlider.equals("0"))
            slider.setVisibility(View.GONE);
        else
            new BlogApi(this).getSliders(new BlogApi.Callback<List<BlogSliderModel>>() {
                @Override
                public void onSuccess(List<BlogSliderModel> result) {
                    // An empty slide list hides the slider instead of leaving an empty area.
                    if (result.size() <= 0) {
                        slider.setVisibility(View.GONE);
                    } else {
                        sliderItems = result;
                        for (int i = 0; i < result.size(); i++) {
                            DefaultSliderView sliderItem = new DefaultSliderView(BlogActivity.this);
                            sliderItem.image(result.get(i).getImg());
                            sliderItem.setScaleType(BaseSliderView.ScaleType.Fit);
                            // The click target is carried in the slide's bundle
                            Bundle bundle = new Bundle();
                            bundle.putString("type", result.get(i).getType());
                            bundle.putString("value", result.get(i).getValue());
                            sliderItem.bundle(bundle);
                            sliderItem.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slide) {
                                    // Three slide types are handled. "link" opens value as a URI
                                    // through ACTION_VIEW, "category" switches the list the same
                                    // way a strip tap does, and "post" opens BlogPostActivity with
                                    // value as post_id. Any other type does nothing.
                                    if (slide.getBundle().getString("type").equals("link")) {
                                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(slide.getBundle().getString("value")));
                                        startActivity(in);
                                    } else if (slide.getBundle().getString("type").equals("category")) {
                                        page = 1;
                                        // Here the id arrives as a string, so the title is found
                                        // by comparing each loaded category's id as a string. If
                                        // none matches, headerTitle keeps its previous value.
                                        categoryId = slide.getBundle().getString("value");
                                        if (categoryId.equals("0")) {
                                            if (showSlider.equals("1"))
                                                slider.setVisibility(View.VISIBLE);
                                            headerTitle = defaultTitle;
                                        } else {
                                            slider.setVisibility(View.GONE);
                                            for (int i = 0; categories != null && i < categories.size(); i++) {
                                                if (String.valueOf(categories.get(i).getId()).equals(categoryId)) {
                                                    headerTitle = categories.get(i).getName();
                                                    break;
                                                }
                                            }
                                        }
                                        titleView.setText(headerTitle);
                                        mainProgress.setVisibility(View.VISIBLE);
                                        postAdapter.clear();
                                        // The same reset and request as a strip tap, except that
                                        // the id comes from the slide's value.
                                        blogApi.getCategoryPosts(page, categoryId, answerFor(page, categoryId));
                                    } else if (slide.getBundle().getString("type").equals("post")) {
                                        Intent in = new Intent(BlogActivity.this, BlogPostActivity.class);
                                        in.putExtra("post_id", String.valueOf(slide.getBundle().getString("value")));
                                        startActivity(in);
                                    }
                                }
                            });
                            slider.addSlider(sliderItem);
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    slider.setVisibility(View.GONE);
                }
            });
    }

    public final void setupPosts() {
        mainProgress = findViewById(R.id.blog_progress_wheel_main);
        footerProgress = findViewById(R.id.blog_progress_wheel_footer);
        postsRecycler.setLayoutManager(new LinearLayoutManager(this));
        postAdapter = new BlogPostAdapter(this);
        postsRecycler.setAdapter(postAdapter);
        // With nested scrolling off, the recycler lays out all its items inside the
        // NestedScrollView, whose scroll position drives the paging below.
        postsRecycler.setNestedScrollingEnabled(false);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Load the next page once the bottom is reached
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // The loading flag stops repeated bottom-edge events from queuing more than
                    // one request during the 2 s delay and while the request is on its way. It is
                    // cleared when the response arrives.
                    if (!loading) {
                        // The bottom is reached when scrollY exactly equals the content height
                        // minus the viewport height. For example, 3000 px of content in a 1200 px
                        // viewport triggers only at scrollY 1800.
                        footerProgress.setVisibility(View.VISIBLE);
                        loading = true;
                        // page and categoryId are read when the runnable runs after 2000 ms, not
                        // when the scroll happened, so a category switch during the delay makes
                        // this request ask for the new category. The isFinishing check skips the
                        // request if the activity is closing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) return;
                                blogApi.getCategoryPosts(page, categoryId, answerFor(page, categoryId));
                                // The footer wheel is hidden as soon as the request is sent, so it
                                // shows only during the delay; loading stays true until the
                                // response arrives.
                                footerProgress.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }
                }
            }
        });

        refreshLayout = findViewById(R.id.waveSwipe_blog);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh also waits 2 s, then restarts from page 1 of the current
                        // category. Both progress wheels are hidden because the swipe indicator
                        // stands in for them, and onSuccess or onError stops the indicator.
                        if (isFinishing()) return;
                        page = 1;
                        footerProgress.setVisibility(View.GONE);
                        mainProgress.setVisibility(View.GONE);
                        postAdapter.clear();
                        blogApi.getCategoryPosts(page, categoryId, answerFor(page, categoryId));
                    }
                }, 2000);
            }
        });
    }


    @Override
    public void onSuccess(List<BlogModel> result) {
        // Every accepted success hides all three indicators and clears loading before the result
        // is applied.
        mainProgress.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        notFoundView.setVisibility(View.GONE);
        loading = false;
        refreshLayout.setRefreshing(false);
        // Only an empty first page shows the not-found message. An empty later page adds nothing,
        // so the list stays as it was.
        if (page == 1 && result.isEmpty()) {
            notFoundView.setVisibility(View.VISIBLE);
            notFoundView.setText("موردی یافت نشد");
        } else {
            postAdapter.addPosts(result);
        }
        // page advances after every success, empty or not. Example: page 2 answered with ten posts
        // appends them and sets page to 3, so the next bottom-edge scroll asks for page 3.
        page++;
    }

    /**
     * The callback for one post request. Its response reaches onSuccess or onError only while page
     * and categoryId still hold what it asked for, so a response that a category switch or a
     * refresh has overtaken is dropped.
     */
    public BlogApi.Callback<List<BlogModel>> answerFor(final int askedPage, final String askedCategory) {
        // Example: page 1 of category "0" is in flight when the user taps category "5". page is
        // still 1, but "0" no longer equals "5", so the late response is dropped. In the same way,
        // a page-3 request overtaken by a refresh that set page to 1 is dropped.
        return new BlogApi.Callback<List<BlogModel>>() {
            @Override
            public void onSuccess(List<BlogModel> result) {
                if (askedPage == page && askedCategory.equals(categoryId))
                    BlogActivity.this.onSuccess(result);
            }

            @Override
            public void onError(int code, String message) {
                if (askedPage == page && askedCategory.equals(categoryId))
                    BlogActivity.this.onError(code, message);
            }
        };
    }

    @Override
    public void onPostClick(BlogModel post) {
        Intent in = new Intent(BlogActivity.this, BlogPostActivity.class);
        // BlogPostActivity needs the id as a string extra under "post_id"; without it that screen
        // returns to this list.
        in.putExtra("post_id", String.valueOf(post.getId()));
        startActivity(in);
    }

    @Override
    public void onError(int code, String message) {
        // An error keeps page unchanged, so the next scroll to the bottom asks for the same page
        // again. The main and footer progress views are hidden.
        Toast.makeText(this, R.string.error_api, Toast.LENGTH_SHORT).show();
        mainProgress.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        loading = false;
        refreshLayout.setRefreshing(false);
    }
}
