package com.velreren.qyreact.container.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The card page's broadcasts to its React page: "action.card.loading.dismiss" hides the loading
 * and error views, "action.card.report.issue" shows the error view of the page whose
 * "rctPageId" it names.
 */
public class ReactPageReceiver extends BroadcastReceiver {
    private final ReactPageDelegate mDelegate;

    public ReactPageReceiver(ReactPageDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action.card.loading.dismiss".equals(intent.getAction())) {
            mDelegate.dismissLoading();
        } else if ("action.card.report.issue".equals(intent.getAction())) {
            mDelegate.showErrorPage(intent.getStringExtra("rctPageId"));
        }
    }
}
