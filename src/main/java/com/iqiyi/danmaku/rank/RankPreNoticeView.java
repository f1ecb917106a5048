/*
 * Shows a full-screen pre-notice overlay inside a given parent layout that offers to turn danmaku
 * on and, optionally, open a rank page, with an ad logo loaded through Fresco. showNotice inflates
 * the layout on first use, attaches it to the parent if it is detached, and fills in the text, the
 * enable button's tag and the logo. dismiss removes the overlay again. Clicks are routed back
 * through the IRankPresenter callback, which must be set before showNotice, because showNotice
 * does nothing without it. While the invoker reports a locked screen, clicks are ignored.
 */
package com.iqiyi.danmaku.rank;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.ViewUtils;
import com.velreren.baselib.utils.device.KeyboardUtils;

import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class RankPreNoticeView implements View.OnClickListener {

    private static final String TAG = "[danmaku][rank]";

    private Context context;
    private ViewGroup parentView;

    private View rootView;
    private TextView contentText;
    private View enableView;
    private View closeView;

    private ImageView adMark;
    private QiyiDraweeView adLogo;

    private IRankPresenter callback;
    private IDanmakuInvoker danmakuInvoker;

    /**
     * The context stays null when the parent is null; showNotice then returns before inflating, so
     * inflateView never runs without a context.
     */
    public RankPreNoticeView(ViewGroup parent) {
        parentView = parent;
        if (parent != null) {
            context = parent.getContext();
        }
    }

    private void inflateView() {
        // The view is inflated with no parent, so its layout params are only assigned when
        // showNotice attaches it.
        rootView = View.inflate(context, R.layout.layout_danmaku_rank_pre_notice, null);
        contentText = rootView.findViewById(R.id.danmaku_pre_rank_content);
        enableView = rootView.findViewById(R.id.danmaku_pre_rank_enable);
        closeView = rootView.findViewById(R.id.danmaku_pre_rank_close);
        closeView.setVisibility(View.VISIBLE);
        adLogo = rootView.findViewById(R.id.danmaku_ad_logo);
        adMark = rootView.findViewById(R.id.danmaku_rank_ad_mark);
        ViewUtils.loadLocalImage(adMark, "danmaku_rank_ad_mark.png");
    }

    /**
     * This is true whenever the view is attached, so a view made GONE by hide() still counts as
     * showing.
     */
    public boolean isShowing() {
        return rootView != null && rootView.getParent() != null;
    }

    @Override
    public void onClick(View v) {
        // On a locked screen the click is only logged and the overlay stays as it is.
        if (danmakuInvoker != null && danmakuInvoker.isScreenLocked()) {
            DanmakuLog.info(TAG, "touch able is false");
            return;
        }
        if (v == enableView) {
            //开启弹幕
            callback.enableDanmaku();

            // The tag holds the ad URL stored by showNotice. A null or empty URL skips the rank
            // panel, so the button then only enables danmaku.
            String openRightView = enableView.getTag() == null ? "" : enableView.getTag().toString();
            DanmakuLog.debug(TAG, "onClick -> openRightView = " + openRightView);
            if (!TextUtils.isEmpty(openRightView)) {
                //打开上榜页
                callback.openRankPanel(openRightView);
            }

            //关闭展示页面
            dismiss();
            callback.onPreNoticeDismiss();
            callback.sendTabEvent("2", "1");
            callback.reportFullPlayEvent("dmjl_optip", "608241_dmjl_optip_go");
        } else if (v == closeView) {
            //关闭展示页面
            dismiss();
            callback.reportFullPlayEvent("dmjl_optip", "608241_dmjl_optip_cls");
            callback.onPreNoticeDismiss();
        }
    }

    public void setCallback(IRankPresenter callback) {
        this.callback = callback;
    }

    public void setScreenLocked(boolean isScreenLocked) {
    }

    /**
     * Unlike dismiss, this keeps the view attached to the parent and only makes it GONE.
     */
    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void showNotice(RankAd.PreNotice preNotice) {
        if (callback == null) {
            DanmakuLog.debug(TAG, "上榜弹幕已经被屏蔽");
            return;
        }

        // An empty but non-null ad image passes this check; loadAdImage then skips the image
        // request and leaves the logo as it was.
        if (preNotice == null || preNotice.getAdImg() == null || TextUtils.isEmpty(preNotice.getContent())) {
            DanmakuLog.error(TAG, "预览Rank信息为空");
            return;
        }

        if (parentView == null) {
            DanmakuLog.error(TAG, "Rank parent null");
            return;
        }

        KeyboardUtils.hideKeyboard(parentView);
        if (rootView == null) {
            inflateView();
        }

        // The view is added only while detached, because adding a child that already has a parent
        // throws an IllegalStateException.
        if (rootView.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(params);
            parentView.addView(rootView);
        }
        // This is needed after hide(), which leaves the view attached but GONE.
        rootView.setVisibility(View.VISIBLE);

        contentText.setText(preNotice.getContent());
        // The URL is kept on the button itself and read back in onClick.
        enableView.setTag(preNotice.getAdUrl());
        enableView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        loadAdImage(preNotice.getAdImg());
    }

    public void dismiss() {
        // If the view was never inflated, nothing happens.
        if (rootView != null && parentView != null) {
            rootView.setVisibility(View.GONE);
            parentView.removeView(rootView);
        }
    }

    private void loadAdImage(String adLogoUrl) {
        if (TextUtils.isEmpty(adLogoUrl)) {
            return;
        }

        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo info,
                    @Nullable Animatable anim) {
                super.onFinalImageSet(id, info, anim);
                // The callback is read when the image arrives, not when the request starts. The ad
                // mark appears only if the callback still exists and reports a valid ad. A failed
                // load never calls this method, so the mark keeps its earlier visibility.
                boolean adValid = callback != null && callback.isRankAdValid();
                int visibility = adValid ? View.VISIBLE : View.GONE;
                adMark.setVisibility(visibility);
            }
        };
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(adLogoUrl)).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setImageRequest(request)
                .build();
        // The new controller replaces any earlier request on the logo view, so repeated notices do
        // not stack image loads.
        adLogo.setController(controller);
    }

    public void setDanmakuInvoker(IDanmakuInvoker danmakuInvoker) {
        this.danmakuInvoker = danmakuInvoker;
    }
}
