package com.iqiyi.acg.usercenter.function;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.reddot.RedDotChangeListener;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity;
import com.iqiyi.acg.runtime.AcgRouter;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.usercenter.R;
import com.iqiyi.dataloader.beans.task.UserPointTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The mine page's function list, FunctionAdapter's rows: the menu of the mine page, each row
 * opening the page that the menu entry opens. A row's tag is its entry's menu position (the
 * download entry, always hidden there, has no row). The messages row shows the messages red dot,
 * the invite row the invite tip and link of the app's config. The task answer and the activity
 * state have no row of their own in this list.
 */
public class MineFunctionFragment extends AcgBaseCompatFragment implements RedDotChangeListener {
    static final int TAG_MESSAGE = 0;
    static final int TAG_HISTORY = 1;
    static final int TAG_FUN = 3;
    static final int TAG_ACCOUNT = 4;
    static final int TAG_COUPON = 5;
    static final int TAG_INVITE = 6;
    static final int TAG_CONTRIBUTION = 7;
    static final int TAG_AUTH = 8;
    static final int TAG_FEEDBACK = 9;
    static final int TAG_SETTING = 10;
    private static final String DOT_MESSAGE = "MyMessageFragment";

    private final FunctionAdapter mAdapter = new FunctionAdapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // the page's scroll view scrolls the list, which takes the height of all its rows
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(v -> openRow(mAdapter.getItem(recyclerView.getChildAdapterPosition(v))));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                view.setOnClickListener(null);
            }
        });
        mAdapter.setBeanList(buildRows());
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBubbleInfo();
        changeInviteFriend();
    }

    @Override
    public void onDestroyView() {
        RedDotManager.getInstance().unregisterListener(DOT_MESSAGE);
        super.onDestroyView();
    }

    private static List<FunctionBean> buildRows() {
        List<FunctionBean> rows = new ArrayList<>();
        rows.add(new FunctionBean(TAG_MESSAGE, "我的消息", R.drawable.mine_home_icon_message));
        rows.add(new FunctionBean(TAG_HISTORY, "历史记录", R.drawable.mine_home_icon_history));
        rows.add(new FunctionBean(TAG_FUN, "FUN会员", R.drawable.mine_home_icon_member));
        rows.add(new FunctionBean(TAG_ACCOUNT, "我的账户", R.drawable.mine_home_icon_account));
        rows.add(new FunctionBean(TAG_COUPON, "兑换卡券", R.drawable.mine_home_icon_coupon));
        rows.add(new FunctionBean(TAG_INVITE, "邀请好友", R.drawable.mine_home_icon_invitefriends));
        rows.add(new FunctionBean(TAG_CONTRIBUTION, "我要投稿", R.drawable.mine_home_icon_submission));
        rows.add(new FunctionBean(TAG_AUTH, "我要认证", R.drawable.mine_home_icon_authentication));
        rows.add(new FunctionBean(TAG_FEEDBACK, "帮助与反馈", R.drawable.mine_home_icon_setting));
        rows.add(new FunctionBean(TAG_SETTING, "设置", R.drawable.mine_home_icon_settings));
        return rows;
    }

    /**
     * Messages, account, coupons and invitations ask a logged-out user to log in first.
     */
    private void openRow(FunctionBean bean) {
        Context context = getActivity();
        if (bean == null || context == null) {
            return;
        }
        int tag = bean.getTag();
        if (!UserInfoModule.isLogin()
                && (tag == TAG_MESSAGE || tag == TAG_ACCOUNT || tag == TAG_COUPON || tag == TAG_INVITE)) {
            UserInfoModule.login(context);
            return;
        }
        switch (tag) {
            case TAG_MESSAGE:
                AcgRouter.navigate(context, "TARGET_RN_MINE_MESSAGE", null);
                break;
            case TAG_HISTORY:
                AcgRouter.navigate(context, "mine_history", null);
                break;
            case TAG_FUN:
                AcgRouter.navigate(context, "my_fun", null);
                break;
            case TAG_ACCOUNT:
                ComicRnBaseActivity.triggerGoRNPage(context, "Account", "我的账户");
                break;
            case TAG_COUPON:
                WebViewActivity.startTargetUrl(context, "卡券兑换", "https://m.comic.example/comic/fun/coupon_exchange");
                break;
            case TAG_INVITE:
                AcgRouter.navigate(context, "TARGET_RN_MINE_INVITE", null);
                break;
            case TAG_CONTRIBUTION:
                AcgRouter.navigate(context, "TARGET_RN_MINE_CONTRIBUTION", null);
                break;
            case TAG_AUTH:
                AcgRouter.navigate(context, "TARGET_RN_MINE_AUTH", null);
                break;
            case TAG_FEEDBACK:
                ComicRnBaseActivity.triggerGoRNPage(context, "HelpPage", "帮助与反馈");
                break;
            case TAG_SETTING:
                ComicRnBaseActivity.triggerGoRNPage(context, "SettingPage", "设置");
                break;
            default:
                break;
        }
    }

    /**
     * Listening again makes the red dot manager hand over the messages dot's current state.
     */
    public void getBubbleInfo() {
        RedDotManager.getInstance().registerListener(DOT_MESSAGE, this);
    }

    @Override
    public void onRedDotStatusChanged(String tag, boolean needDot) {
        if (TextUtils.equals(DOT_MESSAGE, tag)) {
            mAdapter.changeReddot(TAG_MESSAGE, needDot);
        }
    }

    /**
     * The invite row takes the config's invite tip and link; with no config it keeps its own.
     */
    public void changeInviteFriend() {
        March.newRequest("AcgAppComponent", AppGlobals.appContext, "QUERY_CONFIG_INFO").extra("EXTRA_IS_NEW_QUERY", false).build().enqueue(response -> {
            if (response != null && response.getMarchResult() != null
                    && response.getMarchResult().getResult() instanceof ConfigInfo) {
                ConfigInfo config = (ConfigInfo) response.getMarchResult().getResult();
                new Handler(Looper.getMainLooper()).post(
                        () -> mAdapter.changeFuncBeanInfo(TAG_INVITE, config.inviteFriendTip, config.inviteH5Url));
            }
        });
    }

    public void changeReward(UserPointTask task) {
    }

    public void setActivityState(String historyActivity, String activityKey, boolean reload) {
    }
}
