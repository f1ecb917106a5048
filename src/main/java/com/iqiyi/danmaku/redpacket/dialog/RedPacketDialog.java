/*
 * Base dialog for red packet results; subclasses supply the titles, page id, backgrounds and close
 * handling. Once contentView is set, initViews wires the close button and calls updateAdState.
 * That method either shows an ad entry at 310 dp or hides it and shrinks the content to 260 dp.
 * Clicking the ad entry opens the matching side panel through rightPanelPresenter and sends a
 * click pingback. showDialog displays the dialog, optionally with a bounce scale animation, and
 * while the dialog is not showing the shouldShow flag decides canShow.
 */
package com.iqiyi.danmaku.redpacket.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.redpacket.model.AdInfo;
import com.iqiyi.danmaku.redpacket.model.RedPacketRound;
import com.iqiyi.danmaku.sideview.DanmakuRightPanelPresenter;
import com.iqiyi.danmaku.sideview.SideViewController;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackConstants;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.ModuleAppDownloadUtils;
import com.iqiyi.danmaku.util.PromptUtils;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

/**
 * 红包弹窗
 */
public abstract class RedPacketDialog extends Dialog {

    /**
     * Opens the side panel pages on ad click; when it is null, onAdButtonClick only logs and
     * returns, sending no pingback.
     */
    protected SideViewController rightPanelPresenter;
    protected View rootView;
    protected TextView adCheckView;
    private RelativeLayout adCheckLayout;
    /**
     * Read by canShow; starts false and becomes true through dismissAfterAction or setShouldShow,
     * so a dialog closed by an ad action reports that it can be shown again.
     */
    private boolean shouldShow;
    /**
     * Round the dialog is about; getEventKey reads its display type and id whenever danmakuInvoker
     * is set.
     */
    protected RedPacketRound redPacketEvent;
    /**
     * Kept across calls so cancelAnimation can stop the enter animation when the dialog is
     * dismissed.
     */
    private AnimatorSet animatorSet;
    protected AdInfo adInfo;
    protected IDanmakuInvoker danmakuInvoker;
    /**
     * Resized and given a background by updateAdState; it must be set before that method runs, or
     * the ad state is left untouched.
     */
    protected View contentView;

