/*
 * Handles the confirm button by sending the delete request and closing the dialog.
 */
package com.cydatec.app.activity;

import android.content.DialogInterface;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final DeleteAdClickListener adClickListener;

    public DeleteConfirmListener(DeleteAdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The session token and the ad id are both sent as strings. The result arrives later in
        // DeleteResponseCallback, and the dialog is dismissed right away without waiting for it.
        adClickListener.apiClient.deleteAds(String.valueOf(AdsActivity.getSessionData(adClickListener.activity).get("token")), String.valueOf(AdsActivity.getAds(adClickListener.activity).getId()), new DeleteResponseCallback(DeleteConfirmListener.this));
        dialogInterface.dismiss();
    }

}
