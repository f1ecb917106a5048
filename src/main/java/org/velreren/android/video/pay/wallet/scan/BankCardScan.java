/*
 * Launches the bank card number capture activity for a result and holds a static enabled flag.
 * Callers start it from an Activity or a Fragment, and both paths use
 * REQUEST_CODE_BANKCARD_NUMBER. The result goes back to whichever object started it. The EXTRA_
 * constants are the intent keys shared with the capture activity.
 */
package org.velreren.android.video.pay.wallet.scan;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import org.velreren.android.video.pay.wallet.scan.detection.DumpHelper;
import org.velreren.android.video.pay.wallet.scan.ui.CaptureActivity;

public class BankCardScan {
	

	/**
	 * Callers compare the request code in onActivityResult with this value to tell the scan result
	 * apart from other results.
	 */
	public static final int REQUEST_CODE_BANKCARD_NUMBER = 10000;

	public static final String EXTRA_BANK_CARD_NUMBER = "extra.number";
	public static final String EXTRA_FLAG_DUMP_FRAME = "extra.flag.dump_frame";
	public static final String EXTRA_FLAG_DUMP_RESULT = "extra.flag.dump_result";
	
	public static final String EXTRA_BITMAP_RESULT = "extra.bitmap";

	public static final String EXTRA_REAL_NAME = "extra.real_name";
	public static final String EXTRA_TOKEN = "extra.access_token";

	/**
	 * Starts as true and is written only by setEnabled.
	 */
	private static boolean sEnabled = true;

	/**
	 * 设置SDK是否启用
	 *
	 * @param enabled
	 *            是否启用
	 */
	public static synchronized void setEnabled(boolean enabled) {
		sEnabled = enabled;
	}
	/**
	 * @return The SDK enabled flag, default {@code true}
	 */
	public static boolean isEnabled() {
		return sEnabled;
	}

    private BankCardScan() {
        //deny instantiate
    }

	/**
	 * Shorthand for start with both dump flags off, so no dump session opens.
	 */
	public static void start(Activity ctxActivity, String real_name) {
		start(ctxActivity, real_name, false, false);
	}

    /**
     * Start the bankcard number recognition Activity
     *
     * @param ctxActivity The caller Activity
     * @param real_name real_name
     */
	public static void start(Activity ctxActivity, String real_name, boolean dumpFrame, boolean dumpResult) {
        // A null caller fails with IllegalStateException before any dump session opens.
        if (ctxActivity == null) {
            throw new IllegalStateException("ctxActivity must not null");
        }
		// A dump session opens before the capture activity starts, and only if at least one dump
		// flag is set.
		if (dumpFrame || dumpResult) {
			DumpHelper.startSession();
		}
		Intent intent = new Intent(ctxActivity, CaptureActivity.class);
		intent.putExtra(EXTRA_REAL_NAME, real_name);
		intent.putExtra(EXTRA_FLAG_DUMP_FRAME, dumpFrame);
		intent.putExtra(EXTRA_FLAG_DUMP_RESULT, dumpResult);
		ctxActivity.startActivityForResult(intent, REQUEST_CODE_BANKCARD_NUMBER);
	}

    /**
     * The result goes to the fragment, not to its activity. This path sends an access token and no
     * dump flags.
     */
    public static void startFromFragment(Fragment fragment, String real_name, String access_token) {
        Intent intent = new Intent(fragment.getActivity(), CaptureActivity.class);
        intent.putExtra(EXTRA_REAL_NAME, real_name);
        intent.putExtra(EXTRA_TOKEN, access_token);
        fragment.startActivityForResult(intent, REQUEST_CODE_BANKCARD_NUMBER);
    }

}
