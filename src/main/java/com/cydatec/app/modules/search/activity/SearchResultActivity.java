/*
 * Shows a paged list of ads that match search filters taken from the launching intent, and opens
 * an ad's detail screen when one is tapped. onCreate reads nine filter extras into fields, builds
 * the list and requests page 1. The API client reports back through onSuccess or onFailure on this
 * activity. The shared page field drives paging: each success advances it, scrolling to the end
 * requests that page with the same filters, and pull-to-refresh resets it to 1 and clears the
 * adapter before asking again. If any extra is missing, the user is sent back to SearchActivity
 * instead.
 */
package com.cydatec.app.modules.search.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatec.app.R;
import com.cydatec.app.activity.AdsActivity;
import com.cydatec.app.datamodel.Ads;
import com.cydatec.app.datamodel.CustomField;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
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

public class SearchResultActivity extends BaseActivity implements AdsAdapter.AdViewHolder.AdClickListener, AdsApiClient.ApiCallback<List<Ads>> {

    /**
     * Views
     */
    public ImageView backButton;
    public ProgressWheel progressMain;
    public ProgressWheel progressFooter;
    public WaveSwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public TextView notFoundView;
    public AdsAdapter adapter;

    /**
     * Objects
     */
    public AdsApiClient apiClient;

    /**
     * Data
     */
    public String catId, countryId, regionId, cityId, priceMax, priceMin, pattern, imageStatus;
    /**
     * Replaced in onCreate by the list read from the intent, so this empty default is kept only
     * when the redirect branch runs.
     */
    public ArrayList<CustomField> customFields = new ArrayList<>();

    /**
     * Next page number to request. Only onSuccess advances it, so after the first successful
     * response it is 2 and the first load-more asks for page 2.
     */
    public int page = 1;


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void initCalligraphy() {
        // initDefault sets Calligraphy defaults for the whole process, so every wrapped activity
        // gets this font path and fontPath attribute, not only this one.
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
        setContentView(R.layout.activity_search_result);
        initCalligraphy();
        initViews();
        Intent intent = getIntent();
        // All nine extras must be present. hasExtra checks only the key, so an extra put with a
        // null value still passes and its field ends up null.
        if (intent.hasExtra("cat_id") && intent.hasExtra("country_id") && intent.hasExtra("region_id") && intent.hasExtra("city_id") && intent.hasExtra("priceMax") && intent.hasExtra("priceMin") && intent.hasExtra("pattern") && intent.hasExtra("image_status") && intent.hasExtra("customFields")) {
            catId = intent.getStringExtra("cat_id");
            countryId = intent.getStringExtra("country_id");
            regionId = intent.getStringExtra("region_id");
            cityId = intent.getStringExtra("city_id");
            priceMax = intent.getStringExtra("priceMax");
            priceMin = intent.getStringExtra("priceMin");
            pattern = intent.getStringExtra("pattern");
            imageStatus = intent.getStringExtra("image_status");
            customFields = intent.getParcelableArrayListExtra("customFields");
            // The list and its scroll listener are built before the client exists. A scroll event
            // that fires before the next line runs would call through a null apiClient.
            setupList();
            apiClient = new AdsApiClient<>(this);
            // The first request passes a literal 1 while page is also 1; onSuccess then moves page
            // to 2.
            apiClient.searchAds(1, catId, countryId, regionId, cityId, priceMax, priceMin, pattern, imageStatus, customFields, this);
        } else {
            // Any missing extra shows a fixed toast, reopens the search form and closes this
            // screen, so no list or client is created.
            Intent searchIntent = new Intent(this, SearchActivity.class);
            Toast.makeText(SearchResultActivity.this, "لطفا یکی از فیلدها را پر نمایید", Toast.LENGTH_SHORT).show();
            startActivity(searchIntent);
            finish();
        }

    }

    /**
     * Views are found here before the back button and colors are bound, and setupList later relies
     * on the progress wheels found here.
     */
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_search_result_back);
        progressMain = (ProgressWheel) findViewById(R.id.search_result_progress_wheel_main);
        progressFooter = (ProgressWheel) findViewById(R.id.search_result_progress_wheel_footer);
        recyclerView = (RecyclerView) findViewById(R.id.rv_search_result);
        notFoundView = (TextView) findViewById(R.id.tv_search_result_not_found);
        bindBackButton();
        applyColors();
    }

    public void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void applyColors() {
        // ThemeUtils is initialized before any getColor call. Color.parseColor throws
        // IllegalArgumentException if a stored value is not a color string it recognizes.
        ThemeUtils.init(this);
        ((TextView) findViewById(R.id.tv_search_result_title)).setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
        ((AppBarLayout) findViewById(R.id.toolbar_search_result)).setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
    }

    public final void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdsAdapter(this);
        recyclerView.setAdapter(adapter);
        // request the next page when the list is scrolled to its end
        new EndlessScrollHelper().attach(recyclerView, new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                progressFooter.setVisibility(View.VISIBLE);
                apiClient.searchAds(page, catId, countryId, regionId, cityId, priceMax, priceMin, pattern, imageStatus, customFields, SearchResultActivity.this);
            }
        });

        // The refresh layout is looked up here and not in initViews, so onSuccess and onFailure
        // depend on setupList having run before any response arrives.
        swipeRefresh = (WaveSwipeRefreshLayout) findViewById(R.id.waveSwipe_search_result);
        swipeRefresh.setWaveColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
        swipeRefresh.setColorSchemeColors(Color.WHITE);
        swipeRefresh.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is created on the main thread, so the reset runs there after a fixed
                // 2000 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting page and clearing the adapter before the request makes the
                        // response count as a first page, so an empty result shows the not-found
                        // text again.
                        page = 1;
                        progressFooter.setVisibility(View.GONE);
                        progressMain.setVisibility(View.GONE);
                        adapter.clear();
                        apiClient.searchAds(page, catId, countryId, regionId, cityId, priceMax, priceMin, pattern, imageStatus, customFields, SearchResultActivity.this);
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onSuccess(List<Ads> list) {
        progressMain.setVisibility(View.GONE);
        progressFooter.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        // Not-found appears only for an empty first page. Example: an empty first response shows
        // the text and page becomes 2; an empty response for page 3 hides the text and appends
        // nothing.
        if (page == 1 && list.isEmpty()) {
            notFoundView.setVisibility(View.VISIBLE);
            notFoundView.setText("آگهی یافت نشد");
        } else {
            notFoundView.setVisibility(View.GONE);
            adapter.addAds(list);
        }
        // Advanced on every success, empty or not, so the next load-more asks for the following
        // page.
        page++;
    }

    @Override
    public void onAdClick(Ads ads) {
        Intent intent = new Intent(this, AdsActivity.class);
        intent.putExtra("ads", ads);
        startActivity(intent);
    }

    @Override
    public void onFailure(int errorCode) {
        // errorCode is not read; every failure shows the same error_api message.
        Toast.makeText(SearchResultActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
        // Progress wheels are hidden on error, and page is unchanged.
        progressMain.setVisibility(View.GONE);
        progressFooter.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }
}
