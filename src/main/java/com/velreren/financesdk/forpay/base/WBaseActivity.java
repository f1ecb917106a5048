/*
 * Concrete payment host that sets the main layout and finishes itself when either of two finish
 * broadcasts arrives. The back key first tries to close the custom keyboard, and only if nothing
 * was dismissed does the base back handling run.
 */
package com.velreren.financesdk.forpay.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.velreren.financesdk.forpay.R;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;

public class WBaseActivity extends PayBaseActivity {
	private FinishReceiver finishReceiver;

	@Override
	public void onBackPressed() {
		if (WCustomKeyBoardUtils.dismissKeyBoard()) {
			return;
		}
		super.onBackPressed();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set after super.onCreate, so the step listeners are already registered by
		// then.
		setContentView(R.layout.p_w_main_view);
		finishReceiver = new FinishReceiver();
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerFinishReceiver();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}
	}

	private void registerFinishReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("receiver_action_finish_pay");
		intentFilter.addAction("receiver_action_finish_list");
		registerReceiver(finishReceiver, intentFilter);
	}

	private class FinishReceiver extends BroadcastReceiver {

		@Override public void onReceive(Context context, Intent intent) {
			// Checks the action again, so only the two registered finish actions close this
			// activity.
			if ("receiver_action_finish_pay".equals(intent.getAction())
					|| "receiver_action_finish_list".equals(intent.getAction())) {
				finish();
			}
		}
	}
}
