/*
 * Starts deleting the ad shown in AdsActivity. A click opens an alert dialog that asks for
 * confirmation. Its positive button passes control to DeleteConfirmListener, and its negative
 * button only closes the dialog. The activity and API client are kept here so that the confirm and
 * response handlers can reach them through this object.
 */
package com.cydatec.app.activity;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import unnamed.ApiClient;
import unnamed.DialogBuilderHelper;

public class DeleteAdClickListener implements View.OnClickListener {

    public final AdsActivity activity;

    public final ApiClient apiClient;

    public DeleteAdClickListener(AdsActivity activity, ApiClient apiClient) {
        this.activity = activity;
        this.apiClient = apiClient;
    }

    @Override
    public void onClick(View view) {

        DialogBuilderHelper.AlertDialogBuilder builder = new DialogBuilderHelper.AlertDialogBuilder(activity);
        builder.setDialogStyle(DialogBuilderHelper.DialogType.ALERT);
        builder.setTitle("هشدار");
        builder.setTextGravity(Gravity.CENTER);
        builder.setMessage("آیا از حذف این آگهی اطمینان دارید؟");
        builder.setTextGravity(Gravity.CENTER);
        // The confirm listener receives this instance and reads activity and apiClient from it, so
        // both fields must be set at construction.
        builder.addButton("بله", -1, -1, DialogBuilderHelper.ButtonType.POSITIVE, DialogBuilderHelper.ButtonAlignment.JUSTIFIED, new DeleteConfirmListener(DeleteAdClickListener.this));
        builder.addButton("خیر", -1, -1, DialogBuilderHelper.ButtonType.NEGATIVE, DialogBuilderHelper.ButtonAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

}
