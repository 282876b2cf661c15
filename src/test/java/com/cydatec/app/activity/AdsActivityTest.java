/*
 * Robolectric tests of the ad page against the test server, whose seeded ads, reasons and reports
 * live in server.state. openAd starts AdsActivity with an ads_id extra and returns once the ad has
 * arrived or the page is closing, so both the found and the unknown-ad cases go through it. The
 * tests check the shown details, tags and related carousels, the default picture and gallery,
 * contact, share and favourite actions, reporting, and the owner-only buttons. Helpers such as
 * open, waitFor, row, nextStarted and signIn come from PageTest.
 */
package com.cydatec.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydatec.app.R;
import com.cydatec.app.activity.splash.SplashActivity;
import com.cydatec.app.datamodel.Ads;
import com.cydatec.app.modules.panel.activity.PanelActivity;
import com.cydatec.app.modules.search.activity.TagsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppDatabase;
import unnamed.AppUtils;
import unnamed.InfoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsActivityTest extends PageTest {

    public AdsActivity openAd(String id) {
        AdsActivity page = open(AdsActivity.class, new Intent(context, AdsActivity.class).putExtra("ads_id", id));
        // Waiting for either outcome keeps the unknown-ad test from waiting forever for an ad that
        // never comes.
        waitFor(() -> page.ads != null || page.isFinishing());
        return page;
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp") // a phone's screen, where the details list starts below its top
    public void showsTheAdWithItsDetailsTagsAndRelatedAds() {
        AdsActivity page = openAd("1");

        assertEquals("آپارتمان ۸۵ متری در ونک", page.titleView.getText().toString());
        assertEquals("تهران\u060c تهران", page.locationView.getText().toString());
        assertEquals(View.VISIBLE, page.highlightView.getVisibility());
        assertEquals(View.VISIBLE, page.typeView.getVisibility());
        StringBuilder details = new StringBuilder();
        // Each detail is written as title=value:type followed by end, so the whole list is
        // compared in one string.
        for (InfoItem item : page.infoItems)
            details.append(item.title).append("=").append(item.value).append(":").append(item.type).append(item.end).append(" ");
        // the server counted this view: 40 seeded, 41 now; only the last custom field closes the list
        assertEquals("قیمت=8500000000:01 دسته بندی=فروش آپارتمان:01 بازدید=41:01 متراژ=85:01 تعداد اتاق=2:01 پارکینگ=1:10 ",
                details.toString());
        // the page scrolls as a whole, so every detail row is laid out
        shadowOf(Looper.getMainLooper()).idle();
        // A child count equal to the number of details means no row was left unlaid below the
        // screen's edge.
        assertEquals(page.infoItems.size(), ((RecyclerView) page.findViewById(R.id.rv_activity_ads_custom_field)).getChildCount());

        assertEquals(2, page.tagContainer.getChildCount());
        // The second tag chip must open the tag search with that tag's text as the "tag" extra.
        page.tagContainer.getChildAt(1).performClick();
        Intent tag = shadowOf(page).getNextStartedActivity();
        assertEquals(TagsActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("ونک", tag.getStringExtra("tag"));

        // the only other premium ad is 5; ad 1's category holds no other ad
        waitFor(() -> page.premiumRecycler.getAdapter().getItemCount() == 1);
        assertEquals(0, page.relatedRecycler.getAdapter().getItemCount());
        // The tap goes through RelatedAdsAdapter's listener, which must open another ad page.
        row(page.premiumRecycler, 0).performClick();
        Intent related = shadowOf(page).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), related.getComponent().getClassName());
        // The related ad reaches the new page as a parcelable "ads" extra rather than as an id.
        assertEquals(Long.valueOf(5), ((Ads) related.getParcelableExtra("ads")).getId());
    }

    @Test
    public void anAdWithoutPicturesShowsTheSyncedDefaultPicture() {
        // Running the splash first performs the sync, which stores the default picture setting
        // that ad 7 needs because it has no images.
        nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        AdsActivity page = openAd("7");

        assertEquals("استخدام برنامه نویس اندروید", page.titleView.getText().toString());
        // The slider's URL must be the synced default picture, served by the test server.
        assertEquals(server.url() + "images/gray.png", page.imageSlider.getCurrentSlider().getUrl());
    }

    @Test
    public void anUnknownAdClosesThePageWithItsMessage() {
        // No seeded ad has id 999, so the page gets the server's error and closes.
        AdsActivity page = openAd("999");

        assertTrue(page.isFinishing());
        assertEquals("خطایی در نمایش آگهی مورد نظر وجود دارد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSlideOpensTheGalleryThatCountsItsImages() {
        AdsActivity page = openAd("1");
        // the slider cycles as the looper's clock runs: take the first slide
        page.imageSlider.setCurrentPosition(0);
        page.imageSlider.getCurrentSlider().getView().performClick();
        Intent gallery = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery is opened with the tapped slide's image URL.
        assertEquals(server.url() + "images/red.png", gallery.getStringExtra("url"));

        // Opening the gallery with the captured intent gives it the same extras the ad page sent.
        ImageGalleryActivity images = open(ImageGalleryActivity.class, gallery);
        // The expected counter is built with AppUtils.formatNumber, so it matches whichever digits
        // the app shows.
        assertEquals(" عکس " + AppUtils.formatNumber("1") + " از " + AppUtils.formatNumber("2"), images.pageNumberView.getText().toString());
        // Tapping the second thumbnail moves the counter to the second of two images.
        images.galleryView.thumbnails.getChildAt(1).performClick();
        assertEquals(" عکس " + AppUtils.formatNumber("2") + " از " + AppUtils.formatNumber("2"), images.pageNumberView.getText().toString());
    }

    @Test
    public void contactShareAndFavourite() {
        AdsActivity page = openAd("1");

        page.contactButton.performClick();
        Dialog contact = ShadowDialog.getLatestDialog();
        // the advertiser hides the e-mail
        assertEquals("ایمیل موجود نیست", ((TextView) contact.findViewById(R.id.email_data)).getText().toString());
        contact.findViewById(R.id.phone_data).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        // The phone row only opens the dialler with the number; it does not place a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09120000001", dial.getDataString());

        page = openAd("1");
        page.shareButton.performClick();
        // Sharing starts a chooser, and the chooser carries the real share intent in EXTRA_INTENT.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the title and the ad's web link, built from the current
        // BASE_URL and the ad's id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("آپارتمان ۸۵ متری در ونک\n" + AppUtils.BASE_URL + "index.php?page=item&id=1"));

        page.favoriteIcon.performClick();
        // Favourites are kept in the local database, so the first tap must add exactly one row for
        // ad 1.
        assertEquals(1, new AppDatabase(context).getFavoritesById("1").size());
        AdsActivity again = openAd("1");
        // A fresh page reads the stored favourite back, and its tap removes the row again.
        assertTrue(again.isFavorite);
        again.favoriteIcon.performClick();
        assertTrue(new AppDatabase(context).getFavoritesById("1").isEmpty());
    }

    /**
     * Opens the report dialog and waits until either the reasons from the server are listed or the
     * not-found text shows, so tests of both outcomes can use it.
     */
    public LinearLayout openReport(AdsActivity page) {
        page.reportText.performClick();
        waitFor(() -> page.reportBody.getChildCount() > 0
                || page.reportDialog.findViewById(R.id.tv_ads_report_not_found).getVisibility() == View.VISIBLE);
        return page.reportBody;
    }

    @Test
    public void theChosenReportReasonIsSent() {
        AdsActivity page = openAd("1");
        RadioGroup reasons = (RadioGroup) openReport(page).getChildAt(0);
        assertEquals(4, reasons.getChildCount());
        ((RadioButton) reasons.getChildAt(2)).setChecked(true);
        page.reportDialog.findViewById(R.id.tv_ads_report_send).performClick();

        waitFor(() -> "گزارش شما ثبت شد".equals(ShadowToast.getTextOfLatestToast()));
        // The test server records each posted report in its "sent_reports" list.
        JsonObject sent = server.state.list("sent_reports").get(0).getAsJsonObject();
        assertEquals("1", sent.get("ads_id").getAsString());
        assertEquals("3", sent.get("report_id").getAsString());
    }

    @Test
    public void aReportNeedsAReasonAndReasonsNeedTheServer() {
        AdsActivity page = openAd("1");
        openReport(page);
        // Sending with no reason checked must only show a toast; the empty sent list shows nothing
        // reached the server.
        page.reportDialog.findViewById(R.id.tv_ads_report_send).performClick();
        assertEquals("لطفا یک گزینه را انتخاب نمایید.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.state.list("sent_reports").size());

        // With the server stopped, reopening the dialog makes the reasons request fail, and the
        // dialog shows its not-found text instead.
        server.stop();
        page.reportDialog.cancel();
        openReport(page);
        assertEquals(View.VISIBLE, page.reportDialog.findViewById(R.id.tv_ads_report_not_found).getVisibility());
    }

    @Test
    public void theOwnerDeletesTheAdAfterConfirming() {
        // Signs in with the phone number of ad 1's advertiser, the same one the contact dialog
        // dials.
        signIn("09120000001");
        AdsActivity page = openAd("1");
        assertEquals(View.VISIBLE, page.deleteButton.getVisibility());

        page.deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(page::isFinishing);
        assertEquals("آگهی با موفقیت حذف گردید", ShadowToast.getTextOfLatestToast());
        assertEquals(PanelActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Once the server has deleted ad 1, opening it again ends in the unknown-ad path.
        assertTrue(openAd("1").isFinishing());
    }

    @Test
    public void onlyTheOwnerGetsTheOwnersButtons() {
        AdsActivity guest = openAd("1");
        // A visitor who is not signed in gets no delete button.
        assertEquals(View.GONE, guest.deleteButton.getVisibility());

        // Signing in as a different user must still hide both the delete and the edit buttons.
        signIn("09120000002");
        AdsActivity other = openAd("1");
        assertEquals(View.GONE, other.deleteButton.getVisibility());
        assertEquals(View.GONE, other.editButton.getVisibility());
    }
}
