/*
 * Starts the full or the lite account screen for logging in with another account, and supplies the
 * layout ids for the logout and interflow screens. Both launches pass the same extras, actionid 1
 * and skipInterflow true, and differ only in the target activity.
 */
package com.iqiyi.pexui;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.pbui.IPassportLoginUI;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class PassportLoginUIImpl implements IPassportLoginUI {

    @Override
    public void interflowOtherLogin(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PhoneAccountActivity.class);
        // The same extra keys and values are sent by interflowOtherLoginLite below.
        intent.putExtra("actionid", 1);
        intent.putExtra("skipInterflow", true);
        activity.startActivity(intent);
    }

    @Override
    public void interflowOtherLoginLite(Activity activity) {
        Intent intent = new Intent(activity, LiteAccountActivity.class);
        intent.putExtra("actionid", 1);
        intent.putExtra("skipInterflow", true);
        activity.startActivity(intent);
    }

    @Override
    public int getLogoutLayoutId() {
        return R.layout.psdk_logout;
    }

    @Override
    public int getInterflowLayoutId() {
        return R.layout.psdk_interflow;
    }
}
