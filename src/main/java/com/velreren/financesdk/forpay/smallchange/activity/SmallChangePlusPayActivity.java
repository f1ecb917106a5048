package com.velreren.financesdk.forpay.smallchange.activity;

import org.velreren.android.video.pay.wallet.base.WBaseActivity;

/**
 * The small-change pay screen that {@link com.velreren.financesdk.forpay.smallchangeplus.SmallChangeLauncher}
 * opens: a wallet page whose "page_type" extra names its page (1 pay with small change, 2 set the
 * pay password, 3 recommend fingerprint pay). Its page fragments (smallchange/fragment) are not in
 * the build yet, so it shows the wallet frame alone.
 */
public class SmallChangePlusPayActivity extends WBaseActivity {
}
