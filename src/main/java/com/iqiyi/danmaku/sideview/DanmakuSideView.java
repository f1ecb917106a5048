/*
 * Shows one of several side panels chosen by a DanmakuSideViewSubTypeEnum value, with that panel's
 * data passed positionally in the varargs of show. Most panels go through addSideView into the
 * root RelativeLayout. Before a panel is added, attachSideView clears the layout and sets its
 * width from the panel's measured width. The album panel instead goes into a separate container
 * looked up in the hosting Activity. The two share panels are built fresh and shown by their own
 * show(). Most other panels are created once and cached in fields. onPause, onResume and release
 * close, hide or destroy whatever panels exist.
 */
package com.iqiyi.danmaku.sideview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.danmaku.DanmakuComponentProvider;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.contract.model.bean.PunchlineBean;
import com.iqiyi.danmaku.sideview.DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum;
import com.iqiyi.danmaku.sideview.appdownload.AppSpreadView;
import com.iqiyi.danmaku.sideview.appdownload.bean.AppInfo;
import com.iqiyi.danmaku.sideview.floatpanel.AlbumViewPanel;
import com.iqiyi.danmaku.sideview.taobaoke.TaobaoKeSideFloatView;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.ResourceInfo;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.danmaku.widget.swipeback.SwipeBackLayout;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourceFinder;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.danmaku.danmaku.model.DanmakuProperties;
import com.velreren.danmaku.danmaku.model.ExtendedDanmaku;

import org.velreren.context.QyContext;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

/**
 * 弹幕 类型切换
 */
public class DanmakuSideView extends BaseSideView {
    /**
     * Panels created on first use and kept for reuse; webRightView is set back to null whenever it
     * is destroyed, so the next web page builds a new one.
     */
    private ImageRightView imageRightView ;
    private WebRightView webRightView ;
    private DanmakuRNRightView danmakuRNRightView;
    private AppSpreadView appSpreadView;
    private DanmakuReportUI reportUI ;
    private DeifyRuleUI deifyRuleUI;

    /**
     * Share panels are rebuilt on every show; these fields only keep the latest instance so
     * onPause and onResume can close it.
     */
    private PunchlineSharePanel punchlineSharePanel;
    private CommentShareView commentSharePanel;
    /**
     * Found in the hosting Activity on first use and cached; stays null, and is looked up again on
     * the next call, if the Activity has no such view.
     */
    private RelativeLayout bizContainer;
    private AlbumViewPanel albumPanel;

    /**
     * Only handed to the report panel when it is first created.
     */
    private DanmakuComponentProvider danmakuController;

    public DanmakuSideView(Context context, IDanmakuInvoker mDanmakuInvoker, DanmakuComponentProvider oMoveController) {
        super(context, mDanmakuInvoker, R.layout.player_danmaku_system_display);
        danmakuController = oMoveController;
    }