    /**
     * Window animations are switched off so the only enter effect is playEnterAnimation, and
     * touches outside the dialog do not cancel it.
     */
    public RedPacketDialog(@NonNull Context context) {
        super(context, R.style.confirmDialog);
        getWindow().setWindowAnimations(R.style.NoAnimation);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Picks the side panel page from the ad type in the order app, image, web page, passing the
     * app info, picture or H5 URL, and closes through dismissAfterAction. With no ad or an unknown
     * type it only shows an update tip toast. A click pingback follows in every case except a null
     * presenter.
     */
    private void onAdButtonClick() {
        if (rightPanelPresenter == null) {
            DanmakuLog.debug("[danmaku][redpacket]", "mRightPanelPresenter is null");
            return;
        }

        if (adInfo != null && adInfo.isAppSpread()) {
            rightPanelPresenter.switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.APP_SPREAD_PAGE, adInfo.getAppInfo());
            dismissAfterAction();
        } else if (adInfo != null && adInfo.isImagePage()) {
            rightPanelPresenter.switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.IMAGE_PAGE, adInfo.getPicture());
            dismissAfterAction();
        } else if (adInfo != null && adInfo.isWebViewPage()) {
            rightPanelPresenter.switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.WEBVIEW_PAGE, adInfo.getH5Url());
            dismissAfterAction();
        } else {
            PromptUtils.showToastText(getContext(), getContext().getString(R.string.player_danmaku_app_update_tips));
        }

        // The click tag depends on the subclass; any other subclass sends an empty tag.
        String r = "";
        if (this instanceof WinningDialog) {
            r = "608241_redwin_adbtn";
        } else if (this instanceof NotWinningDialog) {
            r = "608241_redlose_adbtn";
        }

        DanmakuPingbackHelper.sendMcntDetailPingback(PingbackConstants.fullPlayTag, getPageId(),
                r, getEventKey(), getCidString(), getAlbumId(), getTvIdString());
    }

    /**
     * Returns an empty string without an invoker; getTvIdString does the same, while getCidString
     * falls back to 0.
     */
    protected String getAlbumId() {
        return danmakuInvoker == null ? "" : danmakuInvoker.getAlbumId();
    }

    @Override
    public void dismiss() {
        cancelAnimation();
        super.dismiss();
    }

    protected String getCidString() {
        return danmakuInvoker == null ? "0" : danmakuInvoker.getCid() + "";
    }

    /**
     * Joins the round display type and id with an underscore, e.g. display type 0 and id 42 give
     * 0_42; returns null when danmakuInvoker is null.
     */
    protected String getEventKey() {
        return danmakuInvoker == null ? null : redPacketEvent.getDisplayType() + "_" + redPacketEvent.getId();
    }

    protected String getTvIdString() {
        return danmakuInvoker == null ? "" : danmakuInvoker.getTvId();
    }

    public boolean canShow() {
        if (isShowing()) {
            return false;
        }
        return shouldShow;
    }

    /**
     * Marks the dialog as showable again before dismissing, unlike the close button, which
     * dismisses without touching the flag.
     */
    protected void dismissAfterAction() {
        setShouldShow(true);
        dismiss();
    }

    protected abstract String getPageTitle();

    protected abstract int getBackgroundRes();

    protected abstract String getPageId();

    protected abstract int getInstalledBackgroundRes();

    /**
     * Needs a layout holding iv_close, fl_root, ad_check and ad_check_layout; it ends with
     * updateAdState so the ad entry matches adInfo.
     */
    protected void initViews() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick();
                dismiss();
            }
        });

        rootView = findViewById(R.id.fl_root);
        adCheckView = (TextView) findViewById(R.id.ad_check);
        adCheckLayout = (RelativeLayout) findViewById(R.id.ad_check_layout);
        updateAdState();
    }

    protected abstract void onCloseClick();

    /**
     * Scales rootView from 0 to 1 on both axes together over 1200 ms with a bounce. Nothing
     * happens when rootView is null, and a NullPointerException while building the animation is
     * only printed.
     */
    protected void playEnterAnimation() {
        try {
            if (rootView != null) {
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(rootView, "scaleX", 0.0f, 1.0f);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(rootView, "scaleY", 0.0f, 1.0f);

                if (animatorSet == null) {
                    animatorSet = new AnimatorSet();
                }

                animatorSet.setInterpolator(new BounceInterpolator());
                animatorSet.playTogether(animatorX, animatorY);
                animatorSet.setDuration(1200);
                animatorSet.start();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    protected void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Returns early while adCheckLayout or contentView is null. showAppDownloadButton stays true
     * when there is no ad, or when the ad is an app that is already installed; then the entry is
     * hidden, the installed background is used and the content is 260 dp tall. Otherwise the entry
     * is shown at 310 dp, its click goes to onAdButtonClick, and a display pingback is sent.
     */
    protected void updateAdState() {
        if (adCheckLayout == null || contentView == null) {
            return;
        }
        // 没有广告或已安装该应用时隐藏广告入口
        boolean showAppDownloadButton = true;
        if (adInfo != null && adInfo.hasAd()) {
            if (adInfo.getAppInfo() != null && adInfo.isAppSpread() && ModuleAppDownloadUtils.isPackageInstalled(adInfo.getAppInfo().getAppPackageName())) {
                DanmakuLog.debug("[danmaku][redpacket]", "has install this app");
            } else {
                showAppDownloadButton = false;
            }
        } else {
            DanmakuLog.debug("[danmaku][redpacket]", "adinfo is null");
        }

        if (showAppDownloadButton) {
            adCheckLayout.setVisibility(View.GONE);
            contentView.setBackgroundResource(getInstalledBackgroundRes());
            if (contentView != null) {
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                layoutParams.height = ScreenUtils.dipToPx(260);
                contentView.setLayoutParams(layoutParams);
            }
        } else {
            contentView.setBackgroundResource(getBackgroundRes());

            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.height = ScreenUtils.dipToPx(310);
            contentView.setLayoutParams(layoutParams);

            adCheckLayout.setVisibility(View.VISIBLE);
            // adInfo is non-null here, because this branch is reached only when adInfo reports an
            // ad.
            adCheckView.setText(adInfo.getButtonText());

            adCheckLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdButtonClick();
                }
            });

            DanmakuPingbackHelper.sendPlayFullPingback(PingbackConstants.fullPlayTag,
                    getPageId(), getPageTitle(), getCidString(), getAlbumId(),
                    getTvIdString(), getEventKey());
        }
    }

    /**
     * Shows through super.show without checking canShow. animate plays the bounce entry, and
     * needCallbackServer sends the stat pingback with the same page and video ids as the other
     * pingbacks.
     */
    public void showDialog(boolean animate, boolean needCallbackServer) {
        super.show();
        if (animate) {
            playEnterAnimation();
        }

        if (needCallbackServer) {
            DanmakuPingbackHelper.sendStatPingback(getPageId(), getCidString(), getAlbumId(), getTvIdString(), getEventKey());
        }
    }

    public void setShouldShow(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }

}
