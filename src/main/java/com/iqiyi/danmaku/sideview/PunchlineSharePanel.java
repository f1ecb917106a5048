/*
 * Overlay that lets the user share a punchline danmaku to a chosen platform or jump to its event
 * page in a web side panel. The constructor inflates the layout and routes every clickable view to
 * onClick. show attaches the overlay to the activity's danmaku container with a fade-in and
 * reports a show pingback. dismiss clears the danmaku id, fades the overlay out and tells the
 * controller. Each share request goes to the share module as a ShareBean, and each button tap also
 * sends a click pingback tagged with that button's rseat.
 */
package com.iqiyi.danmaku.sideview;

import android.animation.Animator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.model.bean.PunchlineBean;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.PromptUtils;
import com.iqiyi.danmaku.util.UrlBuilder;
import com.velreren.baselib.utils.app.ResourceFinder;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.module.icommunication.ModuleManager;

public class PunchlineSharePanel implements View.OnClickListener {

    private Activity activity;
    private BaseSideView sideView;
    /**
     * Looked up in show. If the activity has no view with that id it stays null and the overlay is
     * never attached.
     */
    private RelativeLayout container;
    private PunchlineBean punchline;

    private View rootView;
    private QiyiDraweeView shareImage;
    private TextView wechatFriendButton;
    private TextView wechatMomentsButton;
    private TextView weiboButton;
    private TextView qqFriendButton;
    private View detailPageButton;

    /**
     * Inflation happens here, so the views exist before show is called, and the activity must not
     * be null for LayoutInflater.
     */
    public PunchlineSharePanel(@NonNull Activity activity, BaseSideView sideView, PunchlineBean punchline) {
        this.activity = activity;
        this.sideView = sideView;
        this.punchline = punchline;
        initViews();
    }

