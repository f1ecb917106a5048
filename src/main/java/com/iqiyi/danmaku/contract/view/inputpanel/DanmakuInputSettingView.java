/*
 * Builds and runs a danmaku settings panel inside a host RelativeLayout. It holds position tabs
 * (scroll, top, bottom, and a round mode tied to time windows of the current video), a row of
 * color choices, and a small in-panel toast. refresh inflates the layout once, works out which
 * tabs are enabled, puts the panel back into the container and reapplies the recorded mode and
 * color. The mode is kept in location and offset, and the color in selectedColorIndex plus the
 * shared DanmakuColors index; clicks change these and report through PanelListener. Round mode is
 * only offered while the player's position lies inside one of its round paths, and it is left
 * again through refreshLocation or clearDanmakuMode.
 */
package com.iqiyi.danmaku.contract.view.inputpanel;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.config.bean.RoundPathBean;
import com.iqiyi.danmaku.contract.util.DanmakuColors;
import com.iqiyi.danmaku.contract.view.inputpanel.theme.DanmakuImageUtil;
import com.iqiyi.danmaku.growth.MedalManager;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.danmaku.util.PlayerUtils;
import com.iqiyi.danmaku.util.PromptUtils;
import com.iqiyi.danmaku.widget.CircleView;
import com.velreren.baselib.utils.ui.DensityUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 描述：弹幕设置控件，包括位置，颜色等
 */
public class DanmakuInputSettingView {

    private Context context;
    /**
     * Host view that refresh empties and refills with settingView on every call.
     */
    private RelativeLayout container;
    /**
     * Inflated panel root; non-null means inflateView has already run, so views and listeners are
     * wired only once.
     */
    private View settingView;
    /**
     * Receives mode, color and refresh notifications; every call site checks it for null, so it
     * may be left unset.
     */
    private PanelListener panelListener;

    private TextView tvScroll;
    private TextView tvTop;
    private TextView tvBottom;
    private ImageView roundLabel;
    private QiyiDraweeView roundHelpIcon;
    private TextView roundToastClick;
    private TextView roundToastContent;
    private Button vipButton;
    private Button vipButtonV5;
    private LottieAnimationView roundSlideIcon;
    private View roundLayout;

    private DanmakuPlayerInfo player;

    /**
     * Pixel sizes, converted once from dp, used to lay out the color circles: each circle is
     * circleSize square and the next starts circleSize + circleSpacing further right.
     */
    private int circleSize = DensityUtils.dip2px(35.0F);
    private int circleTopMargin = DensityUtils.dip2px(26.0F);
    private int circleSpacing = DensityUtils.dip2px(10.0F);

    /**
     * Index in this list equals the color index in DanmakuColors: the two VIP buttons are added
     * first as indexes 0 and 1, then addColorItems adds one circle per color from index 2 upward,
     * and each view's tag repeats its index.
     */
    private List<View> colorViews = new ArrayList<>();
    /**
     * Index into colorViews of the currently highlighted view, or -1 when none is highlighted.
     */
    private int selectedColorIndex = -1;

    private View settingToast;
    private View roundHelpImage;
    private TextView myMedalView;

    /**
     * Both views toggle the round help image when clicked.
     */
    private View roundHelpView, roundHelpTextView;

