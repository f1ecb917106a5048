/*
 * Routes March component calls for the user center: a string action selects one of the user-center
 * screens, an Intent for it is started from the supplied Context, and the outcome goes back to the
 * caller through March.deliverResult. A static block registers the simple class names of the
 * module's activities and fragments with RPageRegistry when the class is first initialized, most
 * with an empty value and a few with a named page. The launches in onCall go through
 * startIntentWithBundleAndAnimation, either directly or through thin wrappers. That method merges
 * extras, adds FLAG_ACTIVITY_NEW_TASK for non-Activity contexts and can apply a bottom slide
 * transition. The welfare action uses its own launcher, with the same flag rule and no animation.
 */
package com.iqiyi.acg.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.acg.usercenter.card.CommonCardActivity;
import com.iqiyi.acg.usercenter.coin.CoinExchangeDetailActivity;
import com.iqiyi.acg.usercenter.coin.EnergyCoinPlayActivity;
import com.iqiyi.acg.usercenter.coin.EnergyCoinPlayCostActivity;
import com.iqiyi.acg.usercenter.coin.EnergyCoinPlayInfoActivity;
import com.iqiyi.acg.usercenter.coin.EnergyCoinStoreActivity;
import com.iqiyi.acg.usercenter.decorate.CommentBackgroundActivity;
import com.iqiyi.acg.usercenter.decorate.DecorateStoreActivity;
import com.iqiyi.acg.usercenter.decorate.DecorateSuitDetailActivity;
import com.iqiyi.acg.usercenter.decorate.DecorateTestActivity;
import com.iqiyi.acg.usercenter.decorate.ExpressionDetailActivity;
import com.iqiyi.acg.usercenter.decorate.HeadFrameActivity;
import com.iqiyi.acg.usercenter.decorate.MineExpressionActivity;
import com.iqiyi.acg.usercenter.decorate.MineSpaceBgActivity;
import com.iqiyi.acg.usercenter.decorate.MineSpaceDetailActivity;
import com.iqiyi.acg.usercenter.decorate.MineSuitListActivity;
import com.iqiyi.acg.usercenter.decorate.MineThemeActivity;
import com.iqiyi.acg.usercenter.decorate.MineThemeDetailActivity;
import com.iqiyi.acg.usercenter.decorate.SuitPreviewActivity;
import com.iqiyi.acg.usercenter.decorate.fragment.CoinPlayCostFragment;
import com.iqiyi.acg.usercenter.decorate.fragment.CommentBackgroundFragment;
import com.iqiyi.acg.usercenter.decorate.fragment.DecorateStoreFragment;
import com.iqiyi.acg.usercenter.decorate.fragment.ExpressionDetailFragment;
import com.iqiyi.acg.usercenter.decorate.fragment.HeadFrameFragment;
import com.iqiyi.acg.usercenter.decorate.fragment.MineDecorateFragment;
import com.iqiyi.acg.usercenter.decorate.fragment.MineExpressionFragment;
import com.iqiyi.acg.usercenter.decorate.fragment.MineSpaceBgFragment;
import com.iqiyi.acg.usercenter.decorate.fragment.MineSpaceDetailFragment;
import com.iqiyi.acg.usercenter.decorate.fragment.MineThemeFragment;
import com.iqiyi.acg.usercenter.function.MineCreationFunctionFragment;
import com.iqiyi.acg.usercenter.function.MineFunctionFragment;
import com.iqiyi.acg.usercenter.function.MineMainFunctionFragment;
import com.iqiyi.acg.usercenter.function.MineSubFunctionFragment;
import com.iqiyi.acg.usercenter.history.InnerHistoryFragment;
import com.iqiyi.acg.usercenter.reward.RewardGiftListActivity;
import com.iqiyi.acg.usercenter.wallet.MyWalletActivity;
import com.iqiyi.acg.usercenter.welfare.WelfareActivity;
import com.iqiyi.acg.usercenter.welfare.action.WelfareActionCenterFragment;
import com.iqiyi.acg.usercenter.welfare.daily.DailyTaskFragment;
import com.iqiyi.acg.usercenter.welfare.quest.WelfareQuestFragment;
import com.iqiyi.acg.usercenter.welfare.userscore.UserScoreFragment;

/**
 * The handler keeps no instance state, so each call depends only on its arguments and the static
 * registrations made when the class is initialized.
 */
public class UserCenterMarchComponent implements ComponentHandler {

