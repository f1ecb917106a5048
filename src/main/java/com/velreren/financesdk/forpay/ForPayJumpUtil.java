/*
 * Static entry points that open wallet pages: each logs a debug line under one shared tag and then
 * hands its arguments to SmallChangeLauncher or BankCardNavigator, which report the outcome
 * through the callback passed in. No state is kept here, and clearBankCard only forwards to
 * BankCardNavigator.clear.
 */
package com.velreren.financesdk.forpay;

import android.content.Context;

import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.smallchangeplus.SmallChangeLauncher;
import com.velreren.financesdk.forpay.callback.PayResultCallback;
import com.velreren.financesdk.forpay.callback.PayStatusCallback;
import com.velreren.financesdk.forpay.log.LogFacade;

public class ForPayJumpUtil {

    public static void jumpWithWalletInfo(final Context context, final String walletJsonInfo,
                                            final String path, final String rsaInfo, PayResultCallback payResult) {

        LogFacade.logDebug("FinanceExternalControlJumpUtilForPay", "data:" + walletJsonInfo + " walletInfo:" + path + " from：" + rsaInfo);

        // The three strings reach launchPayPage in the order they arrived, and payResult receives
        // the result.
        SmallChangeLauncher.launchPayPage(context, walletJsonInfo, path, rsaInfo, payResult);
    }

    public static void jumpToSetPayPwd(final Context context, final String mobileNum, PayStatusCallback setPwd) {
        LogFacade.logDebug("FinanceExternalControlJumpUtilForPay", "toSetFinancePayPwd");
        SmallChangeLauncher.openPageTwo(context, setPwd);
    }

    public static void jumpToRecommendFingerprint(final Context context, final String source, PayStatusCallback recommendFingerprintPay) {
        LogFacade.logDebug("FinanceExternalControlJumpUtilForPay", "toRecommendOpenFingerprintPay");
        SmallChangeLauncher.openPageThree(context, recommendFingerprintPay);
    }

    public static void jumpToBankCardWithStatus(Context context, String userInfo, String walletInfo, String walletJSON, String from, boolean firstLauch, PayResultCallback bankCardLaunch) {
        LogFacade.logDebug("FinanceExternalControlJumpUtilForPay", "data:" + userInfo + " extraData:" + walletInfo
                + " fpOpenStatus:" + walletJSON + " from：" + from);
        // All seven arguments are forwarded unchanged, so firstLauch and the callback reach the
        // navigator as given.
        BankCardNavigator.openBankCardWithStatus(context, userInfo, walletInfo, walletJSON, from, firstLauch, bankCardLaunch);
    }

    /**
     * Unlike the other entries, this one writes no debug log before opening the page.
     */
    public static void jumpToBankCard(Context context, String jsonContent, boolean byPay, PayResultCallback bankCardLaunch) {
        BankCardNavigator.openBankCard(context, jsonContent, byPay, bankCardLaunch);
    }

    public static void clearBankCard() {
        BankCardNavigator.clear();
    }
}
