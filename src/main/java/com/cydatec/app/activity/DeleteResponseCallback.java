/*
 * Reacts to the result of the delete request and reaches the activity through the confirm and
 * click listeners. Only a status of 200 counts as success: a toast is shown, PanelActivity is
 * started and the current activity is finished. Any other status shows a retry toast and leaves
 * the screen open.
 */
package com.cydatec.app.activity;

import android.content.Intent;
import android.widget.Toast;

import com.cydatec.app.R;
import com.cydatec.app.modules.panel.activity.PanelActivity;
import com.cydatec.app.modules.panel.model.Login;

import unnamed.ApiClient;

public class DeleteResponseCallback implements ApiClient.ApiCallback<Login> {

    public final DeleteConfirmListener confirmListener;

    public DeleteResponseCallback(DeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onSuccess(Login response) {
        if (response.getStatus() == 200) {
            Toast.makeText(confirmListener.adClickListener.activity, "آگهی با موفقیت حذف گردید", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(confirmListener.adClickListener.activity, PanelActivity.class);
            confirmListener.adClickListener.activity.startActivity(intent);
            confirmListener.adClickListener.activity.finish();
        } else {
            Toast.makeText(confirmListener.adClickListener.activity, "خطایی رخ داده است دوباره امتحان نمایید", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(int code, String error) {
        // Any failure reported here shows one fixed error string, whatever the code and message
        // are.
        Toast.makeText(confirmListener.adClickListener.activity, R.string.error_api, Toast.LENGTH_SHORT).show();
    }

}
