/*
 * Lists the signed-in user's ads and routes each row action. onCreate binds views, reads the
 * stored auth parameters, sets up the RecyclerView and swipe refresh, then calls
 * ApiClient.getUserAds with the token. This activity is itself the callback, so onSuccess or
 * onError ends every list load. Pull to refresh, a return through onRestart and a finished delete
 * each clear the adapter and repeat the same request. Edit opens AddAdsActivity and closes this
 * list, while payment and item clicks leave it on the back stack.
 */
package com.cydatec.app.modules.panel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatec.app.R;
import com.cydatec.app.activity.AdsActivity;
import com.cydatec.app.datamodel.Ads;
import com.cydatec.app.modules.panel.adapter.AdsAdapter;
import com.cydatec.app.modules.panel.model.Login;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.List;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.DialogBuilderHelper.AlertDialogBuilder;
import unnamed.DialogBuilderHelper.ButtonAlignment;
import unnamed.DialogBuilderHelper.ButtonType;
import unnamed.DialogBuilderHelper.DialogType;
import unnamed.ThemeUtils;

public class AdsListActivity extends BaseActivity implements  AdsAdapter.ViewHolder.ItemListener , ApiClient.ApiCallback<List<Ads>> {
    public ApiClient apiClient;
    /**
     * Filled in initViews from AppUtils.getAuthParams; every request here sends String.valueOf of
     * its "token" entry, which becomes the text "null" if that entry is missing.
     */
    public HashMap<String, String> authParams;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public AdsAdapter adapter;
    public ProgressWheel mainProgress;
    public ProgressWheel footerProgress;
    public WaveSwipeRefreshLayout refreshLayout;
    public ImageView backButton;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Sets the Calligraphy library's global default font; attachBaseContext wraps the context so
     * views use it.
     */
    public void initCalligraphy() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/iranian_sans.ttf").setFontAttrId(R.attr.fontPath).build());
    }
    @Override
    public void onBackPressed() { super.onBackPressed(); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_list);

        initCalligraphy();
        initViews();
        // Runs after initViews, so recyclerView is already found and ThemeUtils.init has already
        // run before the colour lookup inside.
        setupRecyclerView();

        apiClient = new ApiClient<>(this);
        // authParams must be set before this call, which initViews guarantees.
        apiClient.getUserAds(String.valueOf(authParams.get("token")), this);
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_ads_list_back);
        mainProgress = (ProgressWheel) findViewById(R.id.ads_list_progress_wheel_main);
        footerProgress = (ProgressWheel) findViewById(R.id.ads_list_progress_wheel_footer);
        recyclerView = (RecyclerView) findViewById(R.id.rv_ads_list);
        emptyView = (TextView) findViewById(R.id.tv_ads_list_not_found);
        authParams = AppUtils.getAuthParams(AdsListActivity.this);
        setBackClickListener();
        setupToolbar();
    }

    public void setBackClickListener(){
    backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    });

    }

    public void setupToolbar() {
        ThemeUtils.init(this);
        ((TextView) findViewById(R.id.tv_ads_list_title)).setTextColor(Color.parseColor(ThemeUtils.getColor(this , "action_bar_text")));
        ((Toolbar) findViewById(R.id.toolbar_ads_list)).setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this , "primary")));
    }

    public final void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdsAdapter(this);
        recyclerView.setAdapter(adapter);


        refreshLayout = (WaveSwipeRefreshLayout) findViewById(R.id.waveSwipe_ads_list);
        refreshLayout.setWaveColor(Color.parseColor(ThemeUtils.getColor(this , "primary")));
        refreshLayout.setColorSchemeColors(Color.WHITE);
        refreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 2000 ms after the pull, and the wave keeps spinning until
                // onSuccess or onError calls setRefreshing(false). Clearing the adapter first
                // means a failed reload leaves the list empty.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        footerProgress.setVisibility(View.GONE);
                        mainProgress.setVisibility(View.GONE);
                        adapter.clear();
                        apiClient.getUserAds(String.valueOf(authParams.get("token")), AdsListActivity.this);
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onEditClick(final Ads ads) {
        Intent intent = new Intent(this, AddAdsActivity.class);
        // AddAdsActivity receives "editMode" set to "ok" and the ad's id as a string; this list
        // finishes, so it is not returned to from the editor.
        intent.putExtra("editMode" , "ok");
        intent.putExtra("adsId" , String.valueOf(ads.getId()));
        startActivity(intent);
        finish();
    }

    @Override
    public void onDeleteClick(final Ads ads) {
        final AlertDialogBuilder  alert = new AlertDialogBuilder(this);
        alert.setDialogStyle(DialogType.ALERT);
        alert.setTitle("\u0647\u0634\u062f\u0627\u0631");
        alert.setTextGravity(Gravity.CENTER);
        alert.setMessage("\u0622\u06cc\u0627 \u0627\u0632 \u062d\u0630\u0641 \u0627\u06cc\u0646 \u0622\u06af\u0647\u06cc \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f");
        alert.setTextGravity(Gravity.CENTER);
        // The positive button runs the delete; the negative one below only closes the dialog.
        alert.addButton("\u0628\u0644\u0647", -1, -1, ButtonType.POSITIVE, ButtonAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Fires the delete with no progress shown; the list reloads once it has answered.
                apiClient.deleteAds(String.valueOf(authParams.get("token")), String.valueOf(ads.getId()), new ApiClient.ApiCallback<Login>(){
                    @Override
                    public void onSuccess(Login result) {
                        if (result.getStatus() == 200)  Toast.makeText(AdsListActivity.this,"\u0622\u06af\u0647\u06cc \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062d\u0630\u0641 \u06af\u0631\u062f\u06cc\u062f",Toast.LENGTH_SHORT).show();
                        else Toast.makeText(AdsListActivity.this,"\u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u0646\u0645\u0627\u06cc\u06cc\u062f",Toast.LENGTH_SHORT).show();
                        // Runs for any answer, including a non-200 status, reloading the list with
                        // the main progress wheel; the onError path below only shows a toast and
                        // leaves the list as it was.
                        onRestart();
                    }
                    @Override
                    public void onError(int statusCode , String jsonResponse) {
                        Toast.makeText(AdsListActivity.this,R.string.error_api,Toast.LENGTH_SHORT).show();
                    }
                });
                // Closes the dialog at once, without waiting for the delete to answer.
                dialogInterface.dismiss();
            }
        });
        alert.addButton("\u062e\u06cc\u0631", -1, -1, ButtonType.NEGATIVE, ButtonAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alert.show();
    }

    @Override
    public void onPaymentClick(final Ads ads) {
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("adsId" , String.valueOf(ads.getId()));
        // This list stays open, so coming back from the payment screen triggers onRestart and a
        // fresh load.
        startActivity(intent);
    }

    @Override
    public void onItemClick(Ads ad) {
        Intent intent = new Intent(this, AdsActivity.class);
        intent.putExtra("ads", ad);
        startActivity(intent);
    }

    @Override
    public void onRestart() {
        // Also called directly after a delete. It shows the main wheel over a cleared adapter and
        // repeats the token request, and the callback hides the wheel again.
        super.onRestart();
        footerProgress.setVisibility(View.GONE);
        mainProgress.setVisibility(View.VISIBLE);
        adapter.clear();
        apiClient.getUserAds(String.valueOf(authParams.get("token")), AdsListActivity.this);
    }

    @Override
    public void onError(int statusCode , String jsonResponse) {
        Toast.makeText(this, R.string.error_api, Toast.LENGTH_SHORT).show();
        // Stops the refresh wave and hides the main progress wheel a restart showed.
        mainProgress.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(List<Ads> ads) {
        mainProgress.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        // The adapter was cleared before each reload, so an empty result leaves no rows and shows
        // the not-found text; a non-empty one is appended with addItems.
        if(ads.isEmpty()) emptyView.setVisibility(View.VISIBLE);
        else{
            adapter.addItems(ads);
            emptyView.setVisibility(View.GONE);
        }
    }
}
