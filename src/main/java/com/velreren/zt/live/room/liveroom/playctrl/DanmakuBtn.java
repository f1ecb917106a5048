/*
 * Builds the player's danmaku control row: an input field that opens a chat input window, a toggle
 * that blocks or unblocks danmaku, and a button that slides in a settings sheet. setupView
 * inflates the layout, and bindViews then wires click handling, sets the login-dependent hint,
 * runs the first visibility pass, starts observing the selected danmaku colour and registers for
 * login-status notifications. release undoes the login and colour registrations. The toggle's
 * state lives in the status icon's selected flag, which setDanmakuEnabled keeps in step with the
 * room data manager and with a broadcast notification.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerLinearLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.player.widgets.DialogSheet;
import com.velreren.zt.live.room.GlobalConfigManager;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.DanmakuColorInfo;
import com.velreren.zt.live.room.chat.ui.ChatRiskControl;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.tab.chat.SendColorMessageCallback;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindow;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.widgets.GradientColoredEditText;

import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 播放器中的弹幕布局，包含设置、发弹幕、开/关等控件
 */
public class DanmakuBtn extends AbsPlayerLinearLayout implements View.OnClickListener, NotificationCenter.NotificationObserver {
    /**
     * Created on the first send click and reused for later clicks, so its callback is set only
     * once.
     */
    private InputWindow chatBusView;
    /**
     * Holds the latest settings sheet so a switch out of landscape can dismiss it; each settings
     * click replaces it with a new sheet.
     */
    private DialogSheet dialogSheet = null;
    private GradientColoredEditText sendEditText = null;
    private ImageView danmakuStatusIcon = null;
    private ImageView danmakuSettingIcon = null;
    /**
     * Kept so release can unregister this same instance from the colour LiveData.
     */
    private Observer<DanmakuColorInfo> colorObserver = null;

    public DanmakuBtn(@NonNull Context context) {
        super(context);
    }

    public DanmakuBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing true means danmaku is blocked: the icon becomes selected, the data manager marks
     * messages blocked, listeners receive the flag through the status notification, and the
     * setting icon and input field are hidden. Passing false reverses each of these steps.
     */
    private void setDanmakuEnabled(boolean enabled) {
        danmakuStatusIcon.setSelected(enabled);
        LiveRoomDataManager.getInstance().setMsgBlocked(enabled);
        NotificationCenter.getInstance().postNotification(R.id.NID_SETTING_DANMU_STATUS, NotificationCenter.buildArgs(
                "notification_center_args_key_danmaku_block", enabled));
        if (enabled) {
            danmakuSettingIcon.setVisibility(GONE);
            sendEditText.setVisibility(GONE);
        } else {
            danmakuSettingIcon.setVisibility(VISIBLE);
            sendEditText.setVisibility(VISIBLE);
        }
    }

