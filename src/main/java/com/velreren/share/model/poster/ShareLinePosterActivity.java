/*
 * Builds a share poster that pairs a line of dialogue with a picture, and lets the user swap
 * either one through chooser dialogs. Poster data comes from the module data held by
 * ShareSessionState: isDataReady checks that it exists, and onDataLoaded checks it again, adds
 * local screenshots for the current video and binds both poster views. Each selection is written
 * to two LinePosterView instances, the visible posterContent and the sharePosterContent copy, so
 * they stay the same. The dialogs call back through PosterChooseListener, and each choice sends a
 * pingback tagged with the share bean.
 */
package com.velreren.share.model.poster;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.velreren.baselib.utils.ui.DensityUtils;

import com.velreren.baselib.immersion.ImmersionBar;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.share.R;
import com.velreren.share.ShareManager;
import com.velreren.share.model.AbstractPosterActivity;
import com.velreren.share.view.LinePosterView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.basecore.widget.QYScrollView;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.v2.ModuleManager;

import com.velreren.share.deliver.ShareDeliver2;
import com.velreren.share.state.ShareSessionState;
import com.velreren.share.utils.PlatformIconResolver;

/**
 * 台词海报分享页
 */
public class ShareLinePosterActivity extends AbstractPosterActivity implements PosterChooserDialog.PosterChooseListener {

    /**
     * Set only in onDataLoaded; later handlers such as the dialog callbacks and bindPosterView
     * read it without a null check.
     */
    private ShareModuleData.Poster poster;

    // 内容包装布局
    private QYScrollView posterScrollView;

    // 用于滚动监听
    private View topMask;
    /**
     * Top and bottom masks are shown only while the poster scroll view can still scroll in that
     * direction; updateScrollMasks keeps them in step.
     */
    private View bottomMask;

    // 海报内容
    private LinePosterView posterContent;
    /**
     * Second poster view that mirrors posterContent; every text, image, user and QR change is
     * applied to it as well.
     */
    private LinePosterView sharePosterContent;