    static {
        // Runs once, at class initialization, which comes before any onCall on an instance. Keys
        // are getSimpleName values, not fully qualified names. Only MineFragment gets the
        // RPageRegistry.my constant; the other entries use either an empty string or a literal
        // page value.
        RPageRegistry.registerRPage(MineFragment.class.getSimpleName(), RPageRegistry.my);
        RPageRegistry.registerRPage(InnerHistoryFragment.class.getSimpleName(), "");
        RPageRegistry.registerRPage(MineFunctionFragment.class.getSimpleName(), "");
        RPageRegistry.registerRPage(MineCreationFunctionFragment.class.getSimpleName(), "");
        RPageRegistry.registerRPage(MineMainFunctionFragment.class.getSimpleName(), "");
        RPageRegistry.registerRPage(MineSubFunctionFragment.class.getSimpleName(), "");
        RPageRegistry.registerRPage(DecorateStoreFragment.class.getSimpleName(), "");
        RPageRegistry.registerRPage(MineDecorateFragment.class.getSimpleName(), "");

        //decorate
        RPageRegistry.registerRPage(DecorateStoreActivity.class.getSimpleName(), "decorate");
        // DecorateSuitDetailActivity and MineThemeDetailActivity further down are both registered
        // with the same value, "decorate_suit".
        RPageRegistry.registerRPage(DecorateSuitDetailActivity.class.getSimpleName(), "decorate_suit");
        RPageRegistry.registerRPage(MineSuitListActivity.class.getSimpleName(), "mine_suit");
        RPageRegistry.registerRPage(HeadFrameActivity.class.getSimpleName(), "");
        RPageRegistry.registerRPage(MineSpaceBgActivity.class.getSimpleName(), "");
        RPageRegistry.registerRPage(MineThemeActivity.class.getSimpleName(), "");
        RPageRegistry.registerRPage(ExpressionDetailActivity.class.getSimpleName(), "");
        RPageRegistry.registerRPage(HeadFrameFragment.class.getSimpleName(), "");
        RPageRegistry.registerRPage(MineThemeFragment.class.getSimpleName(), "");
        RPageRegistry.registerRPage(MineExpressionFragment.class.getSimpleName(), "");
        RPageRegistry.registerRPage(MineExpressionActivity.class.getSimpleName(), "");
        RPageRegistry.registerRPage(MineSpaceBgFragment.class.getSimpleName(), "");
        RPageRegistry.registerRPage(ExpressionDetailFragment.class.getSimpleName(), "");
        RPageRegistry.registerRPage(MineSpaceDetailFragment.class.getSimpleName(), "");
        RPageRegistry.registerRPage(SuitPreviewActivity.class.getSimpleName(), "");
        RPageRegistry.registerRPage(CommentBackgroundActivity.class.getSimpleName(), "");
        RPageRegistry.registerRPage(CommentBackgroundFragment.class.getSimpleName(), "");
        RPageRegistry.registerRPage(MineSpaceDetailActivity.class.getSimpleName(), "");
        RPageRegistry.registerRPage(MineThemeDetailActivity.class.getSimpleName(), "decorate_suit");
        RPageRegistry.registerRPage(DecorateTestActivity.class.getSimpleName(), "");
        //energy-coin
        RPageRegistry.registerRPage(EnergyCoinStoreActivity.class.getSimpleName(), "");
        RPageRegistry.registerRPage(CoinExchangeDetailActivity.class.getSimpleName(), "");
        RPageRegistry.registerRPage(EnergyCoinPlayActivity.class.getSimpleName(), "");
        RPageRegistry.registerRPage(EnergyCoinPlayInfoActivity.class.getSimpleName(), "");
        RPageRegistry.registerRPage(EnergyCoinPlayCostActivity.class.getSimpleName(), "");
        RPageRegistry.registerRPage(CoinPlayCostFragment.class.getSimpleName(), "");
        //my wallet
        RPageRegistry.registerRPage(MyWalletActivity.class.getSimpleName(), "");

        //cards
        RPageRegistry.registerRPage(CommonCardActivity.class.getSimpleName(), "");

        //welfare
        RPageRegistry.registerRPage(WelfareActivity.class.getSimpleName(), "");
        RPageRegistry.registerRPage(UserScoreFragment.class.getSimpleName(),"");
        RPageRegistry.registerRPage(DailyTaskFragment.class.getSimpleName(),"");
        RPageRegistry.registerRPage(WelfareQuestFragment.class.getSimpleName(),"");
        RPageRegistry.registerRPage(WelfareActionCenterFragment.class.getSimpleName(),"");

        //reward gift list
        RPageRegistry.registerRPage(RewardGiftListActivity.class.getSimpleName(),"");
    }

    /**
     * This overload handles nothing. It returns false and delivers no result, so a request is
     * served only through the overload that carries a context, an action and params.
     */
    @Override
    public boolean onCall(MarchRequest marchRequest) {
        return false;
    }

