/*
 * Runs a wallet top-up through the Bazaar in-app billing service and then has the app's server
 * credit the purchase. The confirm button calls startPurchaseFlow, which binds the Bazaar
 * login-check service. On connect, BillingServiceConnection builds a BillingHelper, sets it up and
 * queries the inventory. queryInventoryListener consumes any owned copy of marketId and then
 * launches the purchase. The result comes back through onActivityResult to
 * purchaseFinishedListener, and verifyPurchase then sends the order to the server and refreshes
 * the balance.
 */
package com.cydatec.app.modules.panel.activity.wallet.cafebazar.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.cydatec.app.R;
import com.cydatec.app.activity.MainActivity;
import com.cydatec.app.modules.panel.activity.wallet.walletBase.WalletBaseActivity;
import com.cydatec.app.modules.panel.model.WalletModel;

import java.util.UUID;

import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.BillingHelper;
import unnamed.BillingResult;
import unnamed.BillingService;
import unnamed.DialogBuilderHelper;
import unnamed.Inventory;
import unnamed.Purchase;

public class WalletCafeBazarActivity extends WalletBaseActivity {
    public String publicKey = AppUtils.PUBLIC_KEY;
    public boolean isPremium = false;
    public BillingHelper billingHelper;
    public String payloadNonce;
    public BillingService billingService;
    public BillingServiceConnection serviceConnection;

