/*
 * Routes March component calls, named by the action string s, to screens, web pages, update checks
 * and config requests. Most branches answer the caller through March.deliverResult with the
 * request's caller id. onCall tests the action against a chain of string comparisons and returns
 * at the first match: true means a branch took the action, and false means none matched. Most
 * branches deliver SUCCESS right after starting their work, so the result says the action was
 * dispatched, not that a page finished opening. QUERY_CONFIG_INFO delivers later from its config
 * callback, and GOTO_WEB_VIEW may answer CANCEL before opening anything.
 */
package com.iqiyi.acg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.monitor.report.stat.PageStayTracker;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.main.AcgConfigManager;
import com.iqiyi.acg.biz.cartoon.web.WebSafeHelper;
import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.config.ConfigCallback;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.teenmode.AcgTeenModeDialogFragment;
import com.iqiyi.acg.update.AcgUpdateManager;

public class AppMarchComponent implements ComponentHandler {

    @Override
    public String getName() {
        return "AcgAppComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest request) {
        // Requests that arrive without a context and action string are reported as not handled.
        return false;
    }

    @Override
    public boolean onCall(final MarchRequest request, Context context, String s, Bundle bundle) {
        // A null bundle is replaced here so the branches below can read keys without null checks;
        // missing keys then read as null or false.
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (TextUtils.equals(s, "GOTO_RN_SETTING")) {
            ComicRnBaseActivity.triggerGoRNPage(context, "SettingPage", "设置");

            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }

        if(TextUtils.equals("GOTO_WEB_VIEW", s)) {
            // Login is only required when needLogin is the string "true"; getString returns null
            // for a boolean extra stored under that key, so such an extra does not ask for login.
            if (bundle.containsKey("needLogin") && TextUtils.equals("true", bundle.getString("needLogin"))) {
                //去登陆
                if (!UserInfoModule.isLogin()) {
                    final Context activity = context;
                    // Login is posted to the main thread handler, and the caller gets CANCEL right
                    // away without waiting for the login outcome.
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            UserInfoModule.login(activity);
                        }
                    });
                    March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.CANCEL));
                    return true;
                }
            }

            // The key is the string "target url", with a space. A missing or empty url ends the
            // call with CANCEL.
            String targetUrl = bundle.getString("target url");
            if (TextUtils.isEmpty(targetUrl)) {
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.CANCEL));
                return true;
            }

            // The page opens only when WebSafeHelper.isTrustedUrl accepts the url or the bundle's
            // no_white_list flag is true. The whole bundle goes to WebViewActivity as extras.
            // Otherwise a warning is logged, and in both cases the caller gets SUCCESS.
            if (WebSafeHelper.isTrustedUrl(targetUrl) || bundle.getBoolean("no_white_list")) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtras(bundle);
                startIntentWithTransition(intent, context);
            } else {
                AcgLog2.warn("TARGET_H5", "------ > 报警, WebView正在受到攻击 ------- > " + targetUrl);
            }
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }

        if(TextUtils.equals("GOTO_WEB_VIEW_FENGKONG", s)) {
            if(bundle != null) {
                // No result is delivered in this branch; the caller id travels into the started
                // page inside the bundle as WEB_MARCH_ID.
                bundle.putLong("WEB_MARCH_ID", request.getCallerId());
                WebViewActivity.startTargetUrlFengkong(context, bundle);
            }
            return true;
        }

        if (TextUtils.equals(s, "GOTO_RN_MINE_ENERGY_STATION")) {

            // The energy station page starts only from an Activity context; with any other context
            // nothing starts, but SUCCESS is still delivered.
            if (context instanceof Activity) {
                final Intent intent = new Intent();
                intent.setClassName(context, "com.iqiyi.acg.usercenter.coin.EnergyCoinPlayActivity");
                context.startActivity(intent);
            }

            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        if (TextUtils.equals(s, "GOTO_RN_MINE_HELP")) {
            ComicRnBaseActivity.triggerGoRNPage(context, "HelpPage", "帮助与反馈");

            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        if (TextUtils.equals(s, "GOTO_RN_MINE_ACCOUNT")) {
            final Intent intent = new Intent();
            intent.setClassName(context, "com.iqiyi.acg.usercenter.wallet.MyWalletActivity");
            // Unlike the energy station branch, a non-Activity context is accepted here by adding
            // FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from
            // outside an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);

            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        if (TextUtils.equals(s, "GOTO_RN_MY_MONTH_COUPON_CONTROLLER")) {
            ComicRnBaseActivity.triggerGoRNPage(context, "MyMonthCouponController", "我的账户");

            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        if (TextUtils.equals(s, "GOTO_RN_MY_MONTH_TICKET_CONTROLLER")) {
            ComicRnBaseActivity.triggerGoRNPage(context, "MyMonthTicketController", "我的账户");

            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        if (TextUtils.equals(s, "GOTO_RN_MINE_BUY_BOOKS")) {
            ComicRnBaseActivity.triggerGoRNPage(context, "MineBuyBooks", "我的账户");

            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        // RN_CHECK_UPGRADE_FOR_REDDOT and app_update run the same manual update check.
        if (TextUtils.equals(s, "RN_CHECK_UPGRADE_FOR_REDDOT")) {
            AcgUpdateManager.getInstance().checkUpdateManually(context);

            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        if (TextUtils.equals(s, "app_update")) {
            AcgUpdateManager.getInstance().checkUpdateManually(context);

            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        if (TextUtils.equals(s, "tab_publish_dialog_dismiss")) {
            if (bundle != null) {
                // Passes the publish_dialog_choose_status flag (false when absent) to
                // PageStayTracker.setReturnFromPage.
                PageStayTracker.getInstance().setReturnFromPage(bundle.getBoolean("publish_dialog_choose_status"));
            }
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));

            return true;
        }

        if (TextUtils.equals(s, "CHECK_CITY_FREE")) {
            AcgConfigManager.getInstance().loadCityFree();
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }

        if (TextUtils.equals(s, "QUERY_CONFIG_INFO")) {
            // EXTRA_IS_NEW_QUERY reads as false when absent and is passed on as the forced-request
            // flag.
            final boolean isForcedReq = bundle.getBoolean("EXTRA_IS_NEW_QUERY");
            // The result is delivered from the callback, so this branch returns true before the
            // caller receives anything.
            AcgConfigManager.getInstance().requestConfig(new ConfigCallback() {
                @Override
                public void onConfigLoaded(ConfigInfo config) {
                    March.deliverResult(request.getCallerId(), new MarchResult(config, MarchResult.ResultType.SUCCESS));
                }

                @Override
                public void onConfigError(Throwable e) {
                    // A config error is still reported as SUCCESS with a null payload, so callers
                    // tell failure apart by the missing config, not by the result type.
                    March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                }
            }, isForcedReq);
            return true;
        }

        if (TextUtils.equals(s, "UPDATE_CONFIG_INFO")) {
            AcgConfigManager.getInstance().loadConfig();
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }

        if (TextUtils.equals(s, "GOTO_RN_MINE_ENERGY_STATION_ITEM")) {
            // Unlike the other RN page branches, the bundle is forwarded so the detail page
            // receives its extras.
            ComicRnBaseActivity.triggerGoRNPage(context, "CouponGiftDetail", "商品详情", bundle);
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(s, "jump_teen_mode")) {
           // isShowTeenModeImmediately shows the dialog whatever the login state or earlier
           // showings. Otherwise it shows only to users who are not logged in, and only while
           // key_teen_mode_showed is false. The flag is stored before the dialog is shown. No
           // result is delivered for this action.
           if (bundle.getBoolean("isShowTeenModeImmediately", false)) {
               // 强行弹出青少年模式
               showTeenModeDialog();
           } else {
               // 未登录且尚未弹出过时自动弹出
               if (!UserInfoModule.isLogin()) {
                   if (!PluginSettings.getInstance(context).getBoolean("key_teen_mode_showed", false)) {
                       PluginSettings.getInstance(context).putBoolean2("key_teen_mode_showed", true);
                       showTeenModeDialog();
                   }
               }
           }
           return true;
        }
        // Unknown actions return false, and no result is delivered.
        return false;
    }

    /**
     * 启动青少年模式
     */
    private void showTeenModeDialog() {
        // The dialog ignores back press, uses priority level 3000, keeps its enter animation and
        // skips its exit animation.
        AcgTeenModeDialogFragment.Companion
                .newInstance()
                .disableBackPress(true)
                .setPriorityLevel(3000)
                .disableEnterAnim(false)
                .disableExitAnim(true)
                .show();
    }

    private void startIntentWithTransition(Intent intent, Context context) {
        if (intent == null) {
            return ;
        }
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; the
        // activity_open_in transition is applied only with an Activity, since
        // overridePendingTransition is an Activity method.
        if (!(context instanceof Activity)) {
            //没有传Activity,需要加FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_open_in, 0);
        }
    }
}
