/*
 * Shows a centered dialog telling the user they have no theme uses left, styled with the chosen
 * theme's head, middle, tail and background images and its gradient. Callers go through the static
 * show, which packs the theme bean and a snapshot of the user info into the arguments Bundle and
 * sets invoker and presenter as plain fields. onCreateView reads the beans back from the
 * arguments, onViewCreated draws images, text and background and logs the display, and onStart
 * sizes the window. The go-task button opens the growth achievement panel, closes both the dialog
 * and the send panel, and logs the click; cancel only closes the dialog.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.theme;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.ISendDanmakuContract;
import com.iqiyi.danmaku.danmaku.model.ThemeOfTv;
import com.iqiyi.danmaku.danmaku.model.UserThemeLevelBean;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.RouterUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.QyContext;
import org.velreren.video.module.danmaku.exbean.player.model.OpenAchievementPanelEvent;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class DanmakuThemeTaskDialog extends DialogFragment implements View.OnClickListener {

    private QiyiDraweeView headView;
    private QiyiDraweeView middleView;
    private QiyiDraweeView tailView;
    private QiyiDraweeView bgView;
    private TextView       contentView;
    private TextView       cancelView;
    private TextView       goTaskView;

    /**
     * Read back from the arguments in initData; both stay null when there are no arguments, and
     * then images, text and background are skipped.
     */
    private ThemeOfTv.MetaBean.ThemeListBean themeBean;
    private UserThemeLevelBean               userInfo;
    /**
     * Held only in fields set by show, not in the arguments Bundle; every method that uses them
     * checks for null first.
     */
    private IDanmakuInvoker                                invoker;
    private ISendDanmakuContract.IPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData runs here so the beans are ready before onViewCreated uses them.
        View inflate = inflater.inflate(R.layout.dialog_theme_task, container, false);
        initView(inflate);
        initData();
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window changes wait for onStart, when the dialog window exists; the size is fixed at 270
        // by 186 dp, converted to pixels for the device density.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.CENTER);
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_theme_dialog);
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = DensityUtils.dip2px(QyContext.getAppContext(), 270.0F);
            lp.height = DensityUtils.dip2px(QyContext.getAppContext(), 186.0F);
            getDialog().getWindow().setAttributes(lp);
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each step guards against its own missing data, so a missing bean only skips that part of
        // the drawing.
        bindImages();
        updateContent();
        applyBackground();
        reportInsufficient();
    }

    public static void show(FragmentActivity activity,
                            IDanmakuInvoker invoker,
                            ISendDanmakuContract.IPresenter presenter,
                            ThemeOfTv.MetaBean.ThemeListBean themeBean) {

        // Returns without showing when there is nothing to describe; the user info must be present
        // because it is serialized into the arguments.
        if (themeBean == null || presenter == null|| presenter.getUserThemeInfo() == null) {
            return;
        }

        try {
            DanmakuThemeTaskDialog dialog = new DanmakuThemeTaskDialog();
            dialog.setInvoker(invoker);
            dialog.setPresenter(presenter);
            Bundle args = new Bundle();
            args.putSerializable("PARAMS_THEME_BEAN", themeBean);
            args.putSerializable("PARAMS_USER_INFO", presenter.getUserThemeInfo());
            dialog.setArguments(args);
            // The fragment manager can throw IllegalStateException here, for example once the
            // activity has saved its state; the exception is logged rather than passed on.
            dialog.show(activity.getSupportFragmentManager(), "DanmakuThemeTaskDialog");
        } catch (IllegalStateException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void setInvoker(IDanmakuInvoker invoker) {
        this.invoker = invoker;
    }

    private void setPresenter(ISendDanmakuContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    private void initView(View view) {
        headView = view.findViewById(R.id.im_theme_head);
        middleView = view.findViewById(R.id.im_theme_middle);
        tailView = view.findViewById(R.id.im_theme_tail);
        contentView = view.findViewById(R.id.tv_content);
        cancelView = view.findViewById(R.id.tv_cancel);
        goTaskView = view.findViewById(R.id.tv_go_task);
        bgView = view.findViewById(R.id.im_theme_bg);
        cancelView.setOnClickListener(this);
        goTaskView.setOnClickListener(this);
    }


    private void initData() {
        if (getArguments() == null) {
            return;
        }
        themeBean = (ThemeOfTv.MetaBean.ThemeListBean) getArguments().getSerializable("PARAMS_THEME_BEAN");
        userInfo = (UserThemeLevelBean) getArguments().getSerializable("PARAMS_USER_INFO");
    }

    private void bindImages() {
        if (themeBean == null) {
            return;
        }
        // Head and tail are loaded with width adjustment; the middle piece is set by URI without
        // it.
        DanmakuImageUtil.loadImageAdjustWidth(headView, themeBean.getHead(), true);
        DanmakuImageUtil.loadImageAdjustWidth(tailView, themeBean.getTail(), true);
        middleView.setImageURI(themeBean.getMiddle());
    }

    private void updateContent() {
        if (userInfo == null) {
            return;
        }
        // Picks the prompt by level, with the same split as the panel's jump text; level 3 and
        // above keep whatever text the view already has.
        switch (userInfo.getUserLevel()) {
            case 0:
                contentView.setText(R.string.danmaku_theme_jump_level_null_text_dialog);
                break;
            case 1:
                contentView.setText(R.string.danmaku_theme_jump_level_low_text_dialog);
                break;
            case 2:
                contentView.setText(R.string.danmaku_theme_jump_level_middle_text_dialog);
                break;
            default:

                break;
        }
    }

    /**
     * Depends on getView, so it only works from onViewCreated onward; the gradient runs from top
     * right to bottom left, with 10 dp rounded corners.
     */
    private void applyBackground() {
        if (themeBean == null || getView() == null) {
            return;
        }
        GradientDrawable backgroundDrawable = DanmakuImageUtil.createGradientDrawable(themeBean, GradientDrawable.Orientation.TR_BL);
        backgroundDrawable.setCornerRadius(ScreenUtils.dip2px(10.0F));
        getView().setBackground(backgroundDrawable);
        // Posted to bgView's message queue so the image loads after the current layout pass, once
        // the view has its size.
        bgView.post(new Runnable() {
            @Override
            public void run() {
                DanmakuImageUtil.loadImageAdjustHeight(bgView, themeBean.getBackground(), false);
            }
        });


    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            dismissAllowingStateLoss();
        } else if (v == goTaskView) {
            openAchievement();
            dismissAllowingStateLoss();
            hidePanel();
            reportGoTask();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog's title bar; a theme of 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    private void hidePanel() {
        if (presenter == null) {
            return;
        }
        presenter.hideSendDanmakuPanel();
    }


    /**
     * Posts the same event as the panel view's openAchievement: the growth panel with the current
     * tv and album ids.
     */
    public void openAchievement() {
        if (invoker == null) {
            return;
        }
        String jsonStr = RouterUtils.buildBizJsonWithStyle(invoker.getTvId(), invoker.getAlbumId());
        OpenAchievementPanelEvent event = new OpenAchievementPanelEvent(242);
        event.setJsonStr(jsonStr);
        event.setPanelType("growth");
        invoker.postEvent(event);
    }

    /**
     * Click pingback for the go2quest button in the theme_insufficient block; the level is sent as
     * "0" when there is no user info.
     */
    private void reportGoTask() {
        if (invoker == null || presenter == null) {
            return;
        }
        DanmakuPingbackHelper.sendMcntDetailPingback(
                invoker.isDownLoadVideo() ? "dlplay" : "full_ply",
                "theme_insufficient",
                "go2quest",
                presenter.getUserThemeInfo() == null ? "0" : "" + presenter.getUserThemeInfo().getUserLevel(), "", invoker.getAlbumId(), invoker.getTvId());
    }

    /**
     * Display pingback for the dialog, sent through sendPlayFullPingback with an empty third value
     * each time onViewCreated runs.
     */
    private void reportInsufficient() {
        if (invoker == null || presenter == null) {
            return;
        }
        DanmakuPingbackHelper.sendPlayFullPingback(
                invoker.isDownLoadVideo() ? "dlplay" : "full_ply",
                "theme_insufficient",
                "",
                presenter.getUserThemeInfo() == null ? "0" : "" + presenter.getUserThemeInfo().getUserLevel(), "", invoker.getAlbumId(), invoker.getTvId());
    }

}
