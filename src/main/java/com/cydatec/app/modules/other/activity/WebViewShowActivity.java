/*
 * Shows an HTML page in a WebView under a themed title bar. onCreate binds the views and then
 * reads the launch extras. "type" and "title" are required. An optional "content" extra is
 * rendered directly; without it, the page is fetched by type through AdsApiClient behind a
 * progress dialog. Both paths end in showHtmlContent, which wraps the HTML in a right-to-left
 * styled block. A launch missing either required extra shows a toast, opens MainActivity and
 * closes this screen.
 */
package com.cydatec.app.modules.other.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatec.app.R;
import com.cydatec.app.activity.MainActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AdsApiClient;
import unnamed.BaseActivity;
import unnamed.ThemeUtils;

public class WebViewShowActivity extends BaseActivity {
    public ImageView backButton;
    public TextView titleView;
    public WebView webView;
    /**
     * Stays "" unless the launch carried a "content" extra; hasContent, not this value, decides
     * whether the page is fetched.
     */
    public String pageContent = "";
    public String contentType;
    public String pageTitle;
    public ProgressDialog progressDialog;
    public AdsApiClient apiClient;
    public boolean hasContent = false;

    @Override
    public void attachBaseContext(Context newBase) { super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase)); }
    /**
     * Sets the Calligraphy library's global default font path and the attribute views use to
     * override it; attachBaseContext wraps the context so views pick this up.
     */
    public void initCalligraphy() { CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/iranian_sans.ttf").setFontAttrId(R.attr.fontPath).build()); }
    @Override public void onBackPressed() { super.onBackPressed(); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_show);
        initCalligraphy();
        // Must run before readIntentExtras, which writes to titleView and, through loadContent,
        // uses webView and progressDialog.
        initViews();
        // readIntentExtras loads the content once the extras are read.
        readIntentExtras();

    }

    public final void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_webViewShow_back);
        titleView  = (TextView) findViewById(R.id.tv_webViewShow_title);
        webView = (WebView) findViewById(R.id.webViewShow_content);
        // Created here rather than in loadContent, which only shows it.
        progressDialog = new ProgressDialog(this);
        setBackClickListener();
        applyThemeColors();
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        // Both type and title must be present, while content is optional, so a launch carrying
        // only "type" falls to the else branch.
        if (intent.hasExtra("type") && intent.hasExtra("title")) {
            this.contentType = intent.getStringExtra("type");
            this.pageTitle = intent.getStringExtra("title");
            if (intent.hasExtra("content")) {
                this.pageContent = intent.getStringExtra("content");
                hasContent = true;
            }
            titleView.setText(this.pageTitle);
            loadContent();
        } else {
            Intent mainIntent = new Intent(this, MainActivity.class);
            Toast.makeText(this,"\u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u0646\u0645\u0627\u06cc\u06cc\u062f" ,Toast.LENGTH_SHORT).show();
            startActivity(mainIntent);
            finish();
        }
    }

    public void setBackClickListener(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void applyThemeColors() {
        // init runs before getColor here; Color.parseColor throws IllegalArgumentException if a
        // theme value is not a colour string.
        ThemeUtils.init(this);
        ((TextView) findViewById(R.id.tv_webViewShow_title)).setTextColor(Color.parseColor(ThemeUtils.getColor(this , "action_bar_text")));
        ((AppBarLayout) findViewById(R.id.toolbar_webViewShow)).setBackgroundColor(Color.parseColor(ThemeUtils.getColor(this , "primary")));
    }

    public void loadContent() {
        if (this.hasContent) {
            showHtmlContent(this.pageContent);
        } else {
            progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a...");
            progressDialog.show();
            // A new client is made on each fetch. On failure the dialog closes with only a toast,
            // and the WebView stays empty.
            apiClient = new AdsApiClient<>(this);
            apiClient.getPageContent(contentType, new AdsApiClient.ApiCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    progressDialog.dismiss();
                    showHtmlContent(result);
                }

                @Override
                public void onFailure(int statusCode) {
                    progressDialog.dismiss();
                    Toast.makeText(WebViewShowActivity.this,R.string.error_api,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showHtmlContent(String html) {
        // The settings are reapplied on every call, and each call loads new data, so calling this
        // again replaces the shown page.
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.setScrollbarFadingEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.setVerticalScrollBarEnabled(false);
        String mime = "text/html";
        // The caller's HTML is placed unescaped inside a right-to-left div. Before it comes a
        // style block that loads the font from the app's assets and sets 13px justified text with
        // line height 2.5. The same block scales images to full width with rounded corners.
        this.webView.loadDataWithBaseURL("", "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/iranian_sans.ttf\")}body,* {font-family: MyFont; line-height: 2.5;font-size: 13px;text-align: justify;}img{ width:100%; height:auto; border-radius :8px;}a {text-decoration: none;}</style><div style=\"direction:rtl\">" + html + "</div>", mime, "utf-8", null);
    }
}
