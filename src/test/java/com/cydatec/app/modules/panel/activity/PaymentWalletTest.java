/*
 * Tests the ad upgrade screen and the wallet top-up screens against the backend in `server`. They
 * cover the plan list and its total, paying from the wallet, the online gateway, refusals, routing
 * by payment type, and the market billing flow. Tests change the statics AppUtils.paymentType and
 * AppUtils.PUBLIC_KEY, so restoreAppValues puts both back after each test. openPayment and
 * waitForToast wrap the usual opening and waiting. page downloads a gateway address so a test can
 * read what the gateway shows.
 */
package com.cydatec.app.modules.panel.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.cydatec.app.R;
import com.cydatec.app.activity.MainActivity;
import com.cydatec.app.activity.PageTest;
import com.cydatec.app.modules.panel.activity.wallet.cafebazar.activity.WalletCafeBazarActivity;
import com.cydatec.app.modules.panel.activity.wallet.direct.activity.WalletDirectActivity;
import com.cydatec.app.modules.panel.model.PlanAds;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import backend.AccountMethods;
import backend.Json;
import unnamed.AppDatabase;
import unnamed.AppUtils;
import unnamed.BillingService;
import unnamed.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Upgrading an ad (PaymentActivity) and topping up the wallet (WalletActivity and its direct and
 * Bazaar screens) against the backend stand-in, whose gateway and billing never take money.
 */
public class PaymentWalletTest extends PageTest {

    @After
    public void restoreAppValues() {
        // Statics outlive a single test. Without this reset, a test that switched to cafebazar or
        // set a key would change the routing and billing checks of the tests after it.
        AppUtils.paymentType = "direct";
        AppUtils.PUBLIC_KEY = "";
    }

    /**
     * Opens the upgrade screen for one ad id, the way the my-ads list does, by passing it as the
     * string extra adsId.
     */
    public PaymentActivity openPayment(String adsId) {
        // Written before the activity is created, so the value is already in place when the screen
        // starts.
        new SettingsStore(context).putString("PAY_DIRECT_TYPE", "all");
        PaymentActivity payment = open(PaymentActivity.class, new Intent(context, PaymentActivity.class).putExtra("adsId", adsId));
        // Returns once the plans are shown, marked by the go-top card becoming visible, or once
        // the screen is finishing. This lets callers handle both a known ad and an unknown one.
        waitFor(() -> payment.goTopCard.getVisibility() == View.VISIBLE || payment.isFinishing());
        return payment;
    }

    public static String page(String address) throws Exception {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = new URL(address).openStream()) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // body as one token. On an empty body, Scanner throws NoSuchElementException instead.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    public static void waitForToast(String text) {
        // This waits instead of reading once, because the toasts checked through it follow a
        // server answer that arrives after the click returns.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUpgradeShowsThePlansWithTheirTotalAndPaysFromTheWallet() {
        signIn("09120000001");
        // Signs in as the first seed user and opens the upgrade screen for ad 1.
        PaymentActivity payment = openPayment("1");
        // ad 1 is premium and highlighted already; it owes no publishing fee
        assertEquals("(فعال)", payment.premiumStatus.getText().toString());
        assertEquals("(فعال)", payment.highlightStatus.getText().toString());
        assertEquals("نردبان", payment.goTopTitle.getText().toString());
        // With premium and highlight already active, go-top plus renew totals 30000. Dropping
        // renew leaves 20000, so renew adds 10000 to the total.
        payment.goTopSwitch.setChecked(true);
        payment.renewSwitch.setChecked(true);
        assertEquals(AppUtils.formatPrice("30000") + " تومان ", payment.totalPrice.getText().toString());
        payment.renewSwitch.setChecked(false);
        assertEquals(AppUtils.formatPrice("20000") + " تومان ", payment.totalPrice.getText().toString());

