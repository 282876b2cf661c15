/*
 * Shows the ads of one category as a paged list, with endless scrolling for more pages and
 * pull-to-refresh that starts again from page 1. The category id and name come from intent extras,
 * and "category_id" is required. Each page is requested through AdsApiClient with this activity as
 * the callback. onSuccess and onFailure hide the progress indicators, and onSuccess moves the
 * shared page counter forward. The initial load, the scroll listener and the refresh listener all
 * read that counter. Tapping a row opens AdsActivity with the tapped ad.
 */
package com.cydatec.app.modules.category.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatec.app.R;
import com.cydatec.app.activity.AdsActivity;
import com.cydatec.app.datamodel.Ads;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AdsAdapter;
import unnamed.AdsApiClient;
import unnamed.BaseActivity;
import unnamed.EndlessScrollHelper;
import unnamed.OnLoadMoreListener;
import unnamed.ThemeUtils;

/**
 * Implements both the row-click listener handed to AdsAdapter and the API callback, so every page
 * request made here reports back to onSuccess or onFailure.
 */
public class CategoryAdsActivity extends BaseActivity implements AdsAdapter.AdViewHolder.AdClickListener, AdsApiClient.ApiCallback<List<Ads>> {

    // ui
    public ImageView backButton;
    public WaveSwipeRefreshLayout swipeRefresh;
    public ProgressWheel mainProgress;
    public ProgressWheel footerProgress;
    public RecyclerView adsRecyclerView;
    public TextView notFoundText;
    public TextView titleText;
    public AdsAdapter adapter;

    public AdsApiClient adsLoader;
    public String categoryId;
    public String categoryName;
    /**
     * Holds the number of the next page to request. It starts at 1, goes up by one after each
     * successful response, and is set back to 1 on refresh.
     */
    public int page = 1;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Sets the process-wide Calligraphy default font. attachBaseContext wraps each context so
     * inflated text views pick up that font.
     */
    public void initFont(){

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
        setContentView(R.layout.activity_category_ads);

        initFont();
        initViews();

        // Fails fast before any request when the required extra is missing. "category_name" is not
        // checked.
        if (!getIntent().hasExtra("category_id")) throw new IllegalStateException("category id send is null");

        categoryId = getIntent().getStringExtra("category_id");
        categoryName = getIntent().getStringExtra("category_name");

        // The scroll listener only reads adsLoader when it fires, so building the list before the
        // client exists is fine. The first request passes a literal 1, which matches the starting
        // value of page.
        initList();
        adsLoader = new AdsApiClient<>(this);
        adsLoader.getAllAdsInCategory(1, "free", categoryId, this);

        titleText.setText("دسته بندی " + categoryName);
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_category_ads_back);
        mainProgress = (ProgressWheel) findViewById(R.id.category_ads_progress_wheel_main);
        footerProgress = (ProgressWheel) findViewById(R.id.category_ads_progress_wheel_footer);
        adsRecyclerView = (RecyclerView) findViewById(R.id.rv_category_ads);
        notFoundText = (TextView) findViewById(R.id.tv_category_ads_not_found);
        titleText = (TextView) findViewById(R.id.tv_category_ads_title);
        initBackButton();
        applyTheme();
    }

    public void initBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Color.parseColor throws IllegalArgumentException if ThemeUtils returns a string it cannot
     * parse, so the theme values must be valid color strings.
     */
    public void applyTheme() {
        ThemeUtils.init(this);

        TextView toolbarTitle = (TextView) findViewById(R.id.tv_category_ads_title);
        toolbarTitle.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_category_ads);
        toolbar.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
    }

    public final void initList() {
        mainProgress = (ProgressWheel) findViewById(R.id.category_ads_progress_wheel_main);
        footerProgress = (ProgressWheel) findViewById(R.id.category_ads_progress_wheel_footer);

        adsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdsAdapter(this);
        adsRecyclerView.setAdapter(adapter);
        EndlessScrollHelper scrollHelper = new EndlessScrollHelper();
        scrollHelper.attach(adsRecyclerView, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                footerProgress.setVisibility(View.VISIBLE);
                // Reuses page, which onSuccess has already advanced, so after page 1 arrives
                // this asks for page 2.
                adsLoader.getAllAdsInCategory(page, "free", categoryId, CategoryAdsActivity.this);
            }
        });

        // refresh action
        swipeRefresh = (WaveSwipeRefreshLayout) findViewById(R.id.waveSwipe_category_ads);
        swipeRefresh.setWaveColor(Color.parseColor(ThemeUtils.getColor(CategoryAdsActivity.this, "primary")));
        swipeRefresh.setColorSchemeColors(Color.WHITE);
        swipeRefresh.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Waits 2000 ms on the main thread before reloading. It then clears the adapter
                // and sets page to 1, so onSuccess treats the response as a first page again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        page = 1;
                        footerProgress.setVisibility(View.GONE);
                        mainProgress.setVisibility(View.GONE);
                        adapter.clear();

                        adsLoader.getAllAdsInCategory(page, "free", categoryId, CategoryAdsActivity.this);
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onSuccess(final List<Ads> ads) {
        mainProgress.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);

        // The "not found" text appears only when the first page is empty. An empty later page
        // appends nothing and clears that text.
        if (page == 1 && ads.isEmpty()) {
            notFoundText.setVisibility(View.VISIBLE);
            notFoundText.setText("موردی یافت نشد");
        } else {
            notFoundText.setVisibility(View.GONE);
            adapter.addAds(ads);
        }

        // Moves forward after every success, including an empty page. For example, after an empty
        // page 3, the next scroll asks for page 4.
        page++;
    }

    @Override
    public void onAdClick(Ads ads) {
        Intent intent =
                new Intent(CategoryAdsActivity.this,
                        AdsActivity.class);
        // Passing the ad as an extra requires Ads to be Serializable or Parcelable.
        intent.putExtra("ads", ads);
        startActivity(intent);
    }

    /**
     * Leaves page unchanged, so the next scroll or refresh asks for the same page again.
     */
    @Override
    public void onFailure(int errorCode) {
        Toast.makeText(this, R.string.error_api, Toast.LENGTH_SHORT).show();
        mainProgress.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }

}
