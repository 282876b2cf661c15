/*
 * Shows a paged list of ads that carry a tag passed in the launching intent, with the same paging,
 * refresh and ad-tap flow as the search results screen. onCreate reads the "tag" extra, builds the
 * list and requests page 1 through getAdsByTag, and responses arrive on onSuccess or onFailure.
 * The shared page field is advanced by each success and used by load-more. Pull-to-refresh clears
 * the adapter and resets page to 1. Without the extra the screen shows a toast and closes.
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

public class TagsActivity extends BaseActivity implements AdsAdapter.AdViewHolder.AdClickListener, AdsApiClient.ApiCallback<List<Ads>> {

    /**
     * Views
     */
    public TextView titleView;
    public TextView notFoundView;
    public ImageView backButton;
    public ProgressWheel progressMain;
    public ProgressWheel progressFooter;
    public WaveSwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public AdsAdapter adapter;

    /**
     * Objects
     */
    public AdsApiClient apiClient;

    /**
     * Data
     */
    public int page = 1;
    /**
     * Stays the empty string when the extra is missing, and updateTitle then shows empty quotes.
     */
    public String tag = "";


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void initCalligraphy() {
        // Sets the default font and attribute for the whole process; attachBaseContext wraps the
        // context so Calligraphy can apply them.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/iranian_sans.ttf").setFontAttrId(R.attr.fontPath).build());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);
        initCalligraphy();
        initViews();
        Intent intent = getIntent();
        // Only the key's presence is checked; its value is used as it comes.
        if (intent.hasExtra("tag")) {
            tag = intent.getStringExtra("tag");
            setupList();
            apiClient = new AdsApiClient<>(this);
            apiClient.getAdsByTag(1, tag, this);
        } else {
            Toast.makeText(TagsActivity.this, getResources().getString(R.string.activity_tags_intent_not_found), Toast.LENGTH_SHORT).show();
            // finish does not end onCreate, so updateTitle below still runs with the empty tag. No
            // list or client is set up on this path.
            finish();
        }
        updateTitle();
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_activity_tags_back);
        titleView = (TextView) findViewById(R.id.tv_activity_tags_title);
        progressMain = (ProgressWheel) findViewById(R.id.activity_tags_progress_wheel_main);
        progressFooter = (ProgressWheel) findViewById(R.id.activity_tags_progress_wheel_footer);
        recyclerView = (RecyclerView) findViewById(R.id.rv_activity_tags);
        notFoundView = (TextView) findViewById(R.id.tv_activity_tags_not_found);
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
        ThemeUtils.init(this);
        // ThemeUtils must be initialized before getColor. Color.parseColor throws
        // IllegalArgumentException on a value it cannot parse.
        titleView.setTextColor(Color.parseColor(ThemeUtils.getColor(this, "action_bar_text")));
        ((AppBarLayout) findViewById(R.id.toolbar_activity_tags)).setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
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
                apiClient.getAdsByTag(page, tag, TagsActivity.this);
            }
        });

        // Looked up here rather than in initViews, so onSuccess and onFailure need setupList to
        // have run first.
        swipeRefresh = (WaveSwipeRefreshLayout) findViewById(R.id.waveSwipe_activity_tags);
        swipeRefresh.setWaveColor(Color.parseColor(ThemeUtils.getColor(this, "primary")));
        swipeRefresh.setColorSchemeColors(Color.WHITE);
        swipeRefresh.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posted on a Handler made on the main thread, so after 2000 ms the reset runs
                // there and fetches page 1 as if the screen were new.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        progressFooter.setVisibility(View.GONE);
                        progressMain.setVisibility(View.GONE);
                        adapter.clear();
                        apiClient.getAdsByTag(page, tag, TagsActivity.this);
                    }
                }, 2000);
            }
        });
    }

    public final void updateTitle() {
        // The title resource, a space, then the tag in double quotes; for the tag car the text
        // ends with "car" in quotes.
        titleView.setText(getResources().getString(R.string.activity_tags_title) + " " + "\"" + tag + "\"");
    }

    @Override
    public void onSuccess(List<Ads> list) {
        progressMain.setVisibility(View.GONE);
        progressFooter.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        // Only an empty first page shows the not-found text; a later empty page appends nothing
        // but still advances page.
        if (page == 1 && list.isEmpty()) {
            notFoundView.setVisibility(View.VISIBLE);
            notFoundView.setText("آگهی یافت نشد");
        } else {
            notFoundView.setVisibility(View.GONE);
            adapter.addAds(list);
        }
        page++;
    }

    @Override
    public void onAdClick(Ads ads) {
        // AdsActivity gets the tapped ad under the key "ads".
        Intent intent = new Intent(this, AdsActivity.class);
        intent.putExtra("ads", ads);
        startActivity(intent);
    }

    @Override
    public void onFailure(int errorCode) {
        // errorCode is ignored; every failure shows the error_api message.
        Toast.makeText(TagsActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
        // Both progress wheels are hidden on error. Page stays unchanged, so the next scroll
        // retries the same page.
        progressMain.setVisibility(View.GONE);
        progressFooter.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }
}
