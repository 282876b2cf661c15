/*
 * Shows the user's saved ads in a RecyclerView list. onCreate finds the views, builds the list and
 * the pull-to-refresh layout, and then asks AdsApiClient.getSavedAds for the ads, with this
 * activity as the callback. onSuccess fills the adapter or shows the empty text, and onFailure
 * shows an error toast. Each reload, on restart or on pull-to-refresh, clears the adapter before
 * fetching. Tapping an ad opens AdsActivity with that ad as an extra.
 */
package com.cydatec.app.modules.panel.activity;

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

import unnamed.AdsApiClient;
import unnamed.BaseActivity;
import unnamed.AdsAdapter;
import unnamed.ThemeUtils;

public class FavoriteActivity extends BaseActivity implements AdsAdapter.AdViewHolder.AdClickListener, AdsApiClient.ApiCallback<List<Ads>> {

    public ImageView backButton;
    public ProgressWheel mainProgress;
    public ProgressWheel footerProgress;
    public TextView emptyText;
    public RecyclerView favoritesList;
    public WaveSwipeRefreshLayout swipeRefresh;

    /**
     * Created in setupList and cleared before every reload.
     */
    public AdsAdapter adapter;
    /**
     * Created only after setupList, because the callbacks it triggers use swipeRefresh and the
     * adapter built there.
     */
    public AdsApiClient adsLoader;


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void initCalligraphy() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iranian_sans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        initCalligraphy();
        initViews();
        // setupList must run first: onSuccess and onFailure both use swipeRefresh, which is only
        // found inside setupList.
        setupList();
        adsLoader = new AdsApiClient<>(FavoriteActivity.this);
        adsLoader.getSavedAds(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // On restart the main wheel shows while the list reloads, and onSuccess or onFailure hides
        // it again.
        footerProgress.setVisibility(View.GONE);
        mainProgress.setVisibility(View.VISIBLE);
        // Emptying the adapter first keeps the previous results from staying beside the reloaded
        // ones.
        adapter.clear();
        adsLoader.getSavedAds(this);
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_favorite_back);
        mainProgress = (ProgressWheel) findViewById(R.id.favorite_progress_wheel_main);
        footerProgress = (ProgressWheel) findViewById(R.id.favorite_progress_wheel_footer);
        favoritesList = (RecyclerView) findViewById(R.id.rv_favorite);
        emptyText = (TextView) findViewById(R.id.tv_favorite_not_found);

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

    public void applyTheme() {

        ThemeUtils.init(this);

        TextView title = (TextView) findViewById(R.id.tv_favorite_title);
        title.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));

        Toolbar customBar = (Toolbar) findViewById(R.id.toolbar_favorite);
        customBar.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
    }

    /**
     * swipeRefresh is looked up here rather than in initViews.
     */
    public final void setupList() {
        favoritesList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdsAdapter(this);
        favoritesList.setAdapter(adapter);

        swipeRefresh = (WaveSwipeRefreshLayout) findViewById(R.id.waveSwipe_favorite);
        swipeRefresh.setWaveColor(Color.parseColor(ThemeUtils.getColor(FavoriteActivity.this, "primary")));
        swipeRefresh.setColorSchemeColors(Color.WHITE);
        swipeRefresh.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload waits 2000 ms after the pull. Both wheels are hidden because the
                // refresh layout shows its own indicator, which onSuccess or onFailure then stops.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        footerProgress.setVisibility(View.GONE);
                        mainProgress.setVisibility(View.GONE);
                        adapter.clear();
                        adsLoader.getSavedAds(FavoriteActivity.this);
                    }
                }, 2000);
            }
        });
    }


    @Override
    public void onSuccess(List<Ads> result) {
        // Each successful load hides both wheels and ends any pull-to-refresh animation.
        mainProgress.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);

        // An empty result shows the not-found text, while a non-empty one adds the ads and hides
        // that text.
        if (result.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            adapter.addAds(result);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdClick(Ads ad) {
        Intent startAds = new Intent(this, AdsActivity.class);
        // The ad goes to AdsActivity as an intent extra under the key "ads".
        startAds.putExtra("ads", ad);
        startActivity(startAds);
    }

    /**
     * The adapter is left cleared on error, and the main progress wheel shown by a restart is
     * hidden.
     */
    @Override
    public void onFailure(int errorCode) {
        Toast.makeText(this, R.string.error_api, Toast.LENGTH_SHORT).show();
        mainProgress.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }
}
