/*
 * Shows the user's wallet balance and the packs they can buy, both fetched from the server, and
 * starts a payment for the chosen pack by opening the returned address in a browser. The base
 * activity's onCreate calls loadData and then setupListeners, and both methods work on the fields
 * the base prepares: token, apiClient, progressDialog and the views. loadData fills the pack grid
 * through addPackView. Tapping a card runs onPackSelected, which sets packId, and the confirm
 * listener here reads packId. Any load error other than 500 is treated as a lost session, so login
 * state is cleared and the user is sent to the main screen.
 */
package com.cydatec.app.modules.panel.activity.wallet.direct.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.cydatec.app.R;
import com.cydatec.app.activity.MainActivity;
import com.cydatec.app.modules.panel.activity.wallet.walletBase.WalletBaseActivity;
import com.cydatec.app.modules.panel.model.Login;
import com.cydatec.app.modules.panel.model.WalletModel;

import unnamed.ApiClient;
import unnamed.AppUtils;

public class WalletDirectActivity extends WalletBaseActivity {


    /**
     * Returning to this activity after it was stopped, for example after the payment page was
     * opened in the browser, replaces it with a fresh copy from the same intent, so onCreate runs
     * loadData again and the balance is reloaded.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

    @Override
    public void loadData() {


        // The content and confirm button stay hidden until the wallet response arrives, so no pack
        // can be confirmed from an empty grid.
        progressDialog.show();
        scrollView.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        apiClient.getWallet(token,  new ApiClient.ApiCallback<WalletModel>() {

            @Override
            public void onSuccess(WalletModel model) {

                amountView.setText(AppUtils.formatNumber(model.getCreditUserFormatted()));

                // Caches the new credit in the local store under the user_id taken from the auth
                // params that loadUserData read.
                walletManager.updateWallet(String.valueOf(userData.get("user_id")), model.getCreditUser(), model.getCreditUserFormatted());

                // Each pack is passed with its index and the list size so addPackView knows when
                // to attach the last, possibly partial row. With 4 packs, the full row of three is
                // attached when the fourth card arrives, and that card's row is attached because
                // its index 4 equals the size 4. An empty list adds no row.
                for (int i = 0; i < model.getPacks().size(); i++) {
                    addPackView(i, model.getPacks().get(i), model.getPacks().size());
                }

                scrollView.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                progressDialog.dismiss();

            }

            @Override
            public void onError(int errorCode, String errorMessage) {

                // Every error code except 500 counts as an expired session.
                if (errorCode != 500) {

                    // Session is no longer valid: log out and return to the main screen
                    progressDialog.dismiss();
                    sessionManager.setLoggedIn(false);
                    walletManager.clearUser();
                    Intent i = new Intent(WalletDirectActivity.this,
                            MainActivity.class);
                    Toast.makeText(
                            WalletDirectActivity.this,
                            "\u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0634\u0648\u06cc\u062f",
                            Toast.LENGTH_SHORT)
                            .show();
                    startActivity(i);
                    finish();

                } else {
                    // A 500 shows a message and closes the screen without touching the stored
                    // session.
                    Toast.makeText(
                            WalletDirectActivity.this,
                            "\u062f\u0631 \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631 \u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u0646\u0645\u0627\u06cc\u06cc\u062f",
                            Toast.LENGTH_SHORT)
                            .show();
                    progressDialog.dismiss();
                    finish();

                }
            }
        });


    }


    @Override
    public void setupListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // packId stays null until a pack card is tapped, because onPackSelected is what
                // sets it.
                if (packId != null) {

                    // Replaces the base class's loading dialog with a new one that has its own
                    // message, and the callbacks below dismiss this new one.
                    progressDialog = new ProgressDialog(WalletDirectActivity.this);
                    progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0631\u0633\u06cc \u0627\u0637\u0644\u0627\u0639\u0627\u062a...");
                    progressDialog.show();


                    apiClient.requestPayment(token, packId, new ApiClient.ApiCallback<Login>() {

                        @Override
                        public void onSuccess(Login response) {
                            progressDialog.dismiss();
                            // Only status 200 is read as success, and in that case
                            // getData().getAction() is parsed as the URI to view.
                            if (response.getStatus() == 200) {

                                // Open the payment page in the browser
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(response.getData().getAction())));
                            } else if (!response.getMessage().equals("")) {

                                // A non-empty server message is shown as it is. An empty message
                                // falls through to the fixed text below.
                                Toast.makeText(WalletDirectActivity.this,
                                        response.getMessage(),
                                        Toast.LENGTH_SHORT).show();


                            } else {
                                Toast.makeText(WalletDirectActivity.this,
                                        "\u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a \u062f\u0648\u0628\u0627\u0631\u0647 \u0627\u0645\u062a\u062d\u0627\u0646 \u0646\u0645\u0627\u06cc\u06cc\u062f.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            // A failed request closes the dialog and shows the generic API error
                            // string, and packId is kept so the user can try again.
                            progressDialog.dismiss();
                            Toast.makeText(WalletDirectActivity.this,
                                    R.string.error_api, Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    Toast.makeText(WalletDirectActivity.this,
                            getString(R.string.tv_wallet_select_pack),
                            Toast.LENGTH_LONG).show();

                }

            }
        });


    }
}
