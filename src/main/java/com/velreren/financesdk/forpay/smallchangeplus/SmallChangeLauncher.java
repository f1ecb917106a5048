/*
 * Starts SmallChangePlusPayActivity by explicit component within the app's own package, using the
 * page_type extra to choose the page. Callbacks are kept in public static fields rather than the
 * intent, so the activity can reach them after launch. Each call overwrites the previous callback,
 * and pages two and three share statusCallback.
 */
package com.velreren.financesdk.forpay.smallchangeplus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.financesdk.forpay.callback.PayResultCallback;
import com.velreren.financesdk.forpay.callback.PayStatusCallback;
import com.velreren.financesdk.forpay.smallchange.activity.SmallChangePlusPayActivity;

public class SmallChangeLauncher {
    private static final String activityClassName = SmallChangePlusPayActivity.class.getName();
    public static PayStatusCallback statusCallback;
    public static PayResultCallback resultCallback;


    /**
     * Page 1 stores the result callback and carries the order data, wallet info and source type as
     * extras.
     */
    public static void launchPayPage(Context context, String extraInfo, String walletInfo, String sourceType, PayResultCallback callback) {
        resultCallback = callback;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), activityClassName));
        Bundle bundle = new Bundle();
        int pageType = 1;
        bundle.putInt("page_type", pageType);
        bundle.putString("data", extraInfo);
        bundle.putString("from", sourceType);
        bundle.putString("walletInfo", walletInfo);
        intent.putExtras(bundle);
        // No FLAG_ACTIVITY_NEW_TASK is added here, so the context passed in is expected to be an
        // Activity.
        context.startActivity(intent);
    }

    /**
     * Pages 2 and 3 carry only page_type and report back through statusCallback.
     */
    public static void openPageTwo(Context context, PayStatusCallback callback) {
        statusCallback = callback;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), activityClassName));
        Bundle bundle = new Bundle();
        int pageType = 2;
        bundle.putInt("page_type", pageType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openPageThree(Context context, PayStatusCallback callback) {
        statusCallback = callback;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), activityClassName));
        Bundle bundle = new Bundle();
        int pageType = 3;
        bundle.putInt("page_type", pageType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