    /**
     * Posted by showToast to hide the toast after 3 seconds, and cancelled by hideSettingToast and
     * by each new showToast.
     */
    private Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            if (settingToast != null)
                settingToast.setVisibility(View.GONE);
        }
    };
    /**
     * Round path that isRoundAvailable last matched, or one set through setRoundPath; its id is
     * sent with the round pingbacks.
     */
    private RoundPathBean currentRoundPath;

    /**
     * 记录弹幕当前模式
     */
    private LOCATION location = LOCATION.SCROLL;
    /**
     * Value returned by getOffset for the current mode: 0 for scroll, 100 for top, 200 for bottom
     * and 305 for round.
     */
    private int offset = 0;

    private enum LOCATION {
        SCROLL,
        TOP,
        BOTTOM,
        ROUND
    }

    /**
     * Only stores references; views are inflated lazily by the first refresh call.
     */
    public DanmakuInputSettingView(@NonNull RelativeLayout container, DanmakuPlayerInfo player) {
        this.context = container.getContext();
        this.container = container;
        this.player = player;
    }

    /**
     * 初始化视图
     */
    private void inflateView() {
        // Returns early after the first inflation, so repeated refresh calls reuse the same views
        // and do not stack listeners.
        if (settingView != null) return;
        settingView = View.inflate(context, R.layout.layout_danmaku_setting, null);
        // A tap anywhere on the panel closes the round help image if it is showing.
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roundHelpImage.getVisibility() == View.VISIBLE) {
                    roundHelpImage.setVisibility(View.GONE);
                }
            }
        });

        RelativeLayout colorContainer = settingView.findViewById(R.id.rl_color_container);
        myMedalView = settingView.findViewById(R.id.iv_my_medal);
        myMedalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptUtils.showDefaultKeyboardPromptResource(player, R.string.toast_goto_medal_page);
            }
        });

        tvScroll = settingView.findViewById(R.id.tv_rl);
        tvTop = settingView.findViewById(R.id.tv_ft);
        tvBottom = settingView.findViewById(R.id.tv_fb);
        roundSlideIcon = settingView.findViewById(R.id.round_slide_icon);
        // Cancelling the animation fires onAnimationCancel, which hides the icon and restores the
        // label; the click is then forwarded to the round tab.
        roundSlideIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roundSlideIcon.cancelAnimation();
                if (null != roundLayout) {
                    roundLayout.performClick();
                }
            }
        });
        // While the slide animation plays, the round label is hidden so the two do not overlap.
        // When it ends or is cancelled, the label copies tvTop's visibility, because
        // setTabsVisible shows or hides the top, bottom and round tabs together.
        roundSlideIcon.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (null != roundLabel) {
                    roundLabel.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                roundSlideIcon.setVisibility(View.GONE);
                if (null != roundLabel) {
                    roundLabel.setVisibility(tvTop.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                roundSlideIcon.setVisibility(View.GONE);
                if (null != roundLabel) {
                    roundLabel.setVisibility(tvTop.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        roundLabel = settingView.findViewById(R.id.tv_rd_label);
        settingToast = settingView.findViewById(R.id.setting_toast);
        roundToastClick = settingView.findViewById(R.id.round_toast_click);
        roundToastContent = settingView.findViewById(R.id.round_toast_content);
        roundHelpImage = settingView.findViewById(R.id.img_round_help);
        roundHelpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击，防止事件传到外层
            }
        });
        roundHelpView = settingView.findViewById(R.id.round_help);
        roundHelpTextView = settingView.findViewById(R.id.round_help_text);
        roundHelpIcon = settingView.findViewById(R.id.round_help_icon);
        roundLayout = settingView.findViewById(R.id.tv_rd_layout);
        // The round tab is only enabled while the playback position is inside a round path window.
        roundLabel.setEnabled(isRoundAvailable());

        // The scroll tab is always selectable. Top and bottom go through their select methods,
        // which show an unlock toast instead when the tab is disabled.
        tvScroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roundHelpImage.getVisibility() == View.VISIBLE) {
                    roundHelpImage.setVisibility(View.GONE);
                }
                selectScrollMode();
                if (panelListener != null) {
                    panelListener.refreshPanel();
                    panelListener.onLocationChanged();
                }
            }
        });


        settingView.findViewById(R.id.tv_ft_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roundHelpImage.getVisibility() == View.VISIBLE) {
                    roundHelpImage.setVisibility(View.GONE);
                }
                selectTopMode();
                if (panelListener != null) {
                    panelListener.refreshPanel();
                }
            }
        });

        settingView.findViewById(R.id.tv_fb_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roundHelpImage.getVisibility() == View.VISIBLE) {
                    roundHelpImage.setVisibility(View.GONE);
                }
                selectBottomMode();
                if (panelListener != null) {
                    panelListener.refreshPanel();
                }
            }
        });
        // Round mode is gated on login. If the user is logged in, the mode is tried without
        // falling back to scroll, and a highlighted dark or special color is only visually
        // deselected; the stored DanmakuColors index is left unchanged. If not logged in, a toast
        // offers the pay page.
        roundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roundHelpImage.getVisibility() == View.VISIBLE) {
                    roundHelpImage.setVisibility(View.GONE);
                }
                if (PassportUtils.isLoggedIn()) {
                    showRoundSettingToast(false);
                    if (selectedColorIndex >= 0 && (DanmakuColors.isDarkAt(selectedColorIndex) || DanmakuColors.isSpecialAt(selectedColorIndex))) {
                        View view = colorViews.get(selectedColorIndex);
                        view.setSelected(false);
                    }
                } else {
                    showToast("开通VIP会员，即可发送人像环绕弹幕", "开通VIP", new ClickCallback() {
                        @Override
                        public void onClick() {
                            //开通vip会员
                            openPay("608241_nvip_get");
                        }
                    });
                }
            }
        });
        roundHelpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRoundHelp();
            }
        });
        roundHelpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRoundHelp();
            }
        });

        // Restores the recorded mode on the freshly inflated views.
        applyLocation();

        // Must run before addColorItems so the VIP buttons occupy colorViews indexes 0 and 1 and
        // the circle indexes line up with their color positions.
        bindVipButtons();
        addColorItems(colorContainer);

    }

    /**
     * 按当前记录的模式刷新选中状态
     */
    private void applyLocation() {
        switch (location) {
            case SCROLL:
                selectScrollMode();
                break;
            case TOP:
                selectTopMode();
                break;
            case BOTTOM:
                selectBottomMode();
                break;
            case ROUND:
                showRoundSettingToast(true);
                break;
            default:
                break;
        }
    }

    /**
     * The two VIP buttons act as colors 0 and 1. Picking one first leaves round mode, because
     * round mode does not support the colorful style.
     */
    private void bindVipButtons() {
        vipButton = settingView.findViewById(R.id.player_danmaku_setting_vip_btn);
        vipButton.setTag(0);
        vipButtonV5 = settingView.findViewById(R.id.player_danmaku_setting_vip_btn_v5_v7);
        vipButtonV5.setTag(1);
        colorViews.add(vipButton);
        colorViews.add(vipButtonV5);
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDanmakuMode(CLEAR_POS.COLORFUL);
                onColorItemClick(v);
            }
        });
        vipButtonV5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDanmakuMode(CLEAR_POS.COLORFUL);
                onColorItemClick(v);
            }
        });
    }

    /**
     * 是否是第一次显示VIP颜色弹幕
     *
     * @return 是否是第一次
     */
    private boolean isFirstTimeOfVipColor() {
        return SharedPreferencesFactory.get(context, "first_time_of_vip_color", true);
    }

    /**
     * 选择底端模式，判断
     */
    private void selectBottomMode() {
        // Does nothing before the views are inflated.
        if (tvScroll == null || tvTop == null || tvBottom == null || roundLabel == null)
            return;

        // The bottom tab is enabled by updateTabEnabled only when MedalManager reports
        // hasDianzanMedal; otherwise the location stays unchanged and an unlock hint is shown.
        if (tvBottom.isEnabled()) {
            tvScroll.setSelected(false);
            tvTop.setSelected(false);
            tvBottom.setSelected(true);
            roundLabel.setSelected(false);


            offset = 200;
            location = LOCATION.BOTTOM;
            if (panelListener != null) {
                panelListener.onLocationChanged();
            }
        } else {
            showToast("弹幕获赞120次即可解锁~加油!", "", null);
        }
    }

    /**
     * 选择顶端模式，判断
     * 请参阅 {@link #refresh(boolean)}
     */
    private void selectTopMode() {
        if (tvScroll == null || tvTop == null || tvBottom == null || roundLabel == null)
            return;

        // Enabled when hasFasongMedal is true or the VIP type is at least 5; see updateTabEnabled.
        if (tvTop.isEnabled()) {
            tvScroll.setSelected(false);
            tvTop.setSelected(true);
            tvBottom.setSelected(false);
            roundLabel.setSelected(false);

            //只要选择模式时，直接切换弹幕上下浮动区域
            offset = 100;
            location = LOCATION.TOP;
            if (panelListener != null) {
                panelListener.onLocationChanged();
            }
        } else {
            showToast("累计发布弹幕200条或成为VIP5可以解锁~", "", null);
        }
    }

    /**
     * 判断环绕弹幕是否可用
     */
    public boolean isRoundAvailable() {
        // Without a player, round mode is never available.
        if (player == null) {
            return false;
        }
        IDanmakuInvoker invoker = player;
        // Scales the current pts down by 1000 with rounding so it can be compared with round path
        // positions. For example, 12600 becomes 12.6, which rounds to 13.
        long pts = Math.round((float) invoker.getCurrentPts() / 1000);

        // A window matches only if at least 3 more units remain before its end. With start 10 and
        // end 20, a pts of 13 matches (13 + 3 = 16 < 20), but 17 does not (20 is not < 20). The
        // cached path is checked first, before scanning the list.
        if (currentRoundPath != null && pts >= currentRoundPath.getStartPos() && (pts + 3) < currentRoundPath.getEndPos()) {
            return true;
        }

        //位置不在环绕列表内，直接不展示自由环绕
        List<RoundPathBean> list = player.getRoundPaths();
        if (list != null) {
            for (RoundPathBean bean : list) {
                if (pts >= bean.getStartPos() && (pts + 3) < bean.getEndPos()) {
                    // Caches the first matching path so later checks and pingbacks use it.
                    this.currentRoundPath = bean;
                    return true;
                }
            }
        }

        return false;
    }

    private void playRoundAnimation() {
        if (null == roundSlideIcon) return;

        // Plays the slide animation once (repeat count 0), and only when round mode can actually
        // be used right now.
        if (isRoundAvailable()) {
            roundSlideIcon.setVisibility(View.VISIBLE);
            roundSlideIcon.setRepeatCount(0);
            roundSlideIcon.playAnimation();
        }
    }

    /**
     * Recomputes which tabs are enabled from medal state, VIP level and playback position; skipped
     * until the panel is inflated.
     */
    private void updateTabEnabled() {
        if (settingView != null) {
            tvBottom.setEnabled(MedalManager.getInstance().hasDianzanMedal());
            tvTop.setEnabled(MedalManager.getInstance().hasFasongMedal() || PassportUtils.getVipType() >= 5);
            roundLabel.setEnabled(isRoundAvailable());
        }
    }


    /**
     * 释放View
     */
    public void release() {
        // Drops the view and context references and clears the highlighted index; location, offset
        // and colorViews are kept.
        context = null;
        container = null;
        settingView = null;
        selectedColorIndex = -1;
    }

    public void resetToScroll() {
        // Index 2 is the first circle color that addColorItems creates; both the highlight and the
        // shared DanmakuColors index are reset to it.
        selectColorItem(2);
        DanmakuColors.setSelectedIndex(2);
        selectScrollMode();
    }

    /**
     * 选择滚动模式
     */
    public void selectScrollMode() {
        // Scroll mode has no unlock condition, so it is selected whenever the views exist.
        if (tvScroll == null || tvTop == null || tvBottom == null || roundLabel == null)
            return;

        tvScroll.setSelected(true);
        tvTop.setSelected(false);
        tvBottom.setSelected(false);
        roundLabel.setSelected(false);
        offset = 0;
        location = LOCATION.SCROLL;
        if (panelListener != null) {
            panelListener.onLocationChanged();
        }
    }

    /**
     * Only records the mode and offset; unlike showRoundSettingToast it touches no views, checks
     * no login or availability, and notifies no listener.
     */
    public void selectRoundMode() {
        offset = 305;
        location = LOCATION.ROUND;
    }


    /**
     * 首次获取VIP金色弹幕标识
     */
    private void saveFirstTimeVipFlag(boolean first) {
        SharedPreferencesFactory.set(context, "first_time_of_vip_color", first);
    }

    private void reportColorClick(int pos) {
        // The bound check uses colorViews, which lines up one to one with the DanmakuColors list;
        // see colorViews.
        if (pos < 0 || pos >= colorViews.size() || player == null) {
            return;
        }
        int cid = player.getCid();
        String albumId = player.getAlbumId();
        String tvId = player.getTvId();
        List<DanmakuColors.ColorEntry> colorList = DanmakuColors.getColors();
        DanmakuColors.ColorEntry colorEntry = colorList.get(pos);
        // The color entry's resource name is sent as the pingback's rseat.
        String rseat = colorEntry.resourceName;
        Map<String, String> extra = new HashMap<>();
        if (DanmakuColors.isDarkAt(pos)) {
            extra.put("fc", "b4048f11d4c3d63c");
        }

        DanmakuPingbackHelper.sendDefaultStatPingback(rseat, cid + "", tvId, albumId);

    }

    private void addColorItems(RelativeLayout layout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtils.dip2px(44.0F);
        layoutParams.leftMargin = DensityUtils.dip2px(48.0F);

        // Circles start 124dp from the left at circleTopMargin. Each step moves right by 35 + 10
        // dp, so the third circle starts at 124 + 90 = 214 dp.
        int locationX = DensityUtils.dip2px(124.0F);
        int locationY = circleTopMargin;

        List<DanmakuColors.ColorEntry> colorList = DanmakuColors.getColors();

        boolean canShowFirstGuide = true;
        // Starts at 2 because colors 0 and 1 are the VIP buttons bound by bindVipButtons.
        for (int pos = 2; pos < colorList.size(); pos++) {
            DanmakuColors.ColorEntry colorEntry = colorList.get(pos);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(circleSize, circleSize);
            param.leftMargin = locationX;
            param.topMargin = locationY;
            CircleView view = new CircleView(context);
            view.setLayoutParams(param);
            view.setColor(colorEntry.colorValues);
            colorViews.add(view);
            view.setTag(pos);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onColorItemClick(v);
                }
            });
            layout.addView(view);

            // Dark colors get a VIP marker at the circle's top-right corner and are disabled for
            // logged-out users.
            if (colorEntry.dark) {
                //添加VIP角标
                addRoleMarker(layout, locationX + circleSize, locationY);
                view.setEnabled(PassportUtils.isLoggedIn());
                // The persisted flag is cleared at the first dark color, so the guide appears at
                // most once while that preference is kept, and only to a logged-out user.
                if (isFirstTimeOfVipColor()) {
                    if (!PassportUtils.isLoggedIn() && canShowFirstGuide) {
                        showFirstGuide(layout, locationX);
                        canShowFirstGuide = false;
                    }
                    saveFirstTimeVipFlag(false);
                }
            }

            //往右边移动，继续下一个颜色
            locationX = locationX + circleSize + circleSpacing;
        }
    }

    /**
     * Main entry point each time the panel is shown. It inflates the views if needed, updates
     * enabled tabs, highlights the stored color, attaches the panel as the container's only child
     * filling it, and reapplies the recorded mode last. A true argument hides the top, bottom and
     * round tabs.
     */
    public void refresh(boolean hideTab) {
        inflateView();
        updateTabEnabled();
        //选择颜色item
        selectColorItem(DanmakuColors.getSelectedIndex());

        container.removeAllViews();
        container.addView(settingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setTabsVisible(hideTab);

        if (null != player) {
            // The round tab is hidden when there is no player, no round paths, or the player's
            // scale type is 3; otherwise it is shown and its slide animation may play.
            if (player.getRoundPaths() == null || player.getRoundPaths().size() <= 0 ||
                    player.getScaleType() == 3) {
                roundLayout.setVisibility(View.GONE);
            } else {
                roundLayout.setVisibility(View.VISIBLE);
                playRoundAnimation();
            }
        } else {
            roundLayout.setVisibility(View.GONE);
        }
        applyLocation();
    }

    /**
     * 刷新位置信息
     */
    public void refreshLocation() {
        if (location == LOCATION.ROUND) {
            if (!isRoundAvailable()) {
                offset = 0;
                location = LOCATION.SCROLL;
                selectScrollMode();
            }
        }

        if (location != LOCATION.ROUND) {
            if (panelListener != null) {
                panelListener.onLocationChanged();
            }
        }
    }

    public int getOffset() {
        return offset;
    }


    /**
     * Enters round mode only if the round tab is enabled and the user is logged in. Otherwise it
     * shows a hint with the nearest round window and, if isToSliding is true, falls back to scroll
     * mode. With false, the previous mode is kept.
     */
    public void showRoundSettingToast(boolean isToSliding) {
        if (tvScroll == null || tvTop == null || tvBottom == null || roundLabel == null)
            return;

        if (roundLabel.isEnabled() && PassportUtils.isLoggedIn()) {
            //可以使用自由环绕
            String roundId = currentRoundPath != null ? currentRoundPath.getId() : "";
            int cid = player != null ? player.getCid() : 0;
            if (player != null) {
                DanmakuPingbackHelper.sendMcntDetailPingback(DanmakuPingbackHelper.getPlaySourceTag(player), "block-tucaou", "608241_surround_danmu_set", roundId, cid + "", player.getAlbumId(), player.getTvId());
            }

            roundLabel.setSelected(true);
            tvScroll.setSelected(false);
            tvTop.setSelected(false);
            tvBottom.setSelected(false);
            location = LOCATION.ROUND;
            if (panelListener != null) {
                // Round mode notifies onRoundModeSelected rather than onLocationChanged.
                panelListener.onRoundModeSelected();
            }
            offset = 305;
        } else {
            //无法使用，toast提示
            showToast(buildRoundTipText(), "", null);
            if (isToSliding) {
                selectScrollMode();
            }
        }
    }

    /**
     * Builds the hint shown when round mode is unusable; an empty string is returned when there is
     * no player or no round paths.
     */
    private String buildRoundTipText() {
        if (player == null) {
            return "";
        }
        List<RoundPathBean> list = player.getRoundPaths();
        if (list == null || list.size() == 0) {
            return "";
        }

        // Sorts the list returned by getRoundPaths by start position, ascending, so the loop finds
        // the earliest window starting at or after the current position.
        Collections.sort(list, new Comparator<RoundPathBean>() {
            @Override
            public int compare(RoundPathBean o1, RoundPathBean o2) {
                return o1.getStartPos() - o2.getStartPos();
            }
        });

        IDanmakuInvoker invoker = player;
        // Truncating division here, unlike the rounding used in isRoundAvailable.
        long pts = invoker.getCurrentPts() / 1000L;
        boolean hasNext = false;
        int sec = -1;
        // For example, with starts 30, 120 and 300 and pts 150, the next start is 300, shown as
        // 00:05:00. With pts 400 there is no later window, so the last start (300) is reported as
        // the previous one.
        for (RoundPathBean bean : list) {
            if (bean.getStartPos() >= pts) {
                sec = bean.getStartPos();
                hasNext = true;
                break;
            }
        }
        StringBuilder builder = new StringBuilder();
        if (hasNext) {
            builder.append("当前画面不支持人像环绕弹幕，下一个可发送的时间段为");
            builder.append(formatSeconds(sec));
        } else {
            int startPos = list.get(list.size() - 1).getStartPos();
            builder.append("当前画面不支持人像环绕弹幕，上一个可发送的时间段为");
            builder.append(formatSeconds(startPos));
        }
        return builder.toString();
    }

    /**
     * Formats seconds as HH:MM:SS. For example, 3725 gives min 62 and hour 1, then min becomes 2
     * and second becomes 3725 - 3600 - 120 = 5, so the result is "01:02:05". Values of 0 or less
     * give "00:00", and more than 99 hours gives "99:59:59".
     */
    private String formatSeconds(int second) {
        if (second <= 0) {
            return "00:00";
        }

        int min = second / 60;
        int hour = min / 60;
        if (hour > 99) {
            return "99:59:59";
        }

        min = min % 60;
        second -= hour * 3600 + min * 60;

        StringBuilder timeBuilder = new StringBuilder();
        timeBuilder.append(twoDigits(hour)).append(":");
        timeBuilder.append(twoDigits(min)).append(":");
        timeBuilder.append(twoDigits(second));
        return timeBuilder.toString();
    }

    private String twoDigits(int i) {
        //XX得到两位数字，不足补0
        return (i >= 0 && i <= 9) ? "0" + i : i + "";
    }

    /**
     * Sends a pingback, hides any toast, then toggles the help image; the help picture is loaded
     * each time the image is opened.
     */
    private void toggleRoundHelp() {
        String roundId = currentRoundPath != null ? currentRoundPath.getId() : "";
        int cid = player != null ? player.getCid() : 0;

        if (player != null) {
            DanmakuPingbackHelper.sendMcntDetailPingback(DanmakuPingbackHelper.getPlaySourceTag(player), "block-tucaou", "608241_surround_danmu_tip", roundId, cid + "", player.getAlbumId(), player.getTvId());
        }

        hideSettingToast();

        if (roundHelpImage.getVisibility() == View.GONE) {
            DanmakuImageUtil.loadImage((SimpleDraweeView) roundHelpIcon, "http://images.example/round_help.webp");
            roundHelpImage.setVisibility(View.VISIBLE);
        } else {
            roundHelpImage.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the toast at once and cancels the pending auto-hide.
     */
    public void hideSettingToast() {
        if (settingToast != null) {
            settingToast.setVisibility(View.GONE);
            settingToast.removeCallbacks(hideToastRunnable);
        }
    }

    /**
     * Moves the highlight from the previous view to pos; out-of-range positions are ignored. The
     * shared DanmakuColors index is not changed here.
     */
    private void selectColorItem(int pos) {
        if (pos >= 0 && pos < colorViews.size()) {
            if (selectedColorIndex >= 0) {
                View view = colorViews.get(selectedColorIndex);
                view.setSelected(false);
            }
            View view = colorViews.get(pos);
            view.setSelected(true);
            selectedColorIndex = pos;
        }
    }

    /**
     * The view tag is its color index. Dark colors require login. Special colors require login and
     * VIP type 5 or above, with a different hint for each failed check. Only when all checks pass
     * is the color selected. The click pingback is sent in every case, including blocked ones.
     */
    private void onColorItemClick(View v) {
        int pos = (Integer) v.getTag();
        if (pos < 0) {
            return;
        }
        if (DanmakuColors.isDarkAt(pos) && !PassportUtils.isLoggedIn()) {
            showToast("开通VIP会员即可尊享华贵金色弹幕", "开通VIP", new ClickCallback() {
                @Override
                public void onClick() {
                    DanmakuPingbackHelper.sendDefaultStatPingback("608241_nvip_get", player.getCid() + "", player.getTvId(), player.getAlbumId());
                    openPay("608241_nvip_get");
                }
            });
        } else if (DanmakuColors.isSpecialAt(pos) && !PassportUtils.isLoggedIn()) {
            showToast("V5及以上级别VIP会员可尊享璀璨渐变色弹幕", "开通VIP", new ClickCallback() {
                @Override
                public void onClick() {
                    DanmakuPingbackHelper.sendDefaultStatPingback("608241_nvip_get", player.getCid() + "", player.getTvId(), player.getAlbumId());
                    openPay("608241_nvip_get");
                }
            });
        } else if (DanmakuColors.isSpecialAt(pos) && PassportUtils.getVipType() < 5) {
            showToast("V5及以上级别VIP会员可尊享璀璨渐变色弹幕", "查看升级宝典", new ClickCallback() {
                @Override
                public void onClick() {
                    DanmakuPingbackHelper.sendDefaultStatPingback("608241_nvip5_lvup", player.getCid() + "", player.getTvId(), player.getAlbumId());
                    PlayerUtils.openWebView(context, "https://vip.example/level/index.html");
                }
            });
        } else {
            selectColor(pos);
        }
        reportColorClick(pos);
    }

    /**
     * Acts only while round mode is selected: it falls back to scroll mode and shows a toast
     * naming the style that does not support round mode. NO leaves round mode without a toast.
     */
    public void clearDanmakuMode(CLEAR_POS pos) {
        if (roundLabel != null && roundLabel.isSelected()) {
            selectScrollMode();
            if (panelListener != null) {
                panelListener.onLocationChanged();
            }
            String type;
            switch (pos) {
                case NO:
                    return;
                case COLORFUL:
                    type = "炫彩弹幕";
                    break;
                case THEME:
                    type = "主题弹幕";
                    break;
                case ROLE:
                    type = "角色弹幕";
                    break;
                case EMOTICON:
                    type = "表情弹幕";
                    break;
                default:
                    type = "";
                    break;
            }
            PromptUtils.showAppToast(String.format("发送%s将不支持显示环绕模式", type));
        }
    }


    /**
     * true hides the top, bottom and round tabs, and false shows them; the scroll tab is never
     * changed.
     */
    public void setTabsVisible(boolean visible) {
        if (settingView != null) {
            if (visible) {
                tvBottom.setVisibility(View.GONE);
                tvTop.setVisibility(View.GONE);
                roundLabel.setVisibility(View.GONE);
            } else {
                roundLabel.setVisibility(View.VISIBLE);
                tvBottom.setVisibility(View.VISIBLE);
                tvTop.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideHelpView() {
        if (roundHelpImage != null && roundHelpImage.getVisibility() == View.VISIBLE) {
            roundHelpImage.setVisibility(View.GONE);
        }
    }

    /**
     * Places the guide under the circle row, 20dp left of the given x, and removes it from the
     * container 5 seconds later through a Handler on the calling thread's looper.
     */
    private void showFirstGuide(final ViewGroup container, int x) {
        final ImageView guideImage = new ImageView(context);
        guideImage.setImageResource(R.drawable.dmk_first_guide);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.leftMargin = x - DensityUtils.dip2px(20.0F);
        param.topMargin = circleTopMargin + circleSize + DensityUtils.dip2px(5.0F);
        guideImage.setLayoutParams(param);
        container.addView(guideImage);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(guideImage);
            }
        }, 5000);
    }

    /**
     * Sizes the marker to its bitmap and places it so it overlaps the circle's top-right corner:
     * 7dp left of x, and its bottom edge 5dp below y.
     */
    private void addRoleMarker(ViewGroup layout, int x, int y) {
        ImageView imageView = new ImageView(context);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.danmaku_role_vip_marker);
        imageView.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        param.leftMargin = x - DensityUtils.dip2px(7.0F);
        param.topMargin = y - bitmap.getHeight() + DensityUtils.dip2px(5.0F);
        imageView.setLayoutParams(param);
        layout.addView(imageView);
    }

    /**
     * Sends a pay request to the pay module, with fr as the entry tag and the album id, or an
     * empty string without a player.
     */
    private void openPay(String fr) {
        ICommunication communication = ModuleManager.getInstance().getPayModule();
        PayExBean payExBean = PayExBean.obtain(100);
        payExBean.albumId = player == null ? "" : player.getAlbumId();
        payExBean.isFromMyTab = false;
        payExBean.fc = "b05b3d6c4753d780";
        payExBean.fr = fr;
        communication.sendDataToModule(payExBean);
    }

    /**
     * 选择颜色
     */
    private void selectColor(int pos) {
        // Updates the highlight, the shared DanmakuColors index and the help image before telling
        // the listener the new color's hex value.
        selectColorItem(pos);
        DanmakuColors.setSelectedIndex(pos);
        if (roundHelpImage.getVisibility() == View.VISIBLE) {
            roundHelpImage.setVisibility(View.GONE);
        }
        if (panelListener != null) {
            panelListener.onColorSelected(DanmakuColors.getSelectedHex());
        }
    }

    public void setPanelListener(PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    /**
     * Reuses the single in-panel toast view. The action text and its callback are shown only when
     * clickMessage is non-empty. The pending hide is removed before posting a new one, so every
     * call keeps the toast visible for a full 3 seconds.
     */
    private void showToast(String toastMessage, String clickMessage, final ClickCallback callback) {
        roundToastContent.setText(toastMessage);
        if (!TextUtils.isEmpty(clickMessage)) {
            roundToastClick.setVisibility(View.VISIBLE);
            roundToastClick.setText(clickMessage);
            roundToastClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick();
                    }
                }
            });
        } else {
            roundToastClick.setText("");
            roundToastClick.setVisibility(View.GONE);
        }

        if (roundHelpImage != null && roundHelpImage.getVisibility() == View.VISIBLE) {
            roundHelpImage.setVisibility(View.GONE);
        }
        settingToast.setVisibility(View.VISIBLE);
        settingToast.removeCallbacks(hideToastRunnable);
        settingToast.postDelayed(hideToastRunnable, 3 * 1000);
    }

    /**
     * 选择模式
     */
    public interface PanelListener {

        void onLocationChanged();

        void onRoundModeSelected();

        void refreshPanel();

        void onColorSelected(String selectedHex);
    }

    /**
     * Setting a path re-evaluates the round tab's enabled state; isRoundAvailable may replace the
     * given path with another matching one from the player's list.
     */
    public void setRoundPath(RoundPathBean path) {
        this.currentRoundPath = path;
        if (null != roundLabel) {
            roundLabel.setEnabled(isRoundAvailable());
        }
    }

    public interface ClickCallback {
        void onClick();
    }

    /**
     * Names the style that caused clearDanmakuMode to leave round mode; NO leaves without showing
     * a toast.
     */
    public enum CLEAR_POS {
        COLORFUL,
        ROLE,
        THEME,
        EMOTICON,
        NO,
    }
}