    /**
     * Runs once per purchase attempt after setup. A failed query dismisses the progress dialog and
     * stops there, so no purchase is launched.
     */
    public BillingHelper.QueryInventoryFinishedListener queryInventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                progressDialog.dismiss();
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            } else {
                Log.d(TAG, "Query inventory was successful.");
            }

            // An already owned pack is consumed first so that it can be bought again.
            isPremium = inventory.hasPurchase(marketId);
            payloadNonce = UUID.randomUUID().toString().replaceAll("-", "");
            if (!isPremium) { // means that the current item is not
                // in the user purchases list. try to
                // purchase it!
                billingHelper.launchPurchaseFlow(WalletCafeBazarActivity.this, marketId,
                        160, purchaseFinishedListener, payloadNonce);
            } else {
                // The consume has to succeed before the second purchase is launched. If it fails,
                // the dialog is dismissed and the flow ends without a purchase.
                billingHelper.consumeAsync(inventory.getPurchase(marketId), new BillingHelper.ConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase purchase, BillingResult result) {
                        if (result.isSuccess()) {
                            Log.i(TAG, "onConsumeFinished: " + result.getMessage());
                            // Uses the same request code 160 and nonce as the direct branch, so
                            // onActivityResult and the payload check treat both paths alike.
                            billingHelper.launchPurchaseFlow(WalletCafeBazarActivity.this, marketId,
                                    160, purchaseFinishedListener, payloadNonce);
                        } else {
                            progressDialog.dismiss();
                            Log.i(TAG, "onConsumeFinished: " + result.getMessage());
                        }
                    }
                });
            }
            Log.d(TAG, "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Dismisses the progress dialog first, so every outcome clears it, including failure and a
     * mismatched purchase.
     */
    public BillingHelper.PurchaseFinishedListener purchaseFinishedListener =
            new BillingHelper.PurchaseFinishedListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                    progressDialog.dismiss();

                    if (result.isFailure()) {
                        Log.d(TAG, "Error purchasing: " + result);
                        Toast.makeText(WalletCafeBazarActivity.this, getString(R.string.tv_wallet_error_purchase),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Accepts a purchase only if both its SKU equals marketId and its payload
                        // equals the nonce made for this attempt. For example, a purchase for
                        // another SKU, or one carrying an older nonce, gets the unknown-purchase
                        // toast and is never sent to the server.
                        if (!purchase.getSku().equals(marketId) ||
                                !purchase.getDeveloperPayload().equals(payloadNonce)) {
                            Toast.makeText(WalletCafeBazarActivity.this, getString(R.string.tv_wallet_unknown_purchase),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // The server check is reached only through this branch, after billing
                            // reports success and both checks pass.
                            startPurchase(WalletCafeBazarActivity.this, purchase.getOrderId(), purchase.getSku(),
                                    purchase.getPurchaseTime(), purchase.getDeveloperPayload());
                        }
                    }
                }
            };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets BillingHelper consume the result of the purchase screen it launched, which in turn
        // calls purchaseFinishedListener. This dereferences billingHelper, which is set only once
        // the service has connected with billing supported.
        if (!this.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("eererbnbnbn", "onActivityResult handled by IABUtil.");
        }
        // After a successful return from the purchase screen (code 160), the pack details are
        // hidden and marketId is cleared. The confirm button then asks for a new pack before
        // another purchase can start.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 160:
                    hidePackDetails();
                    marketId = null;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The service is unbound before the helper is disposed. The null check covers screens
        // closed before billing setup ever ran.
        super.onDestroy();
        unbindBillingService();
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        billingHelper = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupListeners() {
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a public key equal to "" blocks payment first, then a null
                // marketId asks for a pack. Only when both checks pass does the billing flow
                // start.
                if (AppUtils.PUBLIC_KEY.equals("")) {
                    Toast.makeText(WalletCafeBazarActivity.this, getString(R.string.tv_wallet_payment_error), Toast.LENGTH_LONG).show();
                } else if (marketId == null) {
                    Toast.makeText(WalletCafeBazarActivity.this, getString(R.string.tv_wallet_select_pack), Toast.LENGTH_LONG).show();
                } else {
                    startPurchaseFlow();
                }
            }
        });
    }

    @Override
    public void loadData() {
        // The pack list and confirm button stay hidden until the wallet loads, so no purchase can
        // start before the packs exist.
        progressDialog.show();
        scrollView.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        apiClient.getWallet(token, new ApiClient.ApiCallback<WalletModel>() {
            @Override
            public void onSuccess(WalletModel data) {
                amountView.setText(data.getCreditUserFormatted());
                // Stores the fresh balance under the current user_id so other screens see the same
                // credit.
                walletManager.updateWallet(String.valueOf(userData.get("user_id")), data.getCreditUser(), data.getCreditUserFormatted());
                // Each pack view gets its index and the total count, one view per pack returned.
                for (int i = 0; i < data.getPacks().size(); i++) {
                    addPackView(i, data.getPacks().get(i), data.getPacks().size());
                }
                scrollView.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }

            @Override
            public void onError(int statusCode, String message) {
                // 500 often means server error.
                if (statusCode != 500) {
                    progressDialog.dismiss();
                    sessionManager.setLoggedIn(false);
                    walletManager.clearUser();
                    Intent i = new Intent(WalletCafeBazarActivity.this, MainActivity.class);
                    Toast.makeText(WalletCafeBazarActivity.this, "لطفا دوباره وارد حساب کاربری خود شوید", Toast.LENGTH_SHORT).show();
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(WalletCafeBazarActivity.this, "در اتصال به سرور خطایی رخ داده دوباره امتحان نمایید", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    finish();
                }
            }
        });
    }

    public void startPurchaseFlow() {

        // Binding is attempted only when the Bazaar package is installed. Otherwise, a dialog
        // offers to open the Bazaar install page or cancel.
        boolean isMyketInstalled = AppUtils.isPackageInstalled("com.farsitel.bazaar", getPackageManager());
        if (isMyketInstalled) {
            progressDialog.show();
            bindBillingService();
        } else {
            DialogBuilderHelper.AlertDialogBuilder builder =
                    new DialogBuilderHelper.AlertDialogBuilder(this);
            builder.setDialogStyle(DialogBuilderHelper.DialogType.ALERT);
            builder.setTitle("هشدار");
            builder.setTextGravity(Gravity.CENTER);
            builder.setMessage("برای پرداخت باید آخرین نسخه ی بازار را نصب داشته باشید.");

            builder.setTextGravity(Gravity.CENTER);
            // add custom button ways
            builder.addButton("دریافت بازار", -1, -1,
                    DialogBuilderHelper.ButtonType.POSITIVE, DialogBuilderHelper.ButtonAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/install/?l=fa"));
                            startActivity(i);
                            dialog.dismiss();
                        }
                    });
            builder.addButton("لغو", -1, -1,
                    DialogBuilderHelper.ButtonType.NEGATIVE, DialogBuilderHelper.ButtonAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    public void bindBillingService() {

        Log.i(TAG, "initService()");
        // A new connection object is made on every call and kept in serviceConnection, which
        // unbindBillingService later uses to unbind.
        serviceConnection = new BillingServiceConnection();
        Intent serviceIntent = new Intent(
                "com.farsitel.bazaar.service.LoginCheckService.BIND");
        // Setting the package makes the bind intent explicit, so it can only reach the Bazaar app.
        serviceIntent.setPackage("com.farsitel.bazaar");
        boolean mBindServiceValue = bindService(serviceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
        Log.e(TAG, "initService() bound value: " + mBindServiceValue);
    }

    /**
     * The null guard and the reset afterwards let this run safely from onDestroy, even if nothing
     * was bound or it was already unbound.
     */
    public void unbindBillingService() {
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        serviceConnection = null;
        Log.d(TAG, "releaseService(): unbound.");
    }

    /**
     * Bridges the bound service to the billing helper. The helper is only created, and inventory
     * only queried, once the service says billing is supported.
     */
    public class BillingServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = BillingService.Stub.asInterface(service);
            try {
                if (billingService.isBillingSupported()) {
                    billingHelper = new BillingHelper(getApplicationContext(), publicKey);
                    Log.i("LoginCheck", "onServiceConnected: " + billingHelper.toString());
                    billingHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
                        @Override
                        public void onIabSetupFinished(BillingResult result) {
                            Log.d("LoginCheck", "Setup finished.");

                            if (!result.isSuccess()) {
                                // There was a problem.
                                Log.d("LoginCheck", "Problem setting up In-app Billing: " + result);
                            }

                            // The inventory query is started from inside the setup callback
                            // because the helper must finish setup before it can be queried.
                            billingHelper.queryInventoryAsync(queryInventoryListener);
                        }
                    });
                } else {
                    progressDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("bazaar://login"));
                    intent.setPackage("com.farsitel.bazaar");
                    startActivity(intent);
                }

            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(WalletCafeBazarActivity.this, "برای اخذ مجوزهای بازاز نیاز هست که یکبار نرم افزار را حذف و مجددا نصب نمایید", Toast.LENGTH_LONG).show();
            }
            Log.e("LoginCheck", "onServiceConnected(): Connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the interface is cleared here. The helper and connection are released in
            // onDestroy.
            billingService = null;
            Log.e("LoginCheck", "onServiceDisconnected(): Disconnected");
        }
    }

    /**
     * A static entry point that takes the activity explicitly and forwards straight to
     * verifyPurchase.
     */
    public static void startPurchase(WalletCafeBazarActivity walletCafeBazarActivity,
                                     String orderId, String sku, long purchaseTime, String payload) {
        walletCafeBazarActivity.verifyPurchase(orderId, sku, purchaseTime, payload);
    }

    public final void verifyPurchase(String orderId, String sku, long purchaseTime, String payload) {
        String packageName = getApplicationContext().getPackageName();
        progressDialog.show();
        progressDialog.setMessage("در حال بررسی پرداخت...");
        // The purchase time is sent as its decimal string, along with the app package name, order
        // id, SKU and payload. The server then credits the pack.
        apiClient.purchasePack(token, packageName, orderId, sku,
                String.valueOf(purchaseTime), payload, new ApiClient.ApiCallback<WalletModel>() {
                    @Override
                    public void onSuccess(WalletModel data) {
                        progressDialog.dismiss();
                        // On success, the balance view shows the formatted credit passed through
                        // AppUtils.formatNumber, and the wallet manager is updated as in loadData.
                        amountView.setText(AppUtils.formatNumber(data.getCreditUserFormatted()));
                        walletManager.updateWallet(String.valueOf(userData.get("user_id")), data.getCreditUser(), data.getCreditUserFormatted());
                        Toast.makeText(WalletCafeBazarActivity.this, getString(R.string.tv_wallet_success_purchase), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        progressDialog.dismiss();
                        // 500 often means server error.
                        if (statusCode != 500) {
                            sessionManager.setLoggedIn(false);
                            walletManager.clearUser();
                            Intent intent = new Intent(WalletCafeBazarActivity.this, MainActivity.class);
                            Toast.makeText(WalletCafeBazarActivity.this, message, Toast.LENGTH_LONG).show();
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(WalletCafeBazarActivity.this, "در اتصال به سرور خطایی رخ داده دوباره امتحان نمایید", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }
}
