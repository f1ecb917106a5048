/*
 * Fallback PassportExActivityAbs that switches every feature off: it stores the activity and does
 * nothing else.
 */
package com.iqiyi.pui;

import android.content.Intent;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

/**
 * class description: 不可使用的默认实现
 */
public class PassportExActivityDefault extends PassportExActivityAbs {
    public PassportExActivityDefault(PhoneAccountActivity activity) {
        mActivity = activity;
    }
    /**
     * Both action queries return IF_ACTION_OFF whatever the intent holds, and the open, result,
     * init and finish hooks below are empty.
     */
    @Override
    public int getUriAciton(Intent intent) {
        return IF_ACTION_OFF;
    }

    @Override
    public int getInterflowAciton(Intent intent) {
        return IF_ACTION_OFF;
    }

    @Override
    public void openChangePhonePage() {

    }
    @Override
    public void openPhoneNumberH5Page() {

    }

    @Override
    public void openMainDevicePage() {
        return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    @Override
    public void initUiMap() {

    }
    @Override
    public void finish() {

    }
}
