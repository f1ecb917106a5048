/*
 * Routes an integer action code and an optional JumpAction to a navigation call: registered pay
 * tasks, inner VIP jumps, auto-renew requests, pay pages, web pages or a customer-service page.
 * Each case that reads the JumpAction guards against null first, and cases that need an Activity
 * do nothing when the Context is not one. Codes other than 1 to 12 reach default and do nothing.
 */
package com.iqiyi.vipcashier.jump;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.account.PayPageLauncher;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.register.RegisteredPayTask;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.WebUtil;
import com.iqiyi.vipcashier.util.VipInnerJump;

public class ActionDispatcher {

    /**
     * Returns nothing and reports nothing back; in the url cases the context is passed on as
     * given, while in the Activity cases a null context fails the instanceof test and nothing
     * runs.
     */
    public static void dispatch(Context context, int actionType, JumpAction jumpAction) {
        switch (actionType) {
            // Only the JumpAction must be present; its url goes to dispatchRegistered as is, even
            // when empty, with the same -1 that code 9 uses for type "1".
            case 4:
                if (jumpAction != null) {
                    RegisteredPayTask.getInstance().dispatchRegistered(context, jumpAction.url, -1);
                }
                break;
            case 8:
                // Requires a non-empty url; otherwise the call is skipped.
                if (jumpAction != null && !StringUtils2.isEmpty(jumpAction.url)) {
                    VipInnerJump.jumpToUrl(context, jumpAction.url, -1);
                }
                break;
            case 10:
                if (jumpAction != null && !StringUtils2.isEmpty(jumpAction.url)) {
                    // Codes 10 and 12 differ only in the final flag passed to requestAutoRenew.
                    VipInnerJump.requestAutoRenew(null, context, jumpAction.url, false);
                }
                break;
            case 12:
                if (jumpAction != null && !StringUtils2.isEmpty(jumpAction.url)) {
                    VipInnerJump.requestAutoRenew(null, context, jumpAction.url, true);
                }
                break;
            // Needs only an Activity; the JumpAction is ignored, so null is accepted here.
            case 2:
                if (context instanceof Activity) {
                    PayPageLauncher.open((Activity) context);
                }
                break;
            case 1:
                // Codes 1 and 3 make the same call, and code 7 falls back to it when
                // ApiConfig.useWebPage() is false.
                if (jumpAction != null && context instanceof Activity) {
                    PayPageLauncher.openPayPage((Activity) context, jumpAction.title);
                }
                break;
            case 11:
                if (context instanceof Activity) {
                    // A null JumpAction is replaced by an empty title, so the page still opens.
                    DeviceIdProvider.openPage((Activity) context, jumpAction != null ? jumpAction.title : "");
                }
                break;
            case 7:
                if (jumpAction != null) {
                    // true opens the url through WebUtil with any Context; false opens the pay
                    // page with the title, which runs only for an Activity.
                    if (ApiConfig.useWebPage()) {
                        WebUtil.openUrl(context, jumpAction.url);
                    } else {
                        if (context instanceof Activity) {
                            PayPageLauncher.openPayPage((Activity) context, jumpAction.title);
                        }
                    }
                }
                break;
            case 9:
                if (jumpAction != null){
                    // type is compared by equals on the literal, so a null type or any value
                    // except "1" and "2" does nothing.
                    if ("1".equals(jumpAction.type)) {
                        RegisteredPayTask.getInstance().dispatchRegistered(context, jumpAction.url, -1);
                    } else if ("2".equals(jumpAction.type)){
                        WebUtil.openUrl(context, jumpAction.url);
                    }
                }
                break;
            case 6:
                // Opens the url with no check on type or emptiness, unlike code 9.
                if (jumpAction != null) {
                    WebUtil.openUrl(context, jumpAction.url);
                }
                break;
            case 3:
                if (jumpAction != null && context instanceof Activity) {
                    PayPageLauncher.openPayPage((Activity) context, jumpAction.title);
                }
                break;
            case 5:
                // Without an Activity nothing opens, even when the JumpAction has a url.
                if (context instanceof Activity) {
                    // falls back to the default customer service page when no url is given
                    String defaultCsUrl = jumpAction != null && !StringUtils2.isEmpty(jumpAction.url) ? jumpAction.url : "https://cs.vendor.example/mobile/app.html?app=mainapp&bu=vip&entry=vip_cashier";
                    DeviceIdProvider.openUrl((Activity) context, defaultCsUrl);
                }
                break;
            default:
                break;
        }
    }

}
