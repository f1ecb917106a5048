/*
 * Reads the share result code from the intent's extras and turns it into a share event. It sends
 * the success report where needed, finishes ShareResultTransfer with 1, 2 or 3 and shows the
 * matching toast. It then closes both the share flow and itself.
 */
package com.velreren.share.model;

import android.app.Activity;
import android.os.Bundle;

import com.velreren.baselib.utils.app.IntentExtras;
import com.velreren.share.ShareManager;
import com.velreren.share.deliver.ShareDeliver2;
import com.velreren.share.utils.ShareToastUtils;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;

public class SinaEntryActivity extends Activity {

    private void notifyShareSuccess() {
        ShareDeliver2.deliverSinaResult(QyContext.getAppContext(), ShareResultTransfer.getInstance().getShareBean());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras the code stays 3, which is handled as a success below.
        int resultCode = 3;
        if (getIntent() != null && getIntent().getExtras() != null) {
            resultCode = IntentExtras.getIntExtra(getIntent(), "_weibo_resp_errcode", 3);
        }
        DebugLog.d("SinaEntryActivity: ", "resultCode is " + resultCode);
        ShareBean shareBean = ShareResultTransfer.getInstance().getShareBean();
        // share event codes: 1 success, 2 fail, 3 cancelled
        switch (resultCode) {
            case 0:
                notifyShareSuccess();
                ShareResultTransfer.getInstance().finishWithCode(1);
                ShareToastUtils.showShareResultToast(QyContext.getAppContext(), shareBean, 1);
                break;
            // Code 1 maps to event 3, cancelled, with no success report.
            case 1:
                ShareResultTransfer.getInstance().finishWithCode(3);
                ShareToastUtils.showShareResultToast(QyContext.getAppContext(), shareBean, 3);
                break;
            case 3:
                notifyShareSuccess();
                ShareResultTransfer.getInstance().finishWithCode(1);
                ShareToastUtils.showShareResultToast(QyContext.getAppContext(), shareBean, 1);
                break;
            // Any other code is a failure and passes the raw code on as the result string.
            default:
                ShareResultTransfer.getInstance().finishWithResult(2, String.valueOf(resultCode));
                ShareToastUtils.showShareResultToast(QyContext.getAppContext(), shareBean, 2);
                break;
        }
        // The share flow is finished only after the result and toast have been handed on.
        ShareManager.finishShare(this);
        finish();

    }
}
