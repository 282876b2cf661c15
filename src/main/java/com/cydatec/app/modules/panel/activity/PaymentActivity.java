/*
 * Shows the paid upgrade plans offered for one ad and sends the selected set to the server for
 * payment. onCreate inflates the layout and binds the views. loadPlans then reads the ad id from
 * the launching intent and fetches the plan list. showPlans fills one card per known plan type and
 * wires switches that keep totalAmount and the per-plan "ok"/"no" states in step, then enables
 * gateway selection and the upgrade button. The upgrade handler checks that a total and a gateway
 * exist, then calls either the wallet or the online payment endpoint with the ad id and the five
 * states. Load and payment failures send the user to AdsListActivity and close this screen.
 */
package com.cydatec.app.modules.panel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatec.app.R;
import com.cydatec.app.modules.panel.model.Login;
import com.cydatec.app.modules.panel.model.PlanAds;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.BaseActivity;
import unnamed.AdsApiClient;
import unnamed.ThemeUtils;
import unnamed.AppUtils;
import unnamed.SettingsStore;

/**
 * Every field is public and shared by the anonymous listeners and API callbacks below, which read
 * and write the selection state directly.
 */
public class PaymentActivity extends BaseActivity {
    public ImageView backButton;
    public TextView payPerPostTitle, goTopTitle, premiumTitle, highlightTitle, renewTitle;
    public TextView goTopStatus, premiumStatus, highlightStatus, payPerPostStatus, renewStatus;
    public TextView goTopPrice, premiumPrice, highlightPrice, renewPrice, payPerPostPrice, totalPrice;
    public Button upgradeButton;
    /**
     * Filled from the "adsId" intent extra in loadPlans and passed to both the plan fetch and the
     * payment calls; it stays empty only on the path that closes the screen at once.
     */
    public String adsId = "";
    /**
     * Running sum of selected plan prices, changed only by showPlans and the switch listeners;
     * zero blocks the upgrade button. Example: checking premium priced "5000" and then top priced
     * "2000" gives 7000, and unchecking premium leaves 2000.
     */
    public int totalAmount = 0;
    /**
     * Each cost keeps the server's price string and is parsed with Integer.parseInt at every
     * toggle, so a non-numeric price throws NumberFormatException at that point; "0" remains for
     * plan types the server did not return.
     */
    public String premiumCost = "0";
    public String goTopCost = "0";
    public String renewCost = "0";
    public String highlightCost = "0";
    public String payPerPostCost = "0";
    // "ok" when the plan is selected for payment, "no" otherwise
    public String premiumState = "no";
    public String goTopState = "no";
    public String renewState = "no";
    public String highlightState = "no";
    public String payPerPostState = "no";
    /**
     * Empty until a gateway card is tapped, then "wallet" or "online"; the upgrade handler sends
     * any value other than "wallet" to the online endpoint.
     */
    public String paymentGateway = "";
    public WebView goTopContent, premiumContent, highlightContent, renewContent, payPerPostContent;
    public SwitchCompat goTopSwitch, premiumSwitch, highlightSwitch, renewSwitch, payPerPostSwitch;
    public CardView walletCard, onlineCard;
    /**
     * One field holds whichever dialog is current: loadPlans creates the first, each upgrade press
     * replaces it, and the callbacks dismiss the one held at that moment.
     */
    public ProgressDialog progressDialog;
    public CardView premiumCard, goTopCard, highlightCard, renewCard, payPerPostCard;
    /**
     * Created in bindViews and read in setupPaymentMethods, so bindViews must run before the plans
     * are shown.
     */
    public SettingsStore preferences;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fonts are configured before the layout is inflated. CalligraphyConfig is global, so this
        // call also sets the default font for activities started later.
        initFonts();
        setContentView(R.layout.activity_payment);
        bindViews();
        loadPlans();
    }



    /**
     * Finishing without starting another activity returns the user to whatever lies below this
     * screen in the back stack.
     */
    public void setBackClickListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentActivity.this.finish();
            }
        });
    }

    /**
     * ThemeUtils.init must run before the getColor lookups; each color string goes through
     * Color.parseColor, which throws IllegalArgumentException on a malformed value. It depends on
     * upgradeButton already being bound.
     */
    public void applyTheme() {
        ThemeUtils.init(PaymentActivity.this);
        ((TextView) findViewById(R.id.tv_payment_title)).setTextColor(Color.parseColor(ThemeUtils.getColor(PaymentActivity.this, "action_bar_text")));
        ((AppBarLayout) findViewById(R.id.toolbar_payment)).setBackgroundColor(Color.parseColor(ThemeUtils.getColor(PaymentActivity.this, "primary")));
        upgradeButton.setBackgroundColor(Color.parseColor(ThemeUtils.getColor(PaymentActivity.this, "primary")));
        upgradeButton.setTextColor(Color.parseColor(ThemeUtils.getColor(PaymentActivity.this, "action_bar_text")));
    }

    /**
     * Installed only once plans are shown. The checks run in order: a zero total is reported
     * first, so a user who picked neither a plan nor a gateway sees the plan message, and the
     * gateway message appears only when a total exists.
     */
    public void setUpgradeClickListener() {
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (totalAmount == 0) {
                    Toast.makeText(PaymentActivity.this, "لطفا یکی از گزینه های پرداخت را انتخاب نمایید", Toast.LENGTH_LONG).show();
                } else if (paymentGateway.equals("")) {
                    Toast.makeText(PaymentActivity.this, "لطفا یکی از گزینه های درگاه های پرداخت را انتخاب نمایید", Toast.LENGTH_LONG).show();
                } else {
                    // A new dialog is created and shown for each accepted press and stays up until
                    // one of the callbacks dismisses it.
                    progressDialog = new ProgressDialog(PaymentActivity.this);
                    progressDialog.setMessage("در حال بررسی اطلاعات...");
                    progressDialog.show();
                    AdsApiClient<Login> apiClient = new AdsApiClient<>(PaymentActivity.this);
                    // Both endpoints receive the same ad id and the five "ok"/"no" states; only
                    // the handling of the reply differs.
                    if (paymentGateway.equals("wallet")) {
                        apiClient.payAdsWallet(adsId, premiumState, goTopState, highlightState, renewState, payPerPostState,
                                new AdsApiClient.ApiCallback<Login>() {
                                    @Override
                                    public void onSuccess(Login model) {
                                        progressDialog.dismiss();
                                        // For the wallet, status 200 means the charge is complete,
                                        // so the server message is shown and the screen closes;
                                        // any other status keeps the screen open so the user can
                                        // change the selection and retry.
                                        if (model.getStatus() == 200) {
                                            Toast.makeText(PaymentActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else {
                                            // A fixed localized error text replaces an empty
                                            // server message so the toast is never blank.
                                            if (model.getMessage().isEmpty()) {
                                                Toast.makeText(PaymentActivity.this, "خطایی رخ دادخ است دوباره امتحان نمایید.", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(PaymentActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(int responseCode) {
                                        progressDialog.dismiss();
                                        Toast.makeText(PaymentActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(PaymentActivity.this, AdsListActivity.class));
                                        finish();
                                    }
                                });
                    } else {
                        apiClient.payAds(adsId, premiumState, goTopState, highlightState, renewState, payPerPostState,
                                new AdsApiClient.ApiCallback<Login>() {
                                    @Override
                                    public void onSuccess(Login model) {
                                        progressDialog.dismiss();
                                        // For online payment a 200 reply carries a URL in
                                        // getData().getAction(); opening it with ACTION_VIEW hands
                                        // the payment to a browser or another app, and this screen
                                        // closes right after.
                                        if (model.getStatus() == 200) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getData().getAction())));
                                            finish();
                                        } else {
                                            // A non-200 online reply is handled like a transport
                                            // failure: message, ad list, finish.
                                            Toast.makeText(PaymentActivity.this, "خطایی رخ دادخ است دوباره امتحان نمایید.", Toast.LENGTH_SHORT).show();
                                            startActivity(new Intent(PaymentActivity.this, AdsListActivity.class));
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int responseCode) {
                                        progressDialog.dismiss();
                                        Toast.makeText(PaymentActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(PaymentActivity.this, AdsListActivity.class));
                                        finish();
                                    }
                                });
                    }

                }
            }
        });
    }

    /**
     * Sets the app-wide default font and the attribute Calligraphy reads for per-view fonts; being
     * global, it affects every activity wrapped by CalligraphyContextWrapper afterwards.
     */
    public void initFonts() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iranian_sans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    /**
     * Looks up every view by id, so it must run after setContentView. It ends by wiring the back
     * button and applying the theme, which need backButton and upgradeButton already assigned.
     */
    public void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_payment_back);
        payPerPostCard = (CardView) findViewById(R.id.cv_activity_payment_payPerPost);
        premiumCard = (CardView) findViewById(R.id.cv_activity_payment_premium);
        highlightCard = (CardView) findViewById(R.id.cv_activity_payment_highlight);
        goTopCard = (CardView) findViewById(R.id.cv_activity_payment_gotTop);
        renewCard = (CardView) findViewById(R.id.cv_activity_payment_renew);
        payPerPostTitle = (TextView) findViewById(R.id.tv_activity_payment_title_payPerPost);
        goTopTitle = (TextView) findViewById(R.id.tv_activity_payment_title_goTop);
        premiumTitle = (TextView) findViewById(R.id.tv_activity_payment_title_premium);
        highlightTitle = (TextView) findViewById(R.id.tv_activity_payment_title_highlight);
        renewTitle = (TextView) findViewById(R.id.tv_activity_payment_title_renew);
        goTopPrice = (TextView) findViewById(R.id.tv_activity_payment_goTop_price2);
        goTopStatus = (TextView) findViewById(R.id.tv_activity_payment_title2_goTop);
        premiumStatus = (TextView) findViewById(R.id.tv_activity_payment_title2_premium);
        highlightStatus = (TextView) findViewById(R.id.tv_activity_payment_title2_highlight);
        payPerPostStatus = (TextView) findViewById(R.id.tv_activity_payment_title2_payPerPost);
        renewStatus = (TextView) findViewById(R.id.tv_activity_payment_title2_renew);
        premiumPrice = (TextView) findViewById(R.id.tv_activity_payment_premium_price2);
        highlightPrice = (TextView) findViewById(R.id.tv_activity_payment_highlight_price2);
        renewPrice = (TextView) findViewById(R.id.tv_activity_payment_renew_price2);
        payPerPostPrice = (TextView) findViewById(R.id.tv_activity_payment_payPerPost_price2);
        totalPrice = (TextView) findViewById(R.id.tv_activity_payment_total);
        upgradeButton = (Button) findViewById(R.id.btn_ctivity_payment_upgrade);
        goTopContent = (WebView) findViewById(R.id.tv_activity_payment_content_goTop);
        payPerPostContent = (WebView) findViewById(R.id.tv_activity_payment_content_payPerPost);
        premiumContent = (WebView) findViewById(R.id.tv_activity_payment_content_premium);
        highlightContent = (WebView) findViewById(R.id.tv_activity_payment_content_highlight);
        renewContent = (WebView) findViewById(R.id.tv_activity_payment_content_renew);
        payPerPostSwitch = (SwitchCompat) findViewById(R.id.switch_activity_payment_payPerPost_price_pay2);
        goTopSwitch = (SwitchCompat) findViewById(R.id.switch_activity_payment_goTop_price_pay2);
        premiumSwitch = (SwitchCompat) findViewById(R.id.switch_activity_payment_premium_price_pay2);
        highlightSwitch = (SwitchCompat) findViewById(R.id.switch_activity_payment_highlight_price_pay2);
        renewSwitch = (SwitchCompat) findViewById(R.id.switch_activity_payment_renew_price_pay2);
        walletCard = (CardView) findViewById(R.id.cv_activity_payment_wallet);
        onlineCard = (CardView) findViewById(R.id.cv_activity_payment_online);

        // Must be created here, before showPlans triggers setupPaymentMethods, which reads
        // PAY_DIRECT_TYPE from it.
        preferences = new SettingsStore(this);
        setBackClickListener();
        applyTheme();
    }


    /**
     * Decides which gateway cards appear. With AppUtils.paymentType "direct", the stored
     * PAY_DIRECT_TYPE chooses: "wallet" shows wallet only, "online" (also the default when unset)
     * shows online only, and any other value shows both. Any other paymentType shows the wallet
     * card only.
     */
    public void setupPaymentMethods(){
        if (AppUtils.paymentType.equals("direct")) {
            String paymentMethod = preferences.getString("PAY_DIRECT_TYPE", "online");
            if (paymentMethod.equals("wallet")) {
                walletCard.setVisibility(View.VISIBLE);
                onlineCard.setVisibility(View.GONE);
            } else if (paymentMethod.equals("online")) {
                walletCard.setVisibility(View.GONE);
                onlineCard.setVisibility(View.VISIBLE);
            } else {
                walletCard.setVisibility(View.VISIBLE);
                onlineCard.setVisibility(View.VISIBLE);
            }
        } else {
            walletCard.setVisibility(View.VISIBLE);
            onlineCard.setVisibility(View.GONE);
        }

        // Tapping a card records the gateway and swaps backgrounds so only the chosen card carries
        // the border drawable; tapping the same card again leaves it selected.
        walletCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentGateway = "wallet";
                view.setBackgroundResource(R.drawable.payment_border);
                onlineCard.setBackgroundResource(R.drawable.payment_background);
            }
        });

        onlineCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentGateway = "online";
                view.setBackgroundResource(R.drawable.payment_border);
                walletCard.setBackgroundResource(R.drawable.payment_background);
            }
        });

    }

    /**
     * Without an "adsId" extra the screen redirects to the ad list and finishes. With one, it
     * shows a progress dialog and fetches the payment options for that ad; the dialog is dismissed
     * in both callbacks.
     */
    public void loadPlans(){
        Intent intent = getIntent();
        if (intent.hasExtra("adsId")) {
            adsId = intent.getStringExtra("adsId");
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("در حال دریافت اطلاعات...");
            progressDialog.show();
            AdsApiClient<List<PlanAds>> adsApiClient = new AdsApiClient<>(this);
            adsApiClient.getPaymentOptions(adsId, new AdsApiClient.ApiCallback<List<PlanAds>>() {
                @Override
                public void onSuccess(List<PlanAds> model) {
                    // An empty plan list leaves nothing to pay for, so it is handled like a
                    // failure and showPlans never runs, leaving the gateway cards and upgrade
                    // button unwired.
                    if (model.isEmpty()) {
                        Intent intent = new Intent(PaymentActivity.this, AdsListActivity.class);
                        startActivity(intent);
                        Toast.makeText(PaymentActivity.this, "خطایی رخ داده دوباره امتحان نمایید", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        showPlans(model);
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(int responseCode) {
                    Intent intent = new Intent(PaymentActivity.this, AdsListActivity.class);
                    startActivity(intent);
                    Toast.makeText(PaymentActivity.this, R.string.error_api, Toast.LENGTH_SHORT).show();
                    finish();
                    progressDialog.dismiss();
                }
            });
        } else {
            startActivity(new Intent(this, AdsListActivity.class));
            Toast.makeText(this, "خطایی رخ داده دوباره امتحان نمایید", Toast.LENGTH_SHORT).show();
            finish();
            // On the call from onCreate no dialog has been created yet on this path, hence the
            // null check before dismiss.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Each entry is matched against five type strings: "pay_per_post", "premium", "top",
     * "highlight" and "renew"; other types are ignored and entries whose active value is "3" are
     * skipped. A match shows its card with title, HTML content and formatted price and stores the
     * cost. Active "1" means the plan is already running, so its switch is locked and the active
     * label shown. If a type appears twice, the later entry overwrites the title, price and cost.
     */
    public void showPlans(List<PlanAds> list) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // A pay_per_post plan that is not yet active is added to the total at once and
                // marked "ok" with its switch locked, so it is charged with no way to deselect it
                // here. Example: price "3000" with nothing else selected gives a total of 3000,
                // which already satisfies the upgrade check.
                if (list.get(i).getType().equals("pay_per_post") && !list.get(i).getActive().equals("3")) {
                    payPerPostTitle.setText(list.get(i).getTitle());
                    payPerPostCard.setVisibility(View.VISIBLE);
                    loadHtmlContent(list.get(i).getContent(), payPerPostContent);
                    payPerPostPrice.setText(AppUtils.formatPrice(list.get(i).getPrice()) + " تومان ");
                    payPerPostCost = list.get(i).getPrice();
                    if (list.get(i).getActive().equals("1")) {
                        payPerPostSwitch.setClickable(false);
                        payPerPostStatus.setText("(فعال)");
                        payPerPostStatus.setVisibility(View.VISIBLE);
                    } else {
                        payPerPostSwitch.setClickable(false);
                        totalAmount += Integer.parseInt(payPerPostCost);
                        totalPrice.setText(AppUtils.formatPrice(String.valueOf(totalAmount)) + " تومان ");
                        payPerPostState = "ok";
                    }
                }

                if (list.get(i).getType().equals("premium") && !list.get(i).getActive().equals("3")) {
                    premiumTitle.setText(list.get(i).getTitle());
                    premiumCard.setVisibility(View.VISIBLE);
                    loadHtmlContent(list.get(i).getContent(), premiumContent);
                    premiumPrice.setText(AppUtils.formatPrice(list.get(i).getPrice()) + " تومان ");
                    premiumCost = list.get(i).getPrice();
                    if (list.get(i).getActive().equals("1")) {
                        premiumSwitch.setClickable(false);
                        premiumStatus.setText("(فعال)");
                        premiumStatus.setVisibility(View.VISIBLE);
                    } else {
                        // The listener is attached only to plans not yet active. Checking adds the
                        // cost and sets "ok"; unchecking subtracts it and sets "no", so the total
                        // always equals the sum of the pay_per_post charge and the plans marked
                        // "ok". Example: pay_per_post 3000 plus premium 5000 checked gives 8000.
                        premiumSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b) {
                                    totalAmount += Integer.parseInt(premiumCost);
                                    totalPrice.setText(AppUtils.formatPrice(String.valueOf(totalAmount)) + " تومان ");
                                    premiumState = "ok";
                                } else {
                                    totalAmount -= Integer.parseInt(premiumCost);
                                    totalPrice.setText(AppUtils.formatPrice(String.valueOf(totalAmount)) + " تومان ");
                                    premiumState = "no";
                                }
                            }
                        });
                    }
                }
                if (list.get(i).getType().equals("top") && !list.get(i).getActive().equals("3")) {
                    goTopTitle.setText(list.get(i).getTitle());
                    goTopCard.setVisibility(View.VISIBLE);
                    loadHtmlContent(list.get(i).getContent(), goTopContent);
                    goTopPrice.setText(AppUtils.formatPrice(list.get(i).getPrice()) + " تومان ");
                    goTopCost = list.get(i).getPrice();
                    // The enclosing test already excludes "3", so this locked branch runs only for
                    // active value "1"; any other value makes the plan selectable.
                    if (list.get(i).getActive().equals("1") || list.get(i).getActive().equals("3")) {
                        goTopSwitch.setClickable(false);
                        goTopStatus.setText("(فعال)");
                        goTopStatus.setVisibility(View.VISIBLE);
                    } else {
                        // Same add-or-subtract pattern as premium, using goTopCost and goTopState.
                        goTopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b) {
                                    totalAmount += Integer.parseInt(goTopCost);
                                    totalPrice.setText(AppUtils.formatPrice(String.valueOf(totalAmount)) + " تومان ");
                                    goTopState = "ok";
                                } else {
                                    totalAmount -= Integer.parseInt(goTopCost);
                                    totalPrice.setText(AppUtils.formatPrice(String.valueOf(totalAmount)) + " تومان ");
                                    goTopState = "no";
                                }
                            }
                        });
                    }
                }
                if (list.get(i).getType().equals("highlight") && !list.get(i).getActive().equals("3")) {
                    highlightTitle.setText(list.get(i).getTitle());
                    highlightCard.setVisibility(View.VISIBLE);
                    loadHtmlContent(list.get(i).getContent(), highlightContent);
                    highlightPrice.setText(AppUtils.formatPrice(list.get(i).getPrice()) + " تومان ");
                    highlightCost = list.get(i).getPrice();
                    // As with top, only active value "1" reaches the locked branch here because
                    // "3" was filtered out above.
                    if (list.get(i).getActive().equals("1") || list.get(i).getActive().equals("3")) {
                        highlightSwitch.setClickable(false);
                        highlightStatus.setText("(فعال)");
                        highlightStatus.setVisibility(View.VISIBLE);
                    } else {
                        // Toggling adds or removes highlightCost and sets highlightState to match.
                        highlightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b) {
                                    totalAmount += Integer.parseInt(highlightCost);
                                    totalPrice.setText(AppUtils.formatPrice(String.valueOf(totalAmount)) + " تومان ");
                                    highlightState = "ok";
                                } else {
                                    totalAmount -= Integer.parseInt(highlightCost);
                                    totalPrice.setText(AppUtils.formatPrice(String.valueOf(totalAmount)) + " تومان ");
                                    highlightState = "no";
                                }
                            }
                        });
                    }
                }
                if (list.get(i).getType().equals("renew") && !list.get(i).getActive().equals("3")) {
                    renewTitle.setText(list.get(i).getTitle());
                    renewCard.setVisibility(View.VISIBLE);
                    loadHtmlContent(list.get(i).getContent(), renewContent);
                    renewPrice.setText(AppUtils.formatPrice(list.get(i).getPrice()) + " تومان ");
                    renewCost = list.get(i).getPrice();
                    // Only "1" locks renew; other non-"3" values make it selectable.
                    if (list.get(i).getActive().equals("1")) {
                        renewSwitch.setClickable(false);
                        renewStatus.setText("(فعال)");
                        renewStatus.setVisibility(View.VISIBLE);
                    } else {
                        // Toggling adds or removes renewCost and sets renewState to match.
                        renewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b) {
                                    totalAmount += Integer.parseInt(renewCost);
                                    totalPrice.setText(AppUtils.formatPrice(String.valueOf(totalAmount)) + " تومان ");
                                    renewState = "ok";
                                } else {
                                    totalAmount -= Integer.parseInt(renewCost);
                                    totalPrice.setText(AppUtils.formatPrice(String.valueOf(totalAmount)) + " تومان ");
                                    renewState = "no";
                                }
                            }
                        });
                    }
                }
            }
        }

        // Gateway cards and the upgrade button are wired only here, after a non-empty plan list,
        // so the button does nothing until loading succeeds.
        setupPaymentMethods();
        setUpgradeClickListener();

    }

    /**
     * Renders server-supplied HTML into the given WebView with scrollbars hidden, images loading
     * automatically and DOM storage enabled; the same setup is applied to each plan's view.
     */
    public void loadHtmlContent(String content, WebView webView) {
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        // Style block that loads the bundled font from the app assets and applies it to every
        // element, with justified 13px text, 2.5 line height, and images scaled to full width with
        // rounded corners.
        String source = "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/iranian_sans.ttf\")}body,* {font-family: MyFont; line-height: 2.5;font-size: 13px;text-align: justify;}img{ width:100%; height:auto; border-radius :8px;}a {text-decoration: none;}</style>";
        // Wrapping the content in a right-to-left div makes the plan text lay out in that
        // direction regardless of the HTML sent.
        String body = "<div style=\"direction:rtl\">" + content + "</div>";

        // The style block is prepended to the body so it applies before the content renders; an
        // empty base URL and null history URL are passed with UTF-8 encoding.
        webView.loadDataWithBaseURL("", source + body, "text/html", "utf-8", null);
    }
}
