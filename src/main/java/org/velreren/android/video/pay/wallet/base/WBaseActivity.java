package org.velreren.android.video.pay.wallet.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.PayBaseActivity;

/**
 * Base of the wallet pages: it gives them the container that replaceContainerFragmemt fills, and
 * finishes them on the broadcasts that the bank-card flow sends when it ends.
 */
public class WBaseActivity extends PayBaseActivity {

    private FinishReceiver finishReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_w_main_view);
        finishReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_action_finish_pay");
        filter.addAction("receiver_action_finish_list");
        registerReceiver(finishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
