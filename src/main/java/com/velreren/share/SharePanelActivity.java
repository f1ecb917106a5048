package com.velreren.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.share.utils.ShareDialogHelper;
import com.velreren.share.wrapper.debug.DebugProxy;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * The page that hosts the share panel when the share was asked for without an Activity (from the
 * application context, a service, or with "need_report_ok_result"): the bean comes in the "bean"
 * key of the "bundle" extra; the page closes when the share ends (ShareManager.finishShare).
 */
public class SharePanelActivity extends Activity {
    private ShareDialogHelper dialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareBean shareBean = readBean(getIntent());
        if (shareBean == null) {
            DebugProxy.log("SharePanelActivity", "no share bean, finish");
            finish();
            return;
        }
        shareBean.context = this;
        dialogHelper = new ShareDialogHelper();
        dialogHelper.show(shareBean);
    }

    private static ShareBean readBean(Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            return null;
        }
        bundle.setClassLoader(ShareBean.class.getClassLoader());
        return bundle.getParcelable("bean");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialogHelper = null;
    }
}
