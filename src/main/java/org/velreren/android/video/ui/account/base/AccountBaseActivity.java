package org.velreren.android.video.ui.account.base;

/**
 * The base of the account screens (sign-in, bind, verify, inspection ...).
 */
public class AccountBaseActivity extends PBActivity {
}
