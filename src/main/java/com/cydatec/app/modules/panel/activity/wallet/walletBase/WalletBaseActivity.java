/*
 * Base screen for wallet activities. It sets up the layout, the font, the views, the session
 * store, the local wallet store and the API client, and then reads the logged-in user's auth data.
 * onCreate runs these steps in a fixed order and calls the subclass hooks loadData and
 * setupListeners only if the activity is not already finishing. addPackView lays pack cards into
 * rows of three. Tapping a card goes to onPackSelected, which highlights the card, shows the
 * pack's price and reward, stores its marketId and packId and enables confirm. Subclasses share
 * all of this state through the public fields.
 */
package com.cydatec.app.modules.panel.activity.wallet.walletBase;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydatec.app.R;
import com.cydatec.app.activity.MainActivity;
import com.cydatec.app.modules.panel.model.Pack;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.ApiClient;
import unnamed.AppDatabase;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.SettingsStore;
import unnamed.ThemeUtils;

public class WalletBaseActivity extends BaseActivity {
    public static final String TAG = MainActivity.class.getSimpleName();
    public String token;
    public ProgressDialog progressDialog;
    public ImageView backButton;
    public Button confirmButton;
    public LinearLayout packsLayout;
    public LinearLayout pack1Layout;
    public LinearLayout pack2Layout;
    public HashMap<String, String> userData;
    public ScrollView scrollView;
    public SettingsStore sessionManager;
    public AppDatabase walletManager;
    /**
     * Row that is currently being filled with pack cards. It starts empty in initViews and is
     * replaced each time it holds three cards.
     */
    public LinearLayout currentPackRow;
    public ApiClient apiClient;
    /**
     * Id of the selected pack as text. It is null until onPackSelected runs.
     */
    public String packId;
    public String marketId;
    public TextView amountView;
    public TextView pack1PriceView;
    public TextView pack2PriceView;
    public void addPackView(int index, Pack pack, int packSize) {


        // The index becomes 1-based, so it can be compared with packSize below and used as the
        // view id.
        index++;
        final CardView packCard = (CardView) getLayoutInflater().inflate(
                R.layout.wallet_item, packsLayout, false);
        // Packs are laid out in rows of three
        if (currentPackRow.getChildCount() == 3) {
            // A full row is attached to the grid and a fresh row is started, and the current card
            // goes into that new row. With 6 packs, this happens when the fourth card arrives.
            packsLayout.addView(currentPackRow);

            currentPackRow = new LinearLayout(WalletBaseActivity.this);


        }

        // The layout parameters and orientation are applied on every call, so a newly created row
        // gets them before its first card.
        currentPackRow
                .setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        currentPackRow.setOrientation(LinearLayout.HORIZONTAL);

        currentPackRow.setId(index);
        packCard.setId(index);
        // The Pack is stored on the card so that onPackSelected can read it back from the tapped
        // view.
        packCard.setTag(pack);

        packCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPackSelected(v);

            }
        });

        // The card's first child is taken as the TextView that shows the price.
        final TextView priceText = (TextView) packCard.getChildAt(0);
        priceText.setId(index);

        priceText.setText(AppUtils
                .formatNumber(pack.getPriceFormatted()));


        packCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPackSelected(v);

            }
        });

        currentPackRow.addView(packCard);

        // The last pack attaches the current row whatever its size. With 3 packs, index 3 equals 3
        // and the full row is added here, so the row-full check above never fires. With 6 packs,
        // the second row is added when index reaches 6.
        if (packSize == index) {

            packsLayout.addView(currentPackRow);

        }

    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the context so that Calligraphy can apply the configured fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper
                .wrap(newBase));
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }
    public void initFont() {
        // Registers the default font file and the attribute that Calligraphy reads for per-view
        // font paths.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iranian_sans.ttf")
                .setFontAttrId(R.attr.fontPath).build());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_base);
        initFont();
        // initViews must run before loadUserData because it creates the sessionManager that
        // loadUserData checks.
        initViews();
        loadUserData();
        // A user who is not logged in has been sent to the main screen: nothing is loaded.
        if (isFinishing()) return;
        loadData();
        setupListeners();
    }


    public void initViews() {
        backButton = findViewById(R.id.iv_wallet_back);
        confirmButton = findViewById(R.id.button_wallet_confirm);
        packsLayout = findViewById(R.id.ll_wallet_packs);
        pack1Layout = findViewById(R.id.ll_wallet_pack1);
        pack2Layout = findViewById(R.id.ll_wallet_pack2);
        packsLayout = findViewById(R.id.ll_wallet_packs);
        amountView = findViewById(R.id.tv_wallet_amount);
        pack1PriceView = findViewById(R.id.tv_wallet_pack1_price);
        pack2PriceView = findViewById(R.id.tv_wallet_pack2_price);
        scrollView = findViewById(R.id.scrollView_wallet);
        // Creates the first, empty row that addPackView fills.
        currentPackRow = new LinearLayout(this);


        sessionManager = new SettingsStore(this);
        walletManager = new AppDatabase(this);
        apiClient = new ApiClient<Object>(this);
        // A dialog that cannot be dismissed by the user, which the subclass shows while loading
        // and dismisses in its callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a...");
        progressDialog.setCancelable(false);


        // Both calls need the views found above: the back icon, and the title and toolbar.
        setupBackButton();
        applyTheme();
    }

    // Overridden by subclasses
    public void loadData() {


    }

    // Overridden by subclasses
    public void setupListeners() {


    }


    public void loadUserData() {
        // finish does not stop this method; user data and token are still read after a redirect,
        // and onCreate stops there.
        if (!sessionManager.isLoggedIn()) {

            Intent i = new Intent(WalletBaseActivity.this,
                    MainActivity.class);
            startActivity(i);
            finish();

        }
        // Auth params are read even when the user is not logged in. String.valueOf turns a missing
        // token into the text "null".
        userData = AppUtils.getAuthParams(this);
        token = String.valueOf(userData.get("token"));

    }

    /**
     * Resets every card in every row to the plain background and hides the two detail layouts. It
     * assumes each child of packsLayout is a LinearLayout row.
     */
    public void hidePackDetails() {


        int packsCount = packsLayout.getChildCount();

        for (int i = 0; i < packsCount; i++) {
            LinearLayout parentLayout = (LinearLayout) packsLayout
                    .getChildAt(i);

            int childCount = parentLayout.getChildCount();

            for (int j = 0; j < childCount; j++) {
                parentLayout.getChildAt(j).setBackgroundResource(
                        R.drawable.wallet_price_background);
            }

            pack1Layout.setVisibility(View.GONE);
            pack2Layout.setVisibility(View.GONE);
        }

    }

    public void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back icon only closes this activity.
                WalletBaseActivity.this.finish();
            }
        });
    }

    public void applyTheme() {
        // ThemeUtils is initialised before its colours are read. Each colour is looked up by key,
        // and Color.parseColor throws IllegalArgumentException if the text cannot be parsed.
        ThemeUtils.init(WalletBaseActivity.this);
        TextView title = findViewById(R.id.tv_wallet_title);
        title.setTextColor(Color.parseColor(ThemeUtils.getColor(WalletBaseActivity.this, "action_bar_text")));

        Toolbar toolbar = findViewById(R.id.toolbar_wallet);
        toolbar
                .setBackgroundColor(Color.parseColor(ThemeUtils.getColor(WalletBaseActivity.this, "primary")));
    }

    public void onPackSelected(View v) {
        int packsCount = packsLayout.getChildCount();

        // All cards are first reset to the plain background, so only the tapped card keeps the
        // border. This makes the selection single-choice.
        for (int i = 0; i < packsCount; i++) {
            LinearLayout parentLayout = (LinearLayout) packsLayout
                    .getChildAt(i);

            int childCount = parentLayout.getChildCount();

            for (int j = 0; j < childCount; j++) {
                parentLayout.getChildAt(j).setBackgroundResource(
                        R.drawable.wallet_price_background);
            }
        }

        v.setBackgroundResource(R.drawable.wallet_price_border);

        Pack pack = (Pack) v.getTag();

        // The price and reward of the selected pack fill the two detail views, which are made
        // visible below.
        pack1PriceView.setText(AppUtils.formatNumber(pack.getPriceFormatted()));
        pack2PriceView.setText(AppUtils.formatNumber(pack.getRewardFormatted()));


        // The selected Pack is also kept as the tag of the balance view.
        amountView.setTag(v.getTag());
        setMarketId(pack.getMarketId());
        // The id is stored as text, and the subclass checks it for null before requesting payment.
        setPackId(String.valueOf(pack.getId()));

        // The first selection enables confirm and shows the detail layouts. Later selections only
        // update the values shown.
        if (!confirmButton.isEnabled()) {
            confirmButton.setEnabled(true);
        }

        if (pack1Layout.getVisibility() == View.GONE) {
            pack1Layout.setVisibility(View.VISIBLE);
            pack2Layout.setVisibility(View.VISIBLE);
        }

    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }


}
