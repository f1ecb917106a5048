/*
 * Base activity for wallet screens. It sets the shared wallet layout and gives the back key to the
 * wallet keyboard first. It also finishes itself when either of two finish actions is broadcast.
 * The receiver is registered in onCreate and unregistered in onDestroy, so every live instance of
 * a subclass closes on one such broadcast.
 */
package com.iqiyi.pay.wallet.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.iqiyi.basefinance.base.PayBaseActivity;
import com.iqiyi.pay.finance.R;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;

/**
 * 钱包页面基类(负责接收结束页面的通知广播等)
 */
public class WBaseActivity extends PayBaseActivity {

    /**
     * 接收结束页面广播
     */
    private FinishReceiver finishReceiver;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.p_w_main_view);
        // The receiver must exist before registerFinishReceiver runs, because registration passes
        // this field.
        finishReceiver = new FinishReceiver();
        registerFinishReceiver();
    }

    @Override
    public void onBackPressed() {
        // The wallet keyboard gets the back key first; the activity navigates back only when that
        // call returns false.
        if (!WCustomKeyBoardUtils.dismissKeyBoard()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering happens only when onCreate got far enough to create the receiver.
        if (finishReceiver != null) unregisterReceiver(finishReceiver);
    }

    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_action_finish_pay");
        filter.addAction("receiver_action_finish_list");
        registerReceiver(finishReceiver, filter);
    }

    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to these two actions; this check repeats that
            // rule before finishing.
            if ("receiver_action_finish_pay".equals(intent.getAction())
                    || "receiver_action_finish_list".equals(intent.getAction())) {
                finish();
            }
        }
    }
}