    /**
     * Both indexes point into poster's lists and are passed to the chooser dialogs as the current
     * selection.
     */
    private int lineTextIndex = 0;      // 默认选择第一个台词
    private int lineImageIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.share_poster_line_activity;
    }

    @Override
    protected String getStatKey() {
        return "lyric_share";
    }

    @Override
    protected Activity getHostActivity() {
        return this;
    }

    @Override
    protected ScrollView getScrollView() {
        return (ScrollView) findViewById(R.id.share_poster_real_layout);
    }

    @Override
    protected boolean isDataReady() {
        // Checks only that the line poster object exists; onDataLoaded separately rejects empty
        // text or image lists.
        ShareModuleData data = ShareSessionState.getInstance().getModuleData();
        boolean hasPosterData = data != null && data.getLinePoster() != null;
        LogUtils.log("AbstractPosterActivity--->", "hasPosterData is " + hasPosterData);
        return hasPosterData;
    }

    @Override
    protected void onDataLoaded() {
        ShareModuleData data = ShareSessionState.getInstance().getModuleData();
        // Guards again, because the session data may be gone by the time loading finishes; the
        // page closes instead of showing an empty poster.
        if (data == null || data.getLinePoster() == null) {
            LogUtils.log("AbstractPosterActivity--->", "initData error");
            ToastUtils.defaultToast(QyContext.getAppContext(), " 海报生成失败，请稍后重试");
            finish();
            return;
        }

        poster = data.getLinePoster();

        // check data
        if (com.velreren.baselib.utils.BaseCollectionUtils.isEmpty(poster.getLineTexts()) || com.velreren.baselib.utils.BaseCollectionUtils.isEmpty(poster.getLineImages())) {
            LogUtils.log("AbstractPosterActivity--->", "lineText lineImage empty");
            ToastUtils.defaultToast(QyContext.getAppContext(), " 海报生成失败，请稍后重试");
            finish();
            return;
        }
        // Local screenshots are appended after the server images, so server image positions,
        // including the default index 0, do not change.
        poster.getLineImages().addAll(loadLocalLineImages());
        // Must run after poster is set, because resolveTvid reads poster's tvid first.
        updateSelectedLineText();

        // The anonymous flag comes from needsWatermark, so a logged-out user always starts with
        // the anonymous user info and QR code.
        bindPosterView(posterContent, needsWatermark());
        bindPosterView(sharePosterContent, needsWatermark());
    }

    @Override
    protected boolean isNewStyle() {
        return false;
    }

    @Override
    protected void initViews() {
        int screenWidth = DensityUtils.getScreenWidth(this);
        int screenHeight = DensityUtils.getScreenHeight(this);

        posterScrollView = (QYScrollView) findViewById(R.id.ll_poster_content);
        topMask = findViewById(R.id.top_mask);
        bottomMask = findViewById(R.id.bottom_mask);

        ViewGroup.LayoutParams layoutParams = posterScrollView.getLayoutParams();
        // Sets the poster column width from the screen width. A 1080 px wide portrait screen gives
        // (int)(1080 * 0.64f) = 691 px; in landscape the factor is 0.8.
        boolean isHorizontal = PlatformIconResolver.isHorizontal(screenWidth, screenHeight);
        if (isHorizontal) {
            layoutParams.width = (int) (screenWidth * 0.8f);
        } else {
            layoutParams.width = (int) (screenWidth * 0.64f);
        }
        posterScrollView.setLayoutParams(layoutParams);
        // Each scroll event recomputes the edge masks.
        posterScrollView.setScrollViewListener((scrollView, x, y, oldx, oldy)
                -> onPosterScrolled(scrollView, x, y, oldx, oldy));

        View lineTextLayout = findViewById(R.id.choose_line_layout);
        View lineImageLayout = findViewById(R.id.choose_pic_layout);

        // 选择按钮背景, 随夜间模式切换
        PlatformIconResolver.setRoundBackground(lineTextLayout, 19,
                ThemeUtils.isAppNightMode(this) ? 0x1AFFFFFF : 0x80FFFFFF);
        // Both choose buttons get the same rounded background, with a colour picked by the night
        // mode check.
        PlatformIconResolver.setRoundBackground(lineImageLayout, 19,
                ThemeUtils.isAppNightMode(this) ? 0x1AFFFFFF : 0x80FFFFFF);

        lineTextLayout.setOnClickListener(v -> onLineTextChooseClick(v));
        lineImageLayout.setOnClickListener(v -> onLineImageChooseClick(v));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> onCancelClick(v));

        // These views are looked up here and are needed later by bindPosterView and
        // onAnonymousChanged.
        posterContent = (LinePosterView) findViewById(R.id.poster_content);
        sharePosterContent = (LinePosterView) findViewById(R.id.share_poster_content);

        findViewById(R.id.poster_root_view).setBackgroundResource(ThemeUtils.isAppNightMode(this)
                ? R.drawable.share_page_bg_image_dark : R.drawable.share_page_bg_image_light);

        initAnonymousSwitch();
        initPlatforms();
        // Runs last, after the layout views have been found.
        adjustStatusBar();
    }

    @Override
    protected void onAnonymousChanged(boolean isChecked) {
        // Only the user name, video name and QR code depend on the anonymous switch; the picture
        // and line text stay as they are.
        bindPosterInfo(posterContent, isChecked);
        bindPosterInfo(sharePosterContent, isChecked);
    }

    // implements PosterChooserDialog.PosterChooseListener, 选择图片回调
    @Override
    public void onPosterChosen(String url, int pos) {
        // Ignores a position outside the image list and only logs it, so the views and indexes
        // stay on the previous picture.
        if (poster.getLineImages().size() > pos) {
            ShareModuleData.LineImage image = poster.getLineImages().get(pos);
            posterContent.setPoster(image);
            sharePosterContent.setPoster(image);
            lineImageIndex = pos;
            // The chosen image position is also stored on shareBean, so the share step sees which
            // picture was picked.
            shareBean.setPosition(pos);

            // The rseat is the image source plus the position; a local screenshot at position 3
            // gives "res5_3".
            String rseat = image.getSource() + "_" + pos;
            ShareDeliver2.sendPingbackWithBean(ShareManager.getRpage(shareBean),
                    "lyric_share_selectpic", rseat,
                    "20", "", shareBean);
        } else {
            LogUtils.log("AbstractPosterActivity--->", "onChoosePoser index error");
        }
    }

    // implements PosterChooserDialog.PosterChooseListener, 选择台词回调
    @Override
    public void onLineTextChosen(String content, int pos) {
        posterContent.setLineText(content);
        sharePosterContent.setLineText(content);
        // Shifts only the visible poster; onLineTextDialogDismiss resets the offset when the text
        // dialog closes.
        posterContent.offsetContainerForTitle();
        lineTextIndex = pos;

        // Assumes pos is a valid index into the line text list given to the dialog; the rseat
        // joins tvid, rseat and the text content with underscores.
        ShareModuleData.LineText text = poster.getLineTexts().get(pos);
        String rseat = text.getTvid() + "_" + text.getRseat() + "_" + text.getContent();
        ShareDeliver2.sendPingbackWithBean(ShareManager.getRpage(shareBean),
                "lyric_share_selectlyric", rseat,
                "20", "", shareBean);
    }

    private void bindPosterView(LinePosterView posterView, boolean isAnonymous) {
        // Reads the current indexes, so the caller must have set lineTextIndex and lineImageIndex
        // to valid positions first.
        posterView.setPoster(poster.getLineImages().get(lineImageIndex));
        bindPosterInfo(posterView, isAnonymous);
        posterView.setLineText(poster.getLineTexts().get(lineTextIndex).getContent());
        // The operate image comes from the poster URL, not from the chosen line image.
        posterView.setOperateImg(poster.getUrl());
    }

    private void bindPosterInfo(LinePosterView posterView, boolean isAnonymous) {
        // An anonymous poster uses getQrCode150, while a named one uses getQrCodeReal150.
        posterView.setUser(isAnonymous);
        posterView.setVideoName(poster.getVideoName(), isAnonymous);
        if (isAnonymous) {
            posterView.setQr(poster.getQrCode150());
        } else {
            posterView.setQr(poster.getQrCodeReal150());
        }
    }

    // 台词dialog
    private void showLineTextDialog() {
        // The boolean true opens the line text mode; only the text list is passed and the image
        // list is null.
        PosterChooserDialog dialog = new PosterChooserDialog(this, this,
                true, lineTextIndex, null, poster.getLineTexts(), ShareManager.getRpage(shareBean));
        dialog.showDialog();
        // The listener is attached after showDialog, so it depends on the dialog keeping it for
        // dismissal.
        dialog.setDismissListener(dialog1 -> onLineTextDialogDismiss(dialog1));

        // Moves the poster while the text dialog is open; the dismiss listener moves it back.
        posterContent.offsetContainerForTitle();
        ShareDeliver2.sendPingbackWithBean(ShareManager.getRpage(shareBean),
                "lyric_share", "select_lyric",
                "20", "", shareBean);
    }

    // 画面dialog
    private void showLineImageDialog() {
        PosterChooserDialog dialog = new PosterChooserDialog(this, this,
                false, lineImageIndex, poster.getLineImages(), null, ShareManager.getRpage(shareBean));
        dialog.showDialog();
        // Closing the image dialog only refreshes the masks, because the poster was scrolled to
        // the top when the dialog opened.
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateScrollMasks();
            }
        });

        posterScrollView.scrollTo(0, 0);
        ShareDeliver2.sendPingbackWithBean(ShareManager.getRpage(shareBean),
                "lyric_share", "select_pic",
                "20", "", shareBean);
    }

    // 加载本地截图目录中属于当前视频的画面
    private List<ShareModuleData.LineImage> loadLocalLineImages() {
        List<ShareModuleData.LineImage> resImages = new ArrayList<>();

        // Lists the player module's cut-picture directory and keeps only regular files whose
        // absolute path contains the current tvid. Each match becomes a LineImage with source
        // "res5".
        String cutPicRootDir = ModuleManager.getModule("player", IPlayerApi.class)
                .getCutPicRootDir();
        File fileCutPicRoot = new File(cutPicRootDir);

        String currentTvid = resolveTvid();

        // An empty tvid skips the scan, since contains("") would match every file.
        if (!StringUtils.isEmpty(currentTvid) && fileCutPicRoot.exists() && fileCutPicRoot.isDirectory()) {
            File[] files = fileCutPicRoot.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile() && file.getAbsolutePath().contains(currentTvid)) {
                        ShareModuleData.LineImage img = new ShareModuleData.LineImage();
                        img.setUrl(file.getAbsolutePath());
                        img.setTvid(currentTvid);
                        img.setSource("res5");
                        resImages.add(img);
                    }
                }
            }
        }

        return resImages;
    }

    private boolean needsWatermark() {
        // Always true when the user is not logged in. When logged in, it follows
        // PlatformIconResolver.isAnonymous(). The result is used as the anonymous flag.
        return ShareManager.isLogin() ? PlatformIconResolver.isAnonymous() : true;
    }

    // 台词dialog消失后, 恢复海报偏移并更新scrollView的Mask
    private void onLineTextDialogDismiss(DialogInterface dialog) {
        posterContent.resetContainerOffset();
        updateScrollMasks();
    }

    // 选中第一条与当前tvid匹配的台词
    private void updateSelectedLineText() {
        String currentTvid = resolveTvid();
        // Starts from the current index (0 by default), so if no line text has a matching tvid,
        // the earlier selection is kept.
        int selectInit = lineTextIndex;
        for (int i = 0; i < poster.getLineTexts().size(); i++) {
            if (currentTvid.equals(poster.getLineTexts().get(i).getTvid())) {
                selectInit = i;
                break;
            }
        }
        lineTextIndex = selectInit;
    }

    /**
     * Prefers the poster's tvid and falls back to the share bean's tvid. A null result becomes "",
     * so callers can call equals and contains on it.
     */
    private String resolveTvid() {
        String currentTvid = poster.getTvid();
        if (StringUtils.isEmpty(currentTvid)) {
            currentTvid = shareBean.getTvid();
        }
        currentTvid = currentTvid != null ? currentTvid : "";
        return currentTvid;
    }

    private void onLineTextChooseClick(View v) {
        showLineTextDialog();
    }

    private void onLineImageChooseClick(View v) {
        showLineImageDialog();
    }

    private void onCancelClick(View v) {
        onCancel();
    }

    private void onPosterScrolled(QYScrollView scrollView, int x, int y, int oldx, int oldy) {
        updateScrollMasks();
    }

    private void adjustStatusBar() {
        // Any failure while sizing the status bar placeholder or toggling the immersion bar is
        // ignored, so the page still opens.
        try {
            final int statusBarHeight = DensityUtils.getStatusBarHeight(this);
            // The placeholder is resized only when a positive height is reported; otherwise the
            // layout's own height stays.
            if (statusBarHeight > 0) {
                ViewGroup.LayoutParams layoutParams = findViewById(R.id.share_poster_new_status_bar).getLayoutParams();
                layoutParams.height = statusBarHeight;
            }
            // Passes true to toggleStatusBar only when night mode is off.
            ImmersionBar.with(this)
                    .toggleStatusBar(!ThemeUtils.isAppNightMode(this));
        } catch (Exception e) {
            // ignore
        }
    }

    private void updateScrollMasks() {
        // canScrollVertically(1) checks whether the view can scroll further down, and -1 whether
        // it can scroll up.
        if (posterScrollView.canScrollVertically(1)) {
            bottomMask.setVisibility(View.VISIBLE);
        } else {
            bottomMask.setVisibility(View.GONE);
        }
        if (posterScrollView.canScrollVertically(-1)) {
            topMask.setVisibility(View.VISIBLE);
        } else {
            topMask.setVisibility(View.GONE);
        }
    }
}