        // The wallet card chooses paying from the credit before the upgrade is sent.
        payment.walletCard.performClick();
        payment.upgradeButton.performClick();
        waitForToast("پرداخت با موفقیت انجام شد");
        assertTrue(payment.isFinishing());
        JsonObject ad = server.state.list("ads").get(0).getAsJsonObject();
        assertEquals(1, Json.num(ad, "gotop"));
        // The credit falls from 500000 to 480000, the 20000 for go-top alone, since renew was
        // unchecked before paying.
        assertEquals(480000, Json.num(AccountMethods.findUser(server.state, "09120000001"), "credit_user"));
    }

    @Test
    public void anOnlinePaymentOpensTheGatewayThatLeavesItUnpaid() throws Exception {
        signIn("09120000001");
        PaymentActivity payment = openPayment("1");
        payment.goTopSwitch.setChecked(true);
        payment.onlineCard.performClick();
        payment.upgradeButton.performClick();
        // The online payment hands the gateway address to an ACTION_VIEW intent and the screen
        // finishes.
        waitFor(() -> payment.isFinishing());
        Intent gateway = shadowOf(payment).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        // The gateway page is fetched over a real URL connection and must report the payment as
        // not made. The ad's gotop flag stays 0.
        assertTrue(page(gateway.getDataString()).contains("پرداخت نشد"));
        assertEquals(0, Json.num(server.state.list("ads").get(0).getAsJsonObject(), "gotop"));
    }

    @Test
    public void anUpgradeStopsWithoutCreditPlansOrChoice() {
        // The second seed user is used for the case of too little credit.
        signIn("09120000002");
        PaymentActivity payment = openPayment("2");
        // With nothing chosen, the toast is shown at once on the click, so it is read directly
        // without waiting.
        payment.upgradeButton.performClick();
        assertEquals("لطفا یکی از گزینه های پرداخت را انتخاب نمایید", ShadowToast.getTextOfLatestToast());
        payment.premiumSwitch.setChecked(true);
        payment.walletCard.performClick();
        payment.upgradeButton.performClick();
        // With a plan and the wallet chosen, the server refuses for too little credit, and the
        // screen stays open.
        waitForToast("اعتبار کیف پول کافی نیست");
        assertFalse(payment.isFinishing());
        assertEquals(0, Json.num(server.state.list("ads").get(1).getAsJsonObject(), "premium"));

        // an active renew plan is locked and labelled like the others
        List<PlanAds> renew = new Gson().fromJson("[{\"type\":\"renew\",\"active\":\"1\",\"title\":\"تمدید\",\"content\":\"\",\"price\":\"10000\"}]",
                new TypeToken<List<PlanAds>>() {}.getType());
        // showPlans is called directly with a one-plan list, to check how an active renew plan is
        // labelled without changing the server's plans.
        payment.showPlans(renew);
        assertEquals("(فعال)", payment.renewStatus.getText().toString());
        assertEquals(View.VISIBLE, payment.renewStatus.getVisibility());

        // no plans for an unknown ad, and no ad at all: back to my ads
        PaymentActivity unknown = openPayment("999");
        assertTrue(unknown.isFinishing());
        assertEquals(AdsListActivity.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
        PaymentActivity none = open(PaymentActivity.class, new Intent(context, PaymentActivity.class));
        assertTrue(none.isFinishing());
        assertEquals(AdsListActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theWalletOpensTheScreenOfThePaymentType() {
        signIn("09120000001");
        // The static payment type alone decides which top-up screen WalletActivity starts, and it
        // then finishes.
        AppUtils.paymentType = "cafebazar";
        WalletActivity wallet = open(WalletActivity.class, new Intent(context, WalletActivity.class));
        assertEquals(WalletCafeBazarActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wallet.isFinishing());
        AppUtils.paymentType = "direct";
        wallet = open(WalletActivity.class, new Intent(context, WalletActivity.class));
        assertEquals(WalletDirectActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDirectWalletShowsCreditAndPacksAndOpensTheUnpaidGateway() throws Exception {
        signIn("09120000001");
        WalletDirectActivity wallet = open(WalletDirectActivity.class, new Intent(context, WalletDirectActivity.class));
        // The confirm button becomes visible once the credit and the packs have loaded.
        waitFor(() -> wallet.confirmButton.getVisibility() == View.VISIBLE);
        // The seed credit of 500000 is shown formatted, and it is cached locally as wallet_amount.
        assertEquals(AppUtils.formatNumber("500,000 تومان"), wallet.amountView.getText().toString());
        assertEquals("500000", new AppDatabase(context).getUser().get("wallet_amount"));
        // The packs are laid out in rows, and the first row holds two of them.
        ViewGroup row = (ViewGroup) wallet.packsLayout.getChildAt(0);
        assertEquals(2, row.getChildCount());

        // Confirming with no pack chosen only shows the select-a-pack toast.
        wallet.confirmButton.performClick();
        assertEquals(wallet.getString(R.string.tv_wallet_select_pack), ShadowToast.getTextOfLatestToast());
        // Picking the second pack in the first row shows its price, 115,000, in pack2PriceView.
        row.getChildAt(1).performClick();
        assertEquals(AppUtils.formatNumber("115,000 تومان"), wallet.pack2PriceView.getText().toString());
        wallet.confirmButton.performClick();
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // after the wait still returns it.
        waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(wallet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        assertTrue(page(gateway.getDataString()).contains("پرداخت نشد"));
        // The gateway leaves the top-up unpaid, so the server credit stays at 500000.
        assertEquals(500000, Json.num(AccountMethods.findUser(server.state, "09120000001"), "credit_user"));
    }

    @Test
    public void aLoggedOutUserIsSentHomeAndNoWalletLoads() throws Exception {
        // A one-element array lets the lambda increment the count, since a captured local must be
        // effectively final.
        int[] walletCalls = {0};
        // The real wallet handler is wrapped so every request to it is counted.
        server.register("wallet", call -> {
            walletCalls[0]++;
            return AccountMethods.wallet(call);
        });
        WalletDirectActivity wallet = open(WalletDirectActivity.class, new Intent(context, WalletDirectActivity.class));
        // No signIn is done here, so the screen must finish at once and start MainActivity.
        assertTrue(wallet.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        // the wallet is not asked for with the token "null"
        for (int i = 0; i < 50 && walletCalls[0] == 0; i++) {
            // Allows a late request up to 50 passes of 20 ms, about one second, idling the main
            // looper each pass so posted work runs. The loop ends early once a call is seen.
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(0, walletCalls[0]);
        // Nothing beyond the MainActivity start was launched.
        assertNull(shadowOf(wallet).getNextStartedActivity());
    }

    @Test
    public void theBazaarWalletOffersBazaarAndStopsUnpaid() {
        signIn("09120000001");
        WalletCafeBazarActivity wallet = open(WalletCafeBazarActivity.class, new Intent(context, WalletCafeBazarActivity.class));
        waitFor(() -> wallet.confirmButton.getVisibility() == View.VISIBLE);
        ((ViewGroup) wallet.packsLayout.getChildAt(0)).getChildAt(0).performClick();
        // The first pack of the first row is chosen before confirming.
        wallet.confirmButton.performClick();
        // the app carries no billing key: no purchase starts
        assertEquals(wallet.getString(R.string.tv_wallet_payment_error), ShadowToast.getTextOfLatestToast());

        // Once a key is set, confirming shows an offer dialog instead of the error toast.
        AppUtils.PUBLIC_KEY = "test-key";
        wallet.confirmButton.performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the offer while the market package is not installed opens its install page.
        // The looper is idled so the posted start has happened before the check.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("https://cafebazaar.ir/install/?l=fa", shadowOf(wallet).getNextStartedActivity().getDataString());

        // The market package is then registered as installed with the shadow package manager.
        PackageInfo bazaar = new PackageInfo();
        bazaar.packageName = "com.farsitel.bazaar";
        shadowOf(wallet.getPackageManager()).installPackage(bazaar);
        // Binding the market's login-check service now connects to a local BillingService stub
        // that reports billing as supported.
        Intent bind = new Intent("com.farsitel.bazaar.service.LoginCheckService.BIND").setPackage("com.farsitel.bazaar");
        shadowOf(wallet.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.farsitel.bazaar", "LoginCheckService"), new BillingService.Stub() {
                    @Override
                    public boolean isBillingSupported() {
                        return true;
                    }
                });
        // The purchase still fails with the purchase-error toast and the credit stays 500000.
        // marketId records the chosen pack's market id, pack_50.
        wallet.confirmButton.performClick();
        waitForToast(wallet.getString(R.string.tv_wallet_error_purchase));
        assertEquals(500000, Json.num(AccountMethods.findUser(server.state, "09120000001"), "credit_user"));
        assertEquals("pack_50", wallet.marketId);
    }
}
