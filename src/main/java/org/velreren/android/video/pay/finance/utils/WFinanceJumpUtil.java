/*
 * Opens WFinanceActivity and passes the given action id as the "actionId" extra. ActionId is a
 * source-only marker annotation with no listed values, so it does not limit which ints may be
 * passed.
 */
package org.velreren.android.video.pay.finance.utils;

import android.content.Context;
import android.content.Intent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.velreren.android.video.pay.finance.activities.WFinanceActivity;

public class WFinanceJumpUtil {
    public static void toBorrowMoney(Context context, @ActionId int actionId) {
        Intent intent = new Intent();
        intent.setClass(context, WFinanceActivity.class);
        intent.putExtra("actionId", actionId);
        context.startActivity(intent);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionId {

    }
}
