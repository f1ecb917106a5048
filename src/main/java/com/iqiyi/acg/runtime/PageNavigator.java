/*
 * Opens the app's user-center destinations from a given Context in three ways: explicit Intents by
 * class name, March component requests, and Router's string routes. Most targets require login and
 * send the user to the login flow through UserInfoModule when no one is signed in. The chase tab,
 * energy station, history, settings and task center open without that check.
 */
package com.iqiyi.acg.runtime;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

public class PageNavigator {

    public static void openChaseTab(Context context, int tabIndex) {
        Intent intent = new Intent();
        // The target is named by package and class, so it opens only if that component exists;
        // tabIndex is passed as the ext_index extra.
        intent.setClassName("com.iqiyi.acg", "com.iqiyi.acg.ChasePageActivity");
        intent.putExtra("ext_index", tabIndex);
        context.startActivity(intent);
    }

    public static void openBuyBooks(Context context) {
        if (UserInfoModule.isLogin()) {
            // A March request names a component and an action string, and build followed by
            // execute dispatches it with this context.
            March.newRequest("AcgAppComponent", context, "GOTO_RN_MINE_BUY_BOOKS")
                    .build().execute();
        } else {
            openLogin(context);
        }
    }

    public static void openDownloadCenter(Context context) {
        // The same login gate as the other methods, written as an early return.
        if (!UserInfoModule.isLogin()) {
            openLogin(context);
            return;
        }
        March.newRequest("COMIC_VIDEO_COMPONENT", context, "action_download_center")
                .build().execute();
    }

    public static void openLogin(Context context) {
        UserInfoModule.login(context);
    }

    public static void openCoupons(Context context) {
        if (UserInfoModule.isLogin()) {
            March.newRequest("AcgAppComponent", context, "GOTO_RN_MY_MONTH_COUPON_CONTROLLER")
                    .build().execute();
        } else {
            openLogin(context);
        }
    }

    public static void openTickets(Context context) {
        if (UserInfoModule.isLogin()) {
            March.newRequest("AcgAppComponent", context, "GOTO_RN_MY_MONTH_TICKET_CONTROLLER")
                    .build().execute();
        } else {
            openLogin(context);
        }
    }

    public static void openEnergyStation(Context context) {
        March.newRequest("AcgAppComponent", context, "GOTO_RN_MINE_ENERGY_STATION").build().execute();
    }

    public static void openHistory(Context context) {
        // Router's boolean result is not passed back, so callers cannot tell whether the route was
        // handled.
        Router.route(context, "mine_history", null);
    }

    public static void openSettings(Context context) {
        Router.route(context, "setting", null);
    }

    public static void openTaskCenter(Context context) {
        Router.route(context, "task_center", null);
    }

    public static void openWallet(Context context) {
        if (UserInfoModule.isLogin()) {
            Intent intent = new Intent();
            // Unlike openChaseTab, the class is looked up inside the calling context's own
            // package.
            intent.setClassName(context,"com.iqiyi.acg.usercenter.wallet.MyWalletActivity");
            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    public static void openSeedHome(Context context) {
        if (UserInfoModule.isLogin()) {
            Router.route(context, "seed_home", null);
        } else {
            openLogin(context);
        }
    }
}
