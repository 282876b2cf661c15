/*
 * Forwards to the wallet screen that matches AppUtils.paymentType: "cafebazar" opens
 * WalletCafeBazarActivity and "direct" opens WalletDirectActivity. In both cases it finishes
 * itself so that back skips it. With any other value it stays open and shows only its own layout.
 */
package com.cydatec.app.modules.panel.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cydatec.app.R;
import com.cydatec.app.modules.panel.activity.wallet.cafebazar.activity.WalletCafeBazarActivity;
import com.cydatec.app.modules.panel.activity.wallet.direct.activity.WalletDirectActivity;

import unnamed.AppUtils;
import unnamed.BaseActivity;

public class WalletActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        openWalletByType();
    }

    public final void openWalletByType() {
        String walletType = AppUtils.paymentType;
        if (walletType.equals("cafebazar")) {
            Intent intent = new Intent(WalletActivity.this, WalletCafeBazarActivity.class);
            startActivity(intent);
            finish();
        } else if (walletType.equals("direct")) {
            Intent intent = new Intent(WalletActivity.this, WalletDirectActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
