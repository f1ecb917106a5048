/*
 * Routes an action string taken from a request's params to a screen launch. Most actions call
 * ComicRnBaseActivity.triggerGoRNPage with a page key and a fixed title, some start
 * DynamicRNActivity, and a few start native activities by class name. Both onCall overloads then
 * report SUCCESS for the caller id and return true, even when no case matched the action. Only a
 * null or empty action returns false, and in that case no result is delivered. The four-argument
 * overload takes context, action and bundle directly and handles just the energy and coupon
 * actions.
 */
package com.iqiyi.acg.rn.core.MarchComponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.rn.R;
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity;
import com.iqiyi.acg.rn.biz.activity.DynamicRNActivity;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;

/**
 * Opens React Native pages and native activities for March actions.
 */
public class ReactNativePageComponent implements ComponentHandler {


    @Override
    public boolean onCall(final MarchRequest request) {
        // Several branches forward this same Bundle object as the page extras, and the message
        // branches write "msgtype" into it, so the request's own params are changed.
        Bundle bundle = request.getParams();
        String action = request.getParams().getString("ACTION");
        // A null or empty action returns false and skips deliverResult, so the caller gets no
        // result from this handler.
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        // The variable is final because the anonymous Runnable in the seed-home branch captures
        // it.
        final Context context = request.getContext();
        switch (action) {
            case "ACTION_GO_FUN_VIP_PAGE":
                ComicRnBaseActivity.triggerGoRNPage(context, "Vip", "Fun会员");
                break;
            case "ACTION_GO_MINE_MESSAGE_PAGE":
                ComicRnBaseActivity.triggerGoRNPage(context, "MineMessage", "消息");
                break;
            case "ACTION_GO_NEW_USER_DLG":
                // The new-user dialog uses a fixed page key, an empty second argument and no
                // extras.
                DynamicRNActivity.start(context, "FreshRewardModal", "", null);
                break;
            case "ACTION_GO_DYNAMIC_OPERATE":
                // The page key comes from the bundle's "clickParam" value, and the whole bundle is
                // forwarded as extras.
                DynamicRNActivity.start(context, bundle != null ? bundle.getString("clickParam") : "", "", bundle);
                break;
            case "ACTION_GO_PAGE_SEED_HOME":
                // Only API levels above KITKAT_WATCH (20), so 21 and up, open the page. Older
                // devices get a toast, and only when the context is an Activity. Success is
                // delivered either way.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    ComicRnBaseActivity.triggerGoRNPage(context, "SEED_HOME", "");
                } else {
                    if (context instanceof Activity) {

                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showToastRes(context, R.string.rn_os_low_api);
                            }

                        });

                    }
                }
                break;
            case "ACTION_GO_MY_LABLE":
                ComicRnBaseActivity.triggerGoRNPage(context, "my_lable", "我的标签", bundle);
                break;
            case "ACTION_GO_MINE_COUPON_PAGE":
                Intent intent = new Intent();
                intent.putExtra("extra_coupon_type", "FREE_COUPON");
                // The target is named by a string, so it is only resolved when startActivity runs.
                // An unknown class makes startActivity throw, and the result is then never
                // delivered.
                intent.setClassName(context, "com.iqiyi.acg.usercenter.card.CommonCardActivity");
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                break;
            case "ACTION_GO_MINE_ENERGY_LOTTERY":
            // The lottery and energy actions fall through to the same screen.
            case "ACTION_GO_MINE_ENERGY":
                // `intent` was declared in the coupon case, and that declaration is in scope for
                // the whole switch block. It is not initialized here, so it must be assigned
                // before use.
                intent = new Intent();
                intent.setClassName(context, "com.iqiyi.acg.usercenter.coin.EnergyCoinPlayActivity");
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                break;
            case "ACTION_GO_MINE_HEAD_DIY":
                ComicRnBaseActivity.triggerGoRNPage(context, "HeadDiy", "个性装扮", bundle);
                break;
            case "ACTION_GO_MINE_INVITE":
                ComicRnBaseActivity.triggerGoRNPage(context, "Invite", "邀请好友");
                break;
            case "ACTION_GO_MINE_SETTING":
                ComicRnBaseActivity.triggerGoRNPage(context, "SettingPage", "设置");
                break;
            case "ACTION_GO_MINE_AUTH":
                ComicRnBaseActivity.triggerGoRNPage(context, "certification", "星河漫画认证");
                break;
            case "ACTION_GO_MINE_ABOUT":
                ComicRnBaseActivity.triggerGoRNPage(context, "ABOUT_PAGE", "关于");
                break;
            case "ACTION_GO_MINE_FOLLOW_MESSAGE_PAGE":
                ComicRnBaseActivity.triggerGoRNPage(context, "FollowFansMessagePage", "关注我的", bundle);
                break;
            case "ACTION_GO_MINE_LIKE_MESSAGE_PAGE":
                // The three message actions share the CommonMessagePage key and differ only in
                // "msgtype" ("3", "5", "4") and title.
                bundle.putString("msgtype", "3");
                ComicRnBaseActivity.triggerGoRNPage(context, "CommonMessagePage", "赞我的", bundle);
                break;
            case "ACTION_GO_MINE_REPLY_PAGE":
                bundle.putString("msgtype", "5");
                ComicRnBaseActivity.triggerGoRNPage(context, "CommonMessagePage", "回复我的", bundle);
                break;
            case "ACTION_GO_MINE_AT_PAGE":
                bundle.putString("msgtype", "4");
                ComicRnBaseActivity.triggerGoRNPage(context, "CommonMessagePage", "@我的", bundle);
                break;
            case "ACTION_GO_BLOCK_USER":
                ComicRnBaseActivity.triggerGoRNPage(context, "BlockSet", "BlockSet", bundle);
                break;
            case "ACTION_GO_HELP_AND_REPORT":
                ComicRnBaseActivity.triggerGoRNPage(context, "HelpPage", "帮助与反馈");
                break;
            case "ACTION_GO_AI_PAINT":
                ComicRnBaseActivity.triggerGoRNPage(context, "ai_paint", "AI上色", bundle);
                break;
            case "ACTION_GO_MINE_CONTRIBUTION":
                ComicRnBaseActivity.triggerGoRNPage(context, "MineContribute", "我要投稿");
                break;
            case "ACTION_GO_MINE_TASK_CENTER":
                ComicRnBaseActivity.triggerGoRNPage(context, "TaskCenterPage", "每日领奖");
                break;
            case "TARGET_RN_MINE_POWER_ITEM":
                // This action and ACTION_GO_GOODS_DETAIL open the same page with identical
                // arguments.
                ComicRnBaseActivity.triggerGoRNPage(context, "CouponGiftDetail", "商品详情", bundle);
                break;
            case "ACTION_GO_GOODS_DETAIL":
                ComicRnBaseActivity.triggerGoRNPage(context, "CouponGiftDetail", "商品详情", bundle);
                break;
        }
        // This line runs for every non-empty action, including unmatched ones. A launch call that
        // throws skips it.
        March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        return true;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle bundle) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        switch (action) {
            case "ACTION_GO_MINE_ENERGY":
                Intent intent = new Intent();
                intent.setClassName(context, "com.iqiyi.acg.usercenter.coin.EnergyCoinPlayActivity");
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                break;
            case "ACTION_GO_MINE_COUPON_PAGE":
                // This builds the same coupon intent as the first overload, with the same extra
                // and the same new-task rule.
                Intent ret = new Intent();
                ret.putExtra("extra_coupon_type", "FREE_COUPON");
                ret.setClassName(context, "com.iqiyi.acg.usercenter.card.CommonCardActivity");
                if (!(context instanceof Activity)) {
                    ret.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(ret);
                break;
        }
        March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        return true;
    }

    @Override
    public String getName() {
        // A constant identifier string for this handler; getVersion pairs it with a fixed 1.
        return "ACG_REACT_NATIVE";
    }

    @Override
    public long getVersion() {
        return 1;
    }
}