    /**
     * Returns without starting anything when context is null. The welfare branch in onCall still
     * delivers SUCCESS after this returns.
     */
    private void openWelfarePage(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WelfareActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity Context such as the Application requires
        // FLAG_ACTIVITY_NEW_TASK on Android. An Activity context launches into its own task
        // without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String action, Bundle params) {
        // A null or empty action fails at once. Every path below delivers exactly one result and
        // returns the boolean that matches it: true with SUCCESS, or false with FAIL.
        if (TextUtils.isEmpty(action)) {
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
            return false;
        }
        // Actions are matched with exact, case-sensitive equals. SUCCESS is delivered as soon as
        // startActivity returns, so it means the launch was requested, not that the screen was
        // shown.
        if (action.equals("my_wallet")) {
            // Branches that use startIntent drop params entirely. Only the startIntentWithBundle
            // branches copy the caller's Bundle into the Intent's extras.
            startIntent(new Intent(context, MyWalletActivity.class), context);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (action.equals("decorate_store")) {
            startIntentWithBundle(new Intent(context, DecorateStoreActivity.class), context, params);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (action.equals("decorate_suit_detail_page")) {
            startIntentWithBundle(new Intent(context, DecorateSuitDetailActivity.class), context, params);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (action.equals("decorate_suit_mine")) {
            startIntent(new Intent(context, MineSuitListActivity.class), context);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (action.equals("decorate_list_theme")) {
            startIntent(new Intent(context, MineThemeActivity.class), context);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (action.equals("decorate_list_expression")) {
            startIntentWithBundle(new Intent(context, MineExpressionActivity.class), context, params);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (action.equals("decorate_list_space")) {
            startIntentWithBundle(new Intent(context, MineSpaceBgActivity.class), context, params);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (action.equals("decorate_list_comment")) {
            startIntent(new Intent(context, CommentBackgroundActivity.class), context);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (action.equals("decorate_list_head_frame")) {
            startIntent(new Intent(context, HeadFrameActivity.class), context);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (action.equals("decorate_third_expression_detail")) {
            // This branch opens the expression detail with the bottom transition but passes no
            // params. The space detail branch below passes both the params and the animation.
            startIntentWithAnimation(new Intent(context, ExpressionDetailActivity.class), context, true);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (action.equals("decorate_third_space_detail")) {
            startIntentWithBundleAndAnimation(new Intent(context, MineSpaceDetailActivity.class), context, params, true);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (action.equals("decorate_list_theme_detail")) {
            startIntentWithBundle(new Intent(context, MineThemeDetailActivity.class), context, params);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (action.equals("energy_coin_store_activity")) {
            startIntent(new Intent(context, EnergyCoinStoreActivity.class), context);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (action.equals("start_energy_exchange_detail")) {
            startIntentWithBundle(new Intent(context, CoinExchangeDetailActivity.class), context, params);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "welfare")) {
            openWelfarePage(context, params);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }

        // Any action that matches no branch ends here and reports FAIL, including names that
        // differ only in case.
        March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
        return false;
    }

    /**
     * The plainest launch: no extras and no transition.
     */
    private void startIntent(Intent intent, Context context) {
        startIntentWithAnimation(intent, context, false);
    }

    /**
     * Forwards the bundle with the animation turned off. A null bundle simply adds no extras.
     */
    private void startIntentWithBundle(Intent intent, Context context, Bundle bundle) {
        startIntentWithBundleAndAnimation(intent, context, bundle, false);
    }

    /**
     * Passes a null bundle, so only the animation choice differs from startIntent. All three
     * wrappers fill in defaults and funnel into startIntentWithBundleAndAnimation.
     */
    private void startIntentWithAnimation(Intent intent, Context context, Boolean useAnimation) {
        startIntentWithBundleAndAnimation(intent, context, null, useAnimation);
    }

    /**
     * Every launch in onCall except the welfare one ends here, so changes to the flag or
     * transition logic affect all of those screens.
     */
    private void startIntentWithBundleAndAnimation(Intent intent, Context context, Bundle bundle, Boolean useAnimation) {
        // putExtras merges the Bundle into any extras the Intent already holds, and a null bundle
        // leaves them untouched.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The instanceof result is kept because the method needs it twice: once for the task flag
        // before the launch and once to pick the activity for the transition after it.
        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // overridePendingTransition takes effect only when called right after startActivity, which
        // is why it follows the launch and is not set up beforehand.
        if (useAnimation) {
            Activity activity = null;
            if (isActivity) {
                activity = (Activity) context;
            } else {
                // For a non-Activity context, the transition is applied to whatever
                // ActivityStackManager reports as the top activity. If that is null, the screen
                // still opens with the default animation.
                activity = ActivityStackManager.getTopActivity();
            }
            if (activity != null) {
                // The first resource is the enter animation for the new screen and the second is
                // the exit animation for the current one.
                activity.overridePendingTransition(R.anim.acg_anim_open_bottom_in, R.anim.acg_anim_close_bottom_out);
            }
        }
    }

    @Override
    public String getName() {
        // Fixed identifier this handler reports through getName.
        return "user_center_component";
    }

    @Override
    public long getVersion() {
        // Fixed version reported through getVersion, which is always 1.
        return 1L;
    }
}
