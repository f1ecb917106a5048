package com.velreren.zt.live.room.liveroom.gift.panel;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.giftpanel.GiftPanelDialog;
import com.velreren.zt.live.giftpanel.GiftPanelDialogFragment;
import com.velreren.zt.live.giftpanel.GiftPanelEventListener;
import com.velreren.zt.live.giftpanel.bean.GiftInfo;
import com.velreren.zt.live.giftpanel.bean.StarInfo;
import com.velreren.zt.live.giftpanel.config.GiftPanelConfig;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.gift.Balance;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftDataContainer;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;

/**
 * The room's gift panel: opened by the room's gift buttons and tabs (show, NID_GIFT_SHOW_PANEL), it
 * shows the room's gifts and stars from the gift data source and the user's balance, both asked
 * anew as it opens; a send goes to the server (a guest is asked to sign in first), the recharge
 * link opens the cashier.
 */
public class GiftPanelController implements GiftPanelEventListener, NotificationCenter.NotificationObserver {
    private static final String TAG = "gift_panel";
    /** Stars shown in the panel's row before its "more" button. */
    private static final int STAR_SHOW_NUM = 5;

    private final FragmentActivity activity;
    private final GiftDataSource dataSource = new GiftDataAdapter();
    private GiftPanelCallback callback;

    public GiftPanelController(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setCallback(GiftPanelCallback callback) {
        this.callback = callback;
    }

    public void init() {
        NotificationCenter.getInstance().addObserver(this, R.id.NID_GIFT_SHOW_PANEL);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_GIFT_LIST);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_GIFT_BALANCE);
    }

    public void release() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_GIFT_SHOW_PANEL);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_GIFT_LIST);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_GIFT_BALANCE);
        GiftPanelDialogFragment panel = findPanel();
        if (panel != null) {
            panel.dismissAllowingStateLoss();
        }
    }

    public boolean isShowing() {
        return findPanel() != null;
    }

    public void show() {
        if (isShowing() || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        if (callback != null) {
            callback.hideBottomBar();
        }
        GiftPanelDialogFragment panel = new GiftPanelDialogFragment(this, new GiftPanelConfig(LoginHelper.getUserId()));
        fill(panel);
        panel.show(activity.getSupportFragmentManager(), TAG);
    }

    private GiftPanelDialogFragment findPanel() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        return fragment instanceof GiftPanelDialogFragment ? (GiftPanelDialogFragment) fragment : null;
    }

    private void fill(GiftPanelDialog panel) {
        GiftDataContainer data = dataSource.getGiftData();
        if (data != null) {
            panel.setData(STAR_SHOW_NUM, data.getZtStarInfos(), data.getZtGiftInfos(), data.getDefaultGifts());
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_GIFT_SHOW_PANEL) {
            show();
            return;
        }
        GiftPanelDialogFragment panel = findPanel();
        if (panel == null) {
            return;
        }
        if (id == R.id.NID_RESPONSE_GIFT_LIST) {
            fill(panel);
        } else if (id == R.id.NID_RESPONSE_GIFT_BALANCE && args != null) {
            Object balance = args.get(NotificationCenter.KEY_SINGLE_PARAMETER);
            if (balance instanceof Balance) {
                panel.setQiDouNum(String.valueOf(((Balance) balance).getBalance()));
            }
        }
    }

    @Override
    public void onPanelResume(GiftPanelDialog dialog) {
        dataSource.requestGiftStars();
        dataSource.requestGiftBalance();
    }

    @Override
    public void onRechargeClick(Context context) {
        LoginHelper.openCashier(context, new QLPayConfig(QLPayConfig.CashierType.COMMON_QD));
    }

    @Override
    public void onStarChanged(StarInfo star, int position) {
    }

    @Override
    public void onMoreClicked(boolean isMore) {
    }

    @Override
    public void onStarSelected(StarInfo star, int position, boolean selected) {
    }

    @Override
    public void onGiftSend(String num, GiftInfo gift, StarInfo star) {
        if (!LoginHelper.isLogin()) {
            LoginHelper.login(activity);
            return;
        }
        dataSource.presentGift(gift.getGiftId(), num, star == null ? "" : star.getId(), 0, null);
    }

    @Override
    public void onStarsUpdated() {
    }

    @Override
    public void onGiftsUpdated() {
    }
}