    @Override
    public long getBtnId() {
        return 0;
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // Width 0 with a weight of 1000 lets this layout take the leftover row width in proportion
        // to that weight. Height is wrap_content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtils.dp(15.0f);
        lp.weight = 1000;
        IPlayerBtn.LayoutInfo layoutInfo = new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.BOTTOM, lp);
        layoutInfo.setId(21);
        return layoutInfo;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            refreshLoginHint();
        }
    }

    public boolean isSendViewShowing() {
        return chatBusView != null && chatBusView.isShowing();
    }

    /**
     * Always true, so updateControlsVisibility always takes its visible branch.
     */
    private boolean isAvailable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_danmaku_status) {
            // A selected icon means blocked, so the new state is the inverse of the current flag:
            // an unselected icon gives shutDown true, blocks danmaku and logs danmaku_closed.
            boolean shutDown = !danmakuStatusIcon.isSelected();
            setDanmakuEnabled(shutDown);
            Analytics.sendClick("player", shutDown ? "danmaku_closed" : "danmaku_open");
        } else if (id == R.id.img_danmaku_setting) {
            // A new sheet is built on every click, sliding from right to left at full height, and
            // the player controls are hidden before it is shown.
            dialogSheet = DialogSheet.create(mContext);
            dialogSheet.setDirectType(DialogSheet.DirectType.RIGHT_TO_LEFT);
            dialogSheet.setType(DialogSheet.Type.FULL_HEIGHT);
            dialogSheet.setContent(new DanmakuSettingView(mContext));
            mParent.setControlVisible(false);
            mParent.showDialogSheet(dialogSheet);
            Analytics.sendClick("player", "danmaku_setting");
        } else if (id == R.id.tv_send_msg) {
            // Sending needs a logged-in user; otherwise the click only starts login.
            if (!LoginHelper.isLoggedIn()) {
                LoginHelper.login(getContext());
            } else if (2 == ChatRiskControl.status) {
                //全面禁言模式 进行提示
                ToastUtils2.show(getContext(), GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId()).getRiskChatTip());
            } else {
                //点击输入框  隐藏控件
                if (mParent != null) {
                    mParent.setControlVisible(false);
                }
                if (chatBusView == null) {
                    // The context is cast to Activity, so this view must live in an Activity
                    // window.
                    chatBusView = new InputWindow((Activity) getContext());
                    chatBusView.setCallback(new SendColorMessageCallback());
                }
                chatBusView.show();
                Analytics.sendClick("player", "express");
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //竖屏的时候，关闭
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            dismissSheet();
        }
    }

    @Override
    public void release() {
        super.release();
        // Unregisters the login and color observers added in bindViews.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        if (colorObserver != null) {
            LiveRoomDataManager.getInstance().getColorLiveData().removeObserver(colorObserver);
            colorObserver = null;
        }
    }

    @Override
    protected void setupView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        LinearLayout.inflate(context, R.layout.zt_player_land_danmaku, this);
        bindViews(this);
    }

    private void bindViews(View view) {
        sendEditText = view.findViewById(R.id.tv_send_msg);
        sendEditText.setOnClickListener(this);
        refreshLoginHint();

        danmakuStatusIcon = view.findViewById(R.id.img_danmaku_status);
        danmakuStatusIcon.setOnClickListener(this);
        danmakuSettingIcon = view.findViewById(R.id.img_danmaku_setting);
        danmakuSettingIcon.setOnClickListener(this);
        // Runs after all three views are found because it touches each of them; with isAvailable
        // true it shows them and then applies the unblocked state, which also posts the status
        // notification once during setup.
        updateControlsVisibility();

        observeColorInfo();

        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    private void dismissSheet() {
        if (dialogSheet != null) {
            dialogSheet.dismiss();
        }
    }

    private void observeColorInfo() {
        colorObserver = new Observer<DanmakuColorInfo>() {
            @Override
            public void onChanged(DanmakuColorInfo danmakuColorInfo) {
                applyGradientColor();
            }
        };
        // The context is cast to LifecycleOwner, so the observer follows the host's lifecycle;
        // release removes it sooner if the view is released first.
        LiveRoomDataManager.getInstance().getColorLiveData().observe((LifecycleOwner) getContext(), colorObserver);
    }

    private void refreshLoginHint() {
        // Returns early when the field has not been bound yet.
        if (sendEditText == null) {
            return;
        }
        if (LoginHelper.isLoggedIn()) {
            sendEditText.setHint(GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId()).getLoginPopupsTip());
        } else {
            sendEditText.setHint(GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId()).getUnLoginPopupsTip());
        }
    }

    private void applyGradientColor() {
        // Reads the selection from the data manager rather than from the LiveData value, and does
        // nothing when no colour is selected.
        DanmakuColorInfo info = LiveRoomDataManager.getInstance().getSelectedColor();
        if (info != null) {
            // Exactly one colour becomes a plain text colour; any other count, zero included, goes
            // to the gradient setter.
            if (info.getGradientColors().length == 1) {
                sendEditText.setTextColor(info.getGradientColors()[0]);
            } else {
                sendEditText.setGradientColor(info.getGradientColors());
            }
            // Forces a redraw so the new colouring shows at once.
            sendEditText.invalidate();
        }
    }

    private void updateControlsVisibility() {
        if (isAvailable()) {
            sendEditText.setVisibility(VISIBLE);
            danmakuStatusIcon.setVisibility(VISIBLE);
            danmakuSettingIcon.setVisibility(VISIBLE);
            setDanmakuEnabled(false);
        } else {
            sendEditText.setVisibility(GONE);
            danmakuStatusIcon.setVisibility(GONE);
            danmakuSettingIcon.setVisibility(GONE);
        }
    }
}
