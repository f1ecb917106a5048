/*
 * Shows a seven-day consecutive sign-in dialog and lets the user claim the current day's reward.
 * applyDialogArguments, also reached through setDialogArguments, reads the first free task into
 * dailyTask, consecutiveDays and canClaimReward. It has to run before onCreateView, which binds
 * seven item views and calls initView to set each day's state, the seed header image, the fun gift
 * line and an optional chapter. onShow animates the next item and sets the button text. Confirming
 * either starts login, or animates the claimed day and runs the task rule, whose callback reports
 * the result by toast and an EventBus post.
 */
package com.iqiyi.acg.task.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.seed.SeedResKeys;
import com.iqiyi.acg.runtime.seed.SeedResManager;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.R;
import com.iqiyi.acg.task.controller.RuleEngineController;
import com.iqiyi.acg.task.controller.SeedController;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.acg.task.model.TaskSpec;
import com.iqiyi.acg.task.utils.TaskCenterUtils;
import com.iqiyi.dataloader.beans.task.SeedInfo;
import com.iqiyi.dataloader.beans.task.SeedStatusBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AllFreeTaskDialog  extends BaseTaskDialogFragment {

    private FrameLayout headerContainer;
    private SimpleDraweeView headerImage;
    private ViewGroup funGiftContainer;
    private TextView funGiftText;
    /**
     * Seven item views in day order, filled in onCreateView; index i shows day i + 1.
     */
    private List<AllFreeTaskDialogItemView> itemViews =
            new ArrayList<>();
    private FrameLayout confirmButton;
    private AllFreeTaskDirectionalChapterView chapterView; // 导文
    private TextView confirmText;
    private View closeButton;

    // 连续签到任务
    private UserPointTask.DataBean.DailyTaskBean dailyTask;

    /**
     * Copied from the task in applyDialogArguments and kept unchanged if no task is found, so a
     * fresh dialog starts at 0 and false.
     */
    private int consecutiveDays;
    /**
     * True when the task's complete_num is not 1; drives the button text, the day arithmetic and
     * whether confirm claims a reward.
     */
    private boolean canClaimReward;

    /**
     * Stops item animations and the dialog view's animation before the parent class performs the
     * actual close.
     */
    private void releaseViews() {
        if (itemViews != null && itemViews.size() > 0) {
            for (AllFreeTaskDialogItemView item : itemViews) {
                if (item == null) {
                    continue;
                }
                item.clearAnimations();
            }
        }
        if (mDialogView != null) {
            mDialogView.clearAnimation();
        }
        super.closeTaskDialog();
    }

    private UserPointTask.DataBean.ContinuousItemBean getContinuousItem(int order) {
        // Returns null for a missing task or list, or an order outside the list; the item view is
        // then bound with null.
        if (dailyTask == null || dailyTask.fuliTrDetailList == null
                || order < 0 || order >= dailyTask.fuliTrDetailList.size()) {
            return null;
        }
        return dailyTask.fuliTrDetailList.get(order);
    }

    private void updateConfirmButtonText() {
        if (UserInfoModule.isLogin()) {
            // Logged in with a claimable task shows one text, logged in otherwise a second, logged
            // out a third.
            if (dailyTask != null && canClaimReward) {
                confirmText.setText(R.string.task_all_free_bottom_btn_login_lastday);
            } else {
                confirmText.setText(R.string.task_all_free_bottom_btn_login_continue);
            }
        } else {
            confirmText.setText(getResources().getString(R.string.task_all_free_bottom_btn_unlogin));
        }
    }

    /**
     * Maps seed level 0–4 to the popup image keys for levels 1–5; initView caps levels above 4,
     * and any other level not in the map yields a null key.
     */
    private Map<Integer, String> levelKeyMap = new HashMap<Integer, String>() {{
        put(0, SeedResKeys.SeedResKeysClassify.getPopDlgLevelKeyByLevel(1));
        put(1, SeedResKeys.SeedResKeysClassify.getPopDlgLevelKeyByLevel(2));
        put(2, SeedResKeys.SeedResKeysClassify.getPopDlgLevelKeyByLevel(3));
        put(3, SeedResKeys.SeedResKeysClassify.getPopDlgLevelKeyByLevel(4));
        put(4, SeedResKeys.SeedResKeysClassify.getPopDlgLevelKeyByLevel(5));
    }};

    private void executeTaskRule() {
        // 统计连续签到完成次数
        AcgTaskManager.INSTANCE.sendAllFreeTaskCompletedCountPingback();
        RuleEngineController.TaskExecCallback callback = new RuleEngineController.TaskExecCallback() {
            @Override
            public void onSuccess(TaskType taskType, String response) {
                // Both callbacks branch the same way: trigger the fun gift behavior when the
                // manager asks for it, otherwise reload user tasks after 500 ms.
                if (AcgTaskManager.INSTANCE.needExecuteFunGiftTask()) {
                    AcgTaskManager.INSTANCE.triggerByBehavior(getActivity(), "BEHAVIOR_FETCH_FUN_GIFT", null);
                } else {
                    UserGrowController.getInstance().loadUserTasksDelayed(null, 500L);
                }
                // 记录连续签到弹窗的展示日期
                AcgTaskManager.INSTANCE.setShowDateForAllFreeTask();
                ToastHelper.showToast(AppGlobals.appContext, "领取成功");
                // 通知领取结果
                EventBus.getDefault().post(new ValueHolder(18, new TaskSpec(TaskType.TASK_ALL_FREE_7, true)));
            }

            @Override
            public void onFailure2(TaskType taskType, Throwable throwable) {
                // On failure the dialog is closed here, while on success closing is left to
                // animateAndConfirm.
                closeTaskDialog();
                if (AcgTaskManager.INSTANCE.needExecuteFunGiftTask()) {
                    AcgTaskManager.INSTANCE.triggerByBehavior(getActivity(), "BEHAVIOR_FETCH_FUN_GIFT", null);
                } else {
                    UserGrowController.getInstance().loadUserTasksDelayed(null, 500L);
                }
                ToastHelper.showToast(AppGlobals.appContext, "奖励发放失败~请重启应用再试一次");
                // 通知领取结果
                EventBus.getDefault().post(new ValueHolder(18, new TaskSpec(TaskType.TASK_ALL_FREE_7, false)));
            }
        };
        // 执行连续签到任务规则
        UserPointTask.DataBean.DailyTaskBean targetTask = UserGrowController.getInstance().getFirstFreeTask();
        if (targetTask != null) {
            int type = targetTask.getTask_type();
            RuleEngineController.getInstance().executeTask(TaskType.getTaskType(type), callback, false);
        }
    }
    private void initView() {
        // When logged out, or when a current seed exists but its seed info is incomplete, the
        // header keeps the layout's image; a missing current seed shows the default pet image.
        if(UserInfoModule.isLogin()) {
            SeedStatusBean seedStatusBean = SeedController.getInstance().getSeedStatus();
            if(seedStatusBean != null
                    && seedStatusBean.getData() != null
                    && seedStatusBean.getData().getCurrentSeed() != null) {
                SeedInfo seedInfo = SeedController.getInstance().getSeedInfo();
                if(seedInfo != null && seedInfo.getData() != null && seedInfo.getData().getSeedInfo() != null){
                    int level = seedInfo.getData().getSeedInfo().getLevel();
                    if(level > 4) {
                        level = 4;
                    }
                    String path = SeedResManager.getInstance().getImageUriBySeedCode(seedInfo.getData().getSeedCode(), levelKeyMap.get(level));
                    // A missing or empty local path means the seed's image file is unavailable, so
                    // the default pet image is used.
                    if(path != null && !path.isEmpty()) {
                        Uri uri = Uri.fromFile(new File(path));
                        headerImage.setImageURI(uri);
                    } else {
                        AcgLog2.warn(TAG, "the seed's res pic download failed, so use default pic");
                        headerImage.setImageResource(R.drawable.pop_top_bg_pet_1_01);
                    }
                }
            } else {
                headerImage.setImageResource(R.drawable.pop_top_bg_pet_1_01);
            }
        }

        // fun gift
        UserPointTask.DataBean.DailyTaskBean funGiftTask = UserGrowController.getInstance().getDailyTask(TaskType.TASK_FUN_GIFT);
        // The fun gift line appears only for a logged-in monthly member whose fun gift task exists
        // with complete_num other than 1.
        boolean showFunGift = UserInfoModule.isLogin()
                && UserInfoModule.isMonthlyMember()
                && (funGiftTask != null && funGiftTask.getComplete_num() != 1);

        if (showFunGift) {
            funGiftContainer.setVisibility(View.VISIBLE);
            String giftText = funGiftTask.getDesc() + "：" + funGiftTask.getSub_title();
            funGiftText.setText(giftText);
        }
        else {
            funGiftContainer.setVisibility(View.GONE);
        }

        int currentDayIndex = getCurrentDayIndex();

        if (itemViews != null) {
            for (int i = 0; i < itemViews.size(); i++) {
                AllFreeTaskDialogItemView v = itemViews.get(i);
                if (v == null) {
                    continue;
                }
                int indexOneBase = i + 1;
                v.bindItem(indexOneBase, getContinuousItem(i));

                // 2: 已签到, 3: 未到, 1: 当天
                if (i < currentDayIndex) {
                    v.setItemState(2);
                } else if (i > currentDayIndex) {
                    v.setItemState(3);
                } else {
                    v.setItemState(1);
                }
            }
        }

        // 签到任务可能返回导文数据
        UserPointTask.DataBean.DailyTaskBean task = this.dailyTask;
        if (task != null && task.getExtOneChapterBean() != null) {
            chapterView.setVisibility(View.VISIBLE);
            // Reading the chapter also performs the confirm action, so a claim or login starts
            // before the chapter's click event is routed.
            chapterView.setReadClickListener(() -> {
                performConfirm();
                onChapterClick();
            });
            chapterView.bindChapter(this.dailyTask.getExtOneChapterBean());
        } else {
            chapterView.setVisibility(View.GONE);
        }
    }

    // 当前签到日对应的item
    private AllFreeTaskDialogItemView getCurrentItemView() {
        int currentDayIndex = getCurrentDayIndex();
        // Shifts to the day being claimed: with 3 days and a claimable reward, 3 becomes 4 and the
        // returned index is 3; without a claim it stays 3, giving index 2, the last signed day.
        // Day index 0 maps to item 0.
        if (canClaimReward && currentDayIndex != 0) {
            ++currentDayIndex;
        }
        int index = Math.max(0, currentDayIndex - 1 );
        if (index >= itemViews.size()) {
            return null;
        }
        return itemViews.get(index);
    }

    // 返回值0代表空状态
    private int getCurrentDayIndex() {
        // Maps the running count onto a 1–7 position in the weekly cycle: 3 gives 3, 10 gives 3, 0
        // or less gives 0. At an exact multiple of 7 it returns 7 when no claim is pending, but 0
        // when one is, which starts the next cycle.
        if (consecutiveDays <= 0) {
            return 0;
        }

        int mod = consecutiveDays % 7;
        if (mod == 0) {
            return canClaimReward ? 0 : 7;
        }

        return mod;
    }

    // 下一个待领取的item
    private AllFreeTaskDialogItemView getNextItemView() {
        // Logged-out users get no highlighted next item.
        if (!UserInfoModule.isLogin()) {
            return null;
        }
        int currentDayIndex = getCurrentDayIndex();
        if (currentDayIndex >= itemViews.size()) {
            return null;
        }

        // A pending claim pushes the next item one further: with 3 days and a claim it is index 4,
        // without one index 3; reaching 7 means the cycle is finished and nothing is animated.
        int newIndex = currentDayIndex + (canClaimReward ? 1 : 0);
        if (newIndex == 7) {
            return null;
        }

        if (newIndex < 0 || newIndex >= itemViews.size()) {
            return null;
        }

        return itemViews.get(newIndex);
    }

    // 导文
    public void onChapterClick() {
        UserPointTask.DataBean.DailyTaskBean task = this.dailyTask;
        // Routes the chapter's click_event only when both the chapter and its event are present.
        if (task.getExtOneChapterBean() != null
        && task.getExtOneChapterBean().click_event != null) {
            ActionManager.getInstance().execRouter(AppGlobals.appContext, task.getExtOneChapterBean().click_event);
        }
    }

    public void animateAndConfirm(boolean executeTaskRule) {
        // 播放领取信息
        AllFreeTaskDialogItemView currentItem = getCurrentItemView();
        AllFreeTaskDialogItemView nextItem = getNextItemView();

        if (currentItem == null) {
            return;
        }
        // The callback plays the next item's reward animation and, when asked, runs the task rule
        // and then confirms and closes.
        currentItem.playTipAnimation(() -> {
            if (nextItem != null) {
                nextItem.playRewardAnimation();
            }
            if (executeTaskRule) {
                executeTaskRule();
                // Skips confirming and closing if the dialog is already closing by the time the
                // rule call returns.
                if (mIsClosing) return;
                clearDisposable();
                onConfirm();
                closeDialog(true);
            }
        });
        // Marks the current item as signed right away, without waiting for the tip animation's
        // callback.
        currentItem.setItemState(2);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDialogView = inflater.inflate(R.layout.dialogfragment_all_free_task, null);
        headerContainer = mDialogView.findViewById(R.id.task_all_free_dialog_header_container);
        // The dialog closes right away; a logged-out user reaches seed_home only after the login
        // callback fires.
        headerContainer.setOnClickListener(v->{
            if(UserInfoModule.isLogin()) {
                Router.route(AppGlobals.appContext, "seed_home", null);

            } else {
                UserInfoModule.loginWithCallback(AppGlobals.appContext, null, () -> {
                    Router.route(AppGlobals.appContext, "seed_home", null);
                });
            }
            closeTaskDialog();
        });
        headerImage = mDialogView.findViewById(R.id.task_all_free_dialog_header_img);
        funGiftContainer = mDialogView.findViewById(R.id.task_all_free_dialog_fun_gift_container);
        funGiftText = mDialogView.findViewById(R.id.task_all_free_dialog_fun_gift_txt);
        // Clearing before adding keeps exactly seven views even if the view is created again for
        // the same instance.
        if (itemViews == null) {
            itemViews = new ArrayList<>();
        }
        itemViews.clear();
        itemViews.add((AllFreeTaskDialogItemView) mDialogView.findViewById(R.id.task_all_free_dialog_item_1));
        itemViews.add((AllFreeTaskDialogItemView) mDialogView.findViewById(R.id.task_all_free_dialog_item_2));
        itemViews.add((AllFreeTaskDialogItemView) mDialogView.findViewById(R.id.task_all_free_dialog_item_3));
        itemViews.add((AllFreeTaskDialogItemView) mDialogView.findViewById(R.id.task_all_free_dialog_item_4));
        itemViews.add((AllFreeTaskDialogItemView) mDialogView.findViewById(R.id.task_all_free_dialog_item_5));
        itemViews.add((AllFreeTaskDialogItemView) mDialogView.findViewById(R.id.task_all_free_dialog_item_6));
        itemViews.add((AllFreeTaskDialogItemView) mDialogView.findViewById(R.id.task_all_free_dialog_item_7));
        confirmButton = mDialogView.findViewById(R.id.task_all_free_dialog_confirm_btn);
        chapterView = mDialogView.findViewById(R.id.task_all_free_directional_container);
        confirmButton.setOnClickListener((v) -> {
            performConfirm();
        });

        confirmText = mDialogView.findViewById(R.id.task_all_free_dialog_confirm_txt);
        closeButton = mDialogView.findViewById(R.id.task_all_free_dialog_close_btn);
        // Posting defers the measurement until the button has been laid out, so its screen
        // position and height are known.
        closeButton.post(()->{
            int btnScreenYPos = 0;
            int[] location = new int[2];
            closeButton.getLocationOnScreen(location);
            btnScreenYPos = location[1];
            // 关闭按钮离屏幕底部过近时调整上边距
            int deltaHeight = ScreenUtils.getScreenHeight()-btnScreenYPos-closeButton.getHeight();
            // Example: screen height 2000, button top 1900 and height 40 give a gap of 60, below
            // 83, so the new top margin is max(5, 60 - 83 + 50) = 27; a gap of 20 gives -13 and
            // falls back to 5.
            if (deltaHeight < 83)
            {
                int newTopMargin =  Math.max(5, deltaHeight - 83 + 50);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
                lp.setMargins(lp.leftMargin, newTopMargin, lp.rightMargin, lp.bottomMargin);
                if (null != closeButton)
                {
                    closeButton.setLayoutParams(lp);
                }
            }
        });

        closeButton.setOnClickListener((v) -> {
            performClose();
            // Closing records the show date, as a successful claim and a confirm with nothing to
            // claim also do.
            AcgTaskManager.INSTANCE.setShowDateForAllFreeTask();
        });
        // initView needs the views found above and the state set by applyDialogArguments.
        initView();
        return mDialogView;
    }

    @Override
    public void onShow() {
        super.onShow();
        AcgTaskManager.INSTANCE.sendBlockPingBack("contin-sign", "yhco0101", null);
        // Highlights the upcoming day as soon as the dialog appears.
        AllFreeTaskDialogItemView nextView = getNextItemView();
        if (nextView != null) {
            nextView.playRewardAnimation();
        }
        updateConfirmButtonText();
    }

    @Override
    public void performClose() {
        // Once closing has begun, repeated close taps do nothing.
        if (mIsClosing) return;

        clearDisposable();
        onClose();
        AcgTaskManager.INSTANCE.sendClickPingBack("contin-sign", "yhco0101", "cancel_consign");
        releaseViews();
    }

    @Override
    public void performConfirm() {
        if (mIsClosing) return;
        AcgTaskManager.INSTANCE.sendClickPingBack("contin-sign", "yhco0101", "get_consign");

        // A logged-out user is sent to login and the parent confirm runs; a claimable task is
        // animated and claimed here, returning early so the parent confirm is skipped; with
        // nothing to claim the show date is recorded first. A logged-in user with no task but
        // canClaimReward true goes straight to the parent confirm.
        if (!UserInfoModule.isLogin()) {
            Bundle bd = new Bundle();
            bd.putString("KEY_PAGE_SOURCE", mPageSource);
            // Only the home page source adds the executed-toast flag to the login bundle.
            if ("PAGE_HOME".equalsIgnoreCase(mPageSource)) {
                bd.putBoolean("TASK_ENABLE_EXECUTED_TOAST", true);
            }
            TaskCenterUtils.startLogin(getActivity(), bd);
        } else if (dailyTask != null && canClaimReward) { // 领取奖励
            animateAndConfirm(true);
            return;
        } else if (!canClaimReward) {
            AcgTaskManager.INSTANCE.setShowDateForAllFreeTask();
        }
        super.performConfirm();
    }

    @Override
    public AcgBaseDialogFragment setDialogArguments(@Nullable Bundle args) {
        // Delegates so both entry points fill the sign-in state; applyDialogArguments returns the
        // concrete type for chaining.
        return applyDialogArguments(args);
    }

    public AllFreeTaskDialog applyDialogArguments(@Nullable Bundle args) {
        super.setDialogArguments(args);

        // 读取连续签到任务
        UserPointTask.DataBean.DailyTaskBean targetTask = UserGrowController.getInstance().getFirstFreeTask();
        this.dailyTask = targetTask;
        if (targetTask != null) {
            this.consecutiveDays = targetTask.getConsecutive_days();
            // Any complete_num other than 1, including 0, makes the reward claimable.
            this.canClaimReward = dailyTask.getComplete_num() != 1;
        }
        return this;
    }
}