    /**
     * Needs an attached controller and a danmaku id. Without the id it shows the failure tip and
     * dismisses instead of sharing. Because dismiss nulls mDanmakuId, any later share from the
     * same bean after a dismiss also ends there.
     */
    private void sharePunchline(String platform) {
        if (sideView == null || sideView.controller == null) {
            return;
        }
        if (punchline == null || TextUtils.isEmpty(punchline.mDanmakuId)) {
            PromptUtils.showPromptResource(sideView.getInvoker(), R.string.punchline_share_fail_tips);
            dismiss(true);
            return;
        }

        // Title, subtitle and icon each fall back to "" when the share info is missing or that
        // field is empty.
        String title = "";
        if (punchline.getShareInfo() != null &&
                !TextUtils.isEmpty(punchline.getShareInfo().getTitle())) {
            title = punchline.getShareInfo().getTitle();
        }
        String subTitle = "";
        if (punchline.getShareInfo() != null &&
                !TextUtils.isEmpty(punchline.getShareInfo().getSubTitle())) {
            subTitle = punchline.getShareInfo().getSubTitle();
        }
        String icon = "";
        if (punchline.getShareInfo() != null &&
                !TextUtils.isEmpty(punchline.getShareInfo().getIcon())) {
             icon = punchline.getShareInfo().getIcon();
        }

        ShareBean bean = new ShareBean();
        bean.setTitle(title);
        bean.setDes(subTitle);
        bean.setBitmapUrl(icon);
        // The link carries the event, resource and danmaku ids, so the shared page points at this
        // danmaku.
        bean.setUrl(UrlBuilder.buildDanmakuPageUrlWithDmid(punchline.mEventId, punchline.mResId, punchline.mDanmakuId));
        bean.setPlatform(platform);
        bean.setShareType(1);
        bean.setRpage("full_ply");
        // Share results are ignored, and a successful share request does not dismiss the overlay.
        bean.setShareResultListener((int code, String platform1, String src) -> {

        });
        bean.context = activity;
        ModuleManager.getInstance().getShareModule().sendDataToModule(bean);
    }

    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_danmaku_puchline_share, null);
        shareImage = rootView.findViewById(R.id.puchline_share_img);
        shareImage.setImageURI("http://images.example/app/dm_gag_share_guide@2x.png");

        wechatFriendButton = rootView.findViewById(R.id.to_wechat_friend);
        wechatMomentsButton = rootView.findViewById(R.id.to_wechat_moments);
        weiboButton = rootView.findViewById(R.id.to_weibo);
        qqFriendButton = rootView.findViewById(R.id.to_qq_friend);
        detailPageButton = rootView.findViewById(R.id.goto_detail_page_btn);

        // The root fills the container, so a tap outside the buttons lands here and dismisses the
        // overlay.
        rootView.setOnClickListener(this);
        wechatFriendButton.setOnClickListener(this);
        wechatMomentsButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqFriendButton.setOnClickListener(this);
        detailPageButton.setOnClickListener(this);
    }

    /**
     * Uses the container found by show. It is only reached when rootView has a parent.
     */
    private void removePanel() {
        container.removeView(rootView);
    }

    @Override
    public void onClick(View view) {
        // rseat stays empty for the background tap, so dismissing sends no click pingback.
        String rseat = "";
        if (view == rootView) {
            rseat = "";
            dismiss(true);
        } else if (view == wechatFriendButton) {
            sharePunchline("wechat");
            rseat = "608241_float_wechatshr";
        } else if (view == wechatMomentsButton) {
            sharePunchline("wechatpyq");
            rseat = "608241_float_pyqshr";
        }else if (view == weiboButton) {
            sharePunchline("xlwb");
            rseat = "608241_float_weiboshr";
        } else if (view == qqFriendButton) {
            sharePunchline("qq");
            rseat = "608241_float_qqshr";
        } else if (view == detailPageButton) {
            openDetailPage();
            rseat = "608241_float_netafestival_enter";
        }
        if (!TextUtils.isEmpty(rseat)) {
            // Sent even when sharePunchline returned early, because only the tapped view decides
            // rseat.
            sendShareStatistics(rseat);
        }
    }

    public void dismiss(boolean withAnimation) {
        // Clearing the id marks this punchline as used, so later share attempts show the failure
        // tip.
        if (null != punchline) {
            punchline.mDanmakuId = null;
        }
        hideWithAnimation(withAnimation);
        // onDismissed is called even when the overlay was never attached, since hideWithAnimation
        // simply returns in that case.
        if (sideView != null && sideView.controller != null) {
            sideView.controller.onDismissed();
        }
    }

    public void show() {
        if (container == null) {
            container = activity.findViewById(ResourceFinder.getId("danmaku_biz_container"));
        }
        if (container != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // addView throws for a view that already has a parent, so show must not run again
            // while the overlay is attached.
            container.addView(rootView, layoutParams);
            // Starts fully transparent and fades to opaque over 200 ms.
            rootView.setAlpha(0);
            rootView.animate()
                    .alpha(1)
                    .setDuration(200)
                    .start();
        }

        if (null != punchline && null != sideView) {
            // The ids are turned into strings, so a missing controller sends "-1" for cid and ""
            // for the album and tv ids.
            DanmakuPingbackHelper.sendShowPingback("full_ply", "netafestival_dmshare", null, "" + punchline.mEventId,
                    "" + sideView.getCid(), "" + sideView.getAlbumId(), "" + sideView.getTvId());
        }
        if (sideView != null && sideView.controller != null) {
            sideView.controller.onPanelShown();
        }
    }

    private void sendShareStatistics(String rseat) {
        if (punchline == null || sideView == null) {
            return;
        }
        DanmakuPingbackHelper.sendClickPingback("full_ply", "netafestival_dmshare", rseat, "" + punchline.mEventId,
                "" + sideView.getCid(), "" + sideView.getAlbumId(), "" + sideView.getTvId());
    }

    /**
     * Does nothing without a controller. With no punchline it shows the failure tip and dismisses
     * instead of opening the web panel.
     */
    private void openDetailPage() {
        if (sideView != null && sideView.controller != null) {
            if (null != punchline) {
                // Only the event and resource ids are used, so this still works after dismiss has
                // cleared the danmaku id.
                sideView.controller.switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.WEBVIEW_PAGE
                        , UrlBuilder.buildDanmakuPageUrl(punchline.mEventId, punchline.mResId));
            } else {
                PromptUtils.showPromptResource(sideView.getInvoker(), R.string.punchline_share_fail_tips);
                dismiss(true);
            }
        }
    }

    private void hideWithAnimation(boolean withAnimation) {
        // A view with no parent, for example when show found no container, has nothing to remove.
        if (rootView.getParent() == null) return;
        if (!withAnimation) {
            removePanel();
        } else {
            // Fades out over 200 ms and detaches only when the animation ends, so the overlay
            // stays in the container during the fade.
            rootView.animate()
                    .alpha(0)
                    .setDuration(200)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            removePanel();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        }
    }
}