    /**
     * Does nothing when the context is not an Activity or the container is missing. The panel is
     * added to fill the container only when no child there carries the album-panel id yet. The id
     * is assigned after the add, so a second call with the same panel finds it and only makes it
     * visible again.
     */
    private void attachToBizContainer(View sideView) {
        if(!(context instanceof Activity)) {
            return;
        }

        if(bizContainer == null) {
            bizContainer = ((Activity) context).findViewById(ResourceFinder.getId("danmaku_biz_container"));
        }

        if(bizContainer != null) {
            if(bizContainer.findViewById(R.id.float_panel_album_favorite) == null) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                bizContainer.addView(sideView, lp);
            }

            sideView.setId(R.id.float_panel_album_favorite);
            sideView.setVisibility(View.VISIBLE);
        }
    }

    private void addSideView(View sideView) {
        // Panels shown this way get a width between 320dp and 360dp; see attachSideView for how
        // the width is picked.
        attachSideView(sideView, 360, 320);
    }

    /**
     * Null-tolerant, so lifecycle code can call it before a panel exists.
     */
    private void hideView(View v) {
        if(v == null) {
            return;
        }
        v.setVisibility(View.GONE);
    }

    private void showDeifyRule(){
        if (deifyRuleUI == null) {
            deifyRuleUI = new DeifyRuleUI(rootView.getContext(), this);
        }
        addSideView(deifyRuleUI);
    }

    @Override
    public void bindView(View v){
        if(rootView == null){
            return;
        }
    }

    @Override
    public void onPause() {
        // Runs only in portrait; there the share panels are closed and the album panel is hidden,
        // with the controller told of the dismissal so it can react as if the user closed it.
        if(ViewUtils.isPortrait(context)) {
            if(punchlineSharePanel != null) {
                punchlineSharePanel.dismiss(false);
            }

            if(commentSharePanel != null) {
                commentSharePanel.close(false);
            }

            if(albumPanel != null) {
                hideView(albumPanel);
                if(controller != null) {
                    controller.onDismissed();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The prize is unlocked only if the app panel exists and is actually visible on screen,
        // not merely created.
        if(appSpreadView != null && appSpreadView.isOnScreen()) {
            appSpreadView.unlockPrize();
        }

        // The web panel is destroyed and dropped on every resume, so a later web page starts from
        // a new instance.
        if(webRightView != null){
            webRightView.destroy();
            webRightView = null;
        }

        if(commentSharePanel != null) {
            commentSharePanel.close(false);
        }

        // Unlike onPause, hiding the album panel here does not call controller.onDismissed().
        if(albumPanel != null) {
            hideView(albumPanel);
        }
    }

    @Override
    public void release() {
        super.release();

        // The React view is torn down but the field is kept; the web panel is destroyed and its
        // field nulled.
        if(danmakuRNRightView != null){
            danmakuRNRightView.destroyReactView();
        }

        if(webRightView != null){
            webRightView.destroy();
            webRightView = null;
        }

    }
    /**
     * Arguments are matched by position and type. An argument of the wrong type falls back to a
     * default (empty string or null) or makes the case do nothing. For example, IMAGE_PAGE with
     * ("a.png") shows the image with a null danmaku, while WEBVIEW_PAGE with no String shows
     * nothing.
     */
    public void show(DanmakuSideViewSubTypeEnum t, Object... args) {
        if (t == DanmakuSideViewSubTypeEnum.IMAGE_PAGE) {
            String picUrl = "";
            if (args != null && args.length > 0 && args[0] instanceof String) {
                picUrl = (String) args[0];
            }

            ExtendedDanmaku danmaku = null;
            if (args != null && args.length > 1 && args[1] instanceof ExtendedDanmaku) {
                danmaku = (ExtendedDanmaku) args[1];
            }

            showImagePage(picUrl, danmaku);
            // Applied after addSideView, so the root ends up 365dp wide regardless of the width
            // attachSideView chose from measurement.
            rootView.getLayoutParams().width = DensityUtils.dipToPx(QyContext.getAppContext(), 365.0f);
            rootView.invalidate();
        } else if (t == DanmakuSideViewSubTypeEnum.ALBUM_VIEW) {
            // Two accepted shapes: a single ExtendedDanmaku (bound with src -1), or exactly
            // (String albumId, Integer src). Any other argument count shows nothing.
            if (args != null && args.length == 1 && args[0] instanceof ExtendedDanmaku) {
                ExtendedDanmaku danmaku = (ExtendedDanmaku) args[0];
                showAlbumPanel(danmaku, -1);
            }

            if(args != null && args.length == 2 && args[0] instanceof String) {
                String albumId = (String) args[0];
                // args[1] is cast without a type check, so callers must pass an Integer here.
                int src = (int) args[1];
                showAlbumFromId(albumId, src);
            }
        } else if (t == DanmakuSideViewSubTypeEnum.WEBVIEW_PAGE) {
            if (args != null && args.length > 0 && args[0] instanceof String) {
                String webviewUrl = (String) args[0];
                ResourceInfo infoBean = null;
                // The ResourceInfo is optional; the page loads with null when it is absent.
                if (args.length > 1 && args[1] instanceof ResourceInfo) {
                    infoBean = (ResourceInfo) args[1];
                }
                showWebPage(webviewUrl, infoBean);
            }
        } else if (t == DanmakuSideViewSubTypeEnum.APP_SPREAD_PAGE) {
            if (args != null && args.length > 0 && args[0] instanceof AppInfo) {
                AppInfo appSpreadInfo = (AppInfo) args[0];
                showAppSpread(appSpreadInfo);
            }
        }else if (t == DanmakuSideViewSubTypeEnum.REPORT_PAGE) {
            if (args != null && args.length > 0 && args[0] instanceof Bundle) {
                Bundle reportParams = (Bundle) args[0];
                showReport(reportParams);
            }
        } else if (t == DanmakuSideViewSubTypeEnum.TBK) {
            // Title, URL and pingback string each default to an empty string. A new view is built
            // on every call, unlike the cached panels.
            String url = "";
            if(args != null && args.length > 0 && args[0] instanceof String) {
                url= (String) args[0];
            }

            String title = "";
            if(args != null && args.length > 1 && args[1] instanceof String) {
                title = (String) args[1];
            }

            String pingbackString = "";
            if(args != null && args.length > 2 && args[2] instanceof String) {
                pingbackString = (String) args[2];
            }

            TaobaoKeSideFloatView tbkView = new TaobaoKeSideFloatView(rootView.getContext(), url, title, this, pingbackString);
            addSideView(tbkView);
        } else if (t == DanmakuSideViewSubTypeEnum.PUCHLINE_SHARE_PAGE) {
            // A missing bean is passed on as null; the panel is only shown from an Activity
            // context.
            PunchlineBean bean = null;
            if(args != null && args.length > 0 && args[0] instanceof PunchlineBean) {
                bean = (PunchlineBean) args[0];
            }

            if(context instanceof Activity) {
                punchlineSharePanel = new PunchlineSharePanel((Activity) context, this, bean);
                punchlineSharePanel.show();
            }
        } else if (t == DanmakuSideViewSubTypeEnum.COMMENT_SHARE) {
            Comment target = null;
            if(args != null && args.length > 0 && args[0] instanceof Comment) {
                target = (Comment) args[0];
            }
            // Without a Comment there is nothing to share, so nothing is shown.
            if(target == null) {
                return;
            }

            if(context instanceof Activity) {
                commentSharePanel = new CommentShareView((Activity) context, this, target);
                commentSharePanel.show();
            }
        } else if (t == DanmakuSideViewSubTypeEnum.DEIFY_RULE) {
            showDeifyRule();
        }
    }

    private void showImagePage(String picUrl, ExtendedDanmaku danmaku) {
        if (imageRightView == null) {
            imageRightView = new ImageRightView(rootView.getContext(), this);
        }
        // The panel is attached before bind, so it is already in the layout when it receives its
        // data.
        addSideView(imageRightView);
        imageRightView.bind(picUrl, danmaku, -1);
    }

    /**
     * Wraps a bare album id into a danmaku so the album panel can take its usual input. The src
     * value is stored as the properties type. The id is parsed to a long in timeOffset2, becoming
     * -1 when it is not numeric (for example "abc" gives -1). The panel is then bound with src 1.
     */
    private void showAlbumFromId(String albumId, int src) {
        ExtendedDanmaku danmaku = new ExtendedDanmaku();

        DanmakuProperties pro = new DanmakuProperties();
        pro.setType(src);

        danmaku.setAttachment(pro);
        danmaku.mode = 11;
        danmaku.timeOffset2 = StringUtils.toLong(albumId, -1l);
        showAlbumPanel(danmaku, 1);
    }

    private void showAlbumPanel(ExtendedDanmaku danmaku, int src) {
        // The tap-to-close listener is installed only when the panel is first created.
        if(albumPanel == null) {
            albumPanel = new AlbumViewPanel(rootView.getContext(), this);
            albumPanel.getContanierView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideView(albumPanel);
                    if(controller!= null) {
                        controller.onDismissed();
                    }
                }
            });
        }

        // The swipe setup is reapplied on every show, replacing the previous listener. A completed
        // swipe hides the panel, notifies the controller and resets the layout so it can be swiped
        // again next time.
        if(albumPanel.getContanierView() instanceof SwipeBackLayout) {
            SwipeBackLayout swipeBackLayout = (SwipeBackLayout) albumPanel.getContanierView();
            swipeBackLayout.setEnableGesture(true);
            swipeBackLayout.setSwipeOrientation(0);
            swipeBackLayout.setSwipeSensitivity(0.9f);
            swipeBackLayout.setSwipeListener(new SwipeBackLayout.SwipeListener() {
                @Override
                public void onSwipeProgress(float percent, float distance) {
                }

                @Override
                public void onSwipeBack() {
                    hideView(albumPanel);
                    if(controller!= null) {
                        controller.onDismissed();
                    }
                    swipeBackLayout.reset();
                }
            });
        }

        // Attached to the Activity's container, not the root layout, so it does not replace
        // whichever panel attachSideView last added.
        attachToBizContainer(albumPanel);
        albumPanel.bind(null, danmaku, src);
    }

    private void showAppSpread(AppInfo appSpreadInfo) {
        if(appSpreadView == null){
            appSpreadView = new AppSpreadView(rootView.getContext(), this);
        }
        // setData also requests the download status, and the panel content is filled in when that
        // reply arrives.
        addSideView(appSpreadView);
        appSpreadView.setData(appSpreadInfo);

    }

    private void showWebPage(String url, ResourceInfo infoBean) {
        if (webRightView == null) {
            webRightView = new WebRightView(rootView.getContext(), this);
        }
        addSideView(webRightView);
        webRightView.loadPage(url, infoBean);
    }

    private void showReport(Bundle reportArgs) {
        if (reportUI == null) {
            reportUI = new DanmakuReportUI(rootView.getContext(), this, danmakuController);
        }
        // Report arguments are read before the panel is attached, whereas the other cached panels
        // are attached first and then given data.
        reportUI.readReportArgs(reportArgs);
        addSideView(reportUI);
    }

    /**
     * Only one panel is shown at a time because the root is cleared first. The panel is measured
     * with unspecified specs to get its natural width. That width is used only if it lies in
     * [minDp, maxDp); otherwise maxDp is used. At density 2 with 360/320: measured 680px stays
     * 680, 600px becomes 720, 800px becomes 720. The height is the screen height, and the panel is
     * aligned to the right.
     */
    private void attachSideView(View view, int maxDp, int minDp) {
        ((RelativeLayout) rootView).removeAllViews();

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int newWidth = DensityUtils.dipToPx(context, maxDp);

        int screenHeight = DeviceUtils.getScreenHeight(context);
        int minWidth = DensityUtils.dipToPx(context, minDp);
        int measureWidth = view.getMeasuredWidth();
        DanmakuLog.debug("sideview", "measureWidth=%d;viewWidth=%d", measureWidth, newWidth);
        if(measureWidth >= minWidth && measureWidth < newWidth) {
            newWidth = measureWidth;
        }
        RelativeLayout.LayoutParams marginLayoutParams = new RelativeLayout.LayoutParams(newWidth, screenHeight);
        marginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        ((RelativeLayout) rootView).addView(view, marginLayoutParams);

        // The root's own width is set to match, so the side view takes no more room than its
        // panel.
        rootView.getLayoutParams().width = newWidth;
        rootView.invalidate();
    }
}
