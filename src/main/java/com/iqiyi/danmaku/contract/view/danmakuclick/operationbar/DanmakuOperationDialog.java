/*
 * Shows a pill-shaped bar over a clicked danmaku with its text and one operation view, and turns
 * that view's item clicks into like or report actions. showDanmaku marks the bar as showing, fills
 * it, shows the window, starts a five-second auto dismiss and posts a message that places the
 * window beside the danmaku; both messages go through a handler that holds the dialog weakly. The
 * showing flag is the shared state: dismiss() clears it at once, drops pending messages and runs a
 * shrink-and-fade animation, and the window itself closes only when that animation ends while the
 * flag is still false. Liking resets the timer and plays a praise popup whose end also dismisses
 * the bar; reporting dismisses first and then opens a side panel or the login screen.
 */
package com.iqiyi.danmaku.contract.view.danmakuclick.operationbar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.contract.view.PraiseAnimationDialog;
import com.iqiyi.danmaku.contract.view.operation.BaseOperationView;
import com.iqiyi.danmaku.contract.view.operation.OperationViewFactory;
import com.iqiyi.acg.widgets.RoundCornerFrameLayout;
import com.iqiyi.danmaku.sideview.DanmakuRightPanelPresenter;
import com.iqiyi.danmaku.sideview.SideViewController;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.PassportUtils;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

import java.lang.ref.WeakReference;

import org.teldetix.video.constants.PlayTypeConstants;
import org.teldetix.video.social.LikeRequest;
import org.velreren.context.QyContext;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class DanmakuOperationDialog extends Dialog implements BaseOperationView.OperationClickListener {

    /**
     * Forwards messages to the dialog through a weak reference only, so a delayed auto-dismiss
     * message does not keep a closed dialog reachable; if the dialog has already been collected,
     * the message is dropped.
     */
    private static class MessageHandler extends Handler {

        WeakReference<DanmakuOperationDialog> dialogRef;

        public MessageHandler(DanmakuOperationDialog dialog) {
            dialogRef = new WeakReference<DanmakuOperationDialog>(dialog);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            DanmakuOperationDialog dialog = dialogRef.get();
            if (dialog != null)
                dialog.processMessage(msg);
        }
    }

    private Activity activity;
    private PraiseAnimationDialog praisePopup;
    private RoundCornerFrameLayout roundCornerLayout;
    private BaseDanmaku danmaku;
    private Handler handler = new MessageHandler(this);
    private View rootView;
    /**
     * True from showDanmaku until dismiss(); it goes false before the hide animation runs, and the
     * animation's end checks it so that a bar shown again mid-animation is not closed.
     */
    private boolean showing;
    private Animator showAnimator;
    private Animator dismissAnimator;
    /**
     * Attached to the praise popup, so when its animation ends or is cancelled the bar dismisses
     * too; repeated calls are harmless because dismiss() returns when not showing.
     */
    private Animator.AnimatorListener dismissListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            dismiss();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            dismiss();
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
    private TextView contentText;
    private FrameLayout opArea;
    private SideViewController sideViewController;
    private IDanmakuInvoker invoker;

    public DanmakuOperationDialog(Activity activity, IDanmakuInvoker invoker) {
        super(activity, R.style.OperationDialog);
        this.activity = activity;
        this.invoker = invoker;
        // Window transitions are turned off so the scale and alpha animators on the root view are
        // the only show and hide effect.
        getWindow().setWindowAnimations(R.style.NoAnimation);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Top-left gravity makes lp.y, set later in processMessage, an offset from the top edge.
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.layout_danmaku_operation_bar);
        bindViews();
    }

    /**
     * Centers the praise popup on the praise icon. The icon's location is measured within this
     * dialog's window, so lp.y is added to include the window's own vertical offset; for an icon
     * at (300, 20) sized 40 by 40 with lp.y 500, the popup is shown at (320, 540). The popup is
     * built once and reused.
     */
    private void showPraisePopup(View v) {
        int[] pos = {0, 0};
        View praiseIcon = v.findViewById(R.id.iv_praise);
        praiseIcon.getLocationInWindow(pos);
        if (praisePopup == null) {
            praisePopup = new PraiseAnimationDialog(activity);
            praisePopup.addAnimatorListener(dismissListener);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        praisePopup.showAt(pos[0] + praiseIcon.getMeasuredWidth() / 2, pos[1] + lp.y + praiseIcon.getMeasuredHeight() / 2);
    }

    private void bindViews() {
        rootView = findViewById(R.id.fl_root);
        // A touch on the root area outside the bar dismisses on ACTION_DOWN; returning true
        // consumes the rest of the gesture.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return true;
            }
        });

        roundCornerLayout = findViewById(R.id.rcl);
        // Consuming every touch on the bar keeps it from reaching the root listener, so taps on
        // the bar itself do not dismiss.
        roundCornerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        contentText = findViewById(R.id.tv_content);
        opArea = findViewById(R.id.fl_op_area);
    }

    /**
     * Overrides Dialog.dismiss so the window stays until the hide animation finishes. Clearing all
     * handler messages cancels both the pending auto dismiss and any positioning not yet run.
     */
    public void dismiss() {
        if (!showing)
            return;
        showing = false;
        handler.removeCallbacksAndMessages(null);
        if (praisePopup != null) {
            praisePopup.dismiss();
        }
        startDismissAnimation();
    }

    /**
     * The hide animator is built once: the root shrinks to zero on both axes and fades out over
     * 350 ms with acceleration. A running show animation is cancelled first so the two don't drive
     * the same properties at once.
     */
    private void startDismissAnimation() {
        if (dismissAnimator == null) {
            ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(rootView, "scaleX", 1f, 0f);
            ObjectAnimator bgAnimator2 = ObjectAnimator.ofFloat(rootView, "scaleY", 1f, 0f);
            ObjectAnimator bgAnimator3 = ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f);
            AccelerateInterpolator mCurevInterpolator = new AccelerateInterpolator();
            AnimatorSet mAnimationSet = new AnimatorSet();
            mAnimationSet.setInterpolator(mCurevInterpolator);
            mAnimationSet.playTogether(bgAnimator, bgAnimator2, bgAnimator3);
            mAnimationSet.setDuration(350);
            dismissAnimator = mAnimationSet;
            dismissAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The flag check skips closing when showDanmaku set showing again before this
                    // end or cancel fired, as when startShowAnimation cancels this animator.
                    if (!showing)
                        DanmakuOperationDialog.super.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (!showing)
                        DanmakuOperationDialog.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        dismissAnimator.start();
    }

    // what 0: auto dismiss; what 1: position the bar beside the clicked danmaku
    private void processMessage(Message msg) {
        if (msg == null)
            return;
        switch (msg.what) {
            case 0:
                dismiss();
                break;
            case 1:
                BaseDanmaku danmaku = (BaseDanmaku) msg.obj;
                // Using half the height as the radius turns the rounded frame into a pill.
                roundCornerLayout.setRadius(roundCornerLayout.getHeight() / 2);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // The vertical position starts at the danmaku's measured height and is shifted by
                // its alpha value: pushed down when the measured height is smaller than it, or
                // pulled up when base width plus alpha exceeds the screen height. The bar is then
                // centered on that point; with measured height 100, alpha 40, base width 2000,
                // screen height 1920 and bar height 80, posY becomes 60 and lp.y is 60 - (80 - 40)
                // / 2 = 40.
                float posY = danmaku.getMeasuredHeight();

                if (danmaku.getMeasuredHeight() < danmaku.getAlpha()) {
                    posY += danmaku.getAlpha();
                } else if (danmaku.getBaseWidth() + danmaku.getAlpha() > DisplayUtils.getScreenHeight(activity)) {
                    posY -= danmaku.getAlpha();
                }
                lp.y = (int) (posY - (roundCornerLayout.getHeight() - danmaku.getAlpha()) / 2.0F);
                getWindow().setAttributes(lp);
                break;
        }
    }

    /**
     * Mirror of the hide animator: scale from zero to full size and fade in over 350 ms with
     * deceleration, built once. Cancelling the hide animator here fires its cancel callback while
     * showing is already true, so the window is not closed.
     */
    private void startShowAnimation() {
        if (showAnimator == null) {
            ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(rootView, "scaleX", 0f, 1f);
            ObjectAnimator bgAnimator2 = ObjectAnimator.ofFloat(rootView, "scaleY", 0f, 1f);
            ObjectAnimator bgAnimator3 = ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f);
            DecelerateInterpolator mCurevInterpolator = new DecelerateInterpolator();
            AnimatorSet mAnimationSet = new AnimatorSet();
            mAnimationSet.setInterpolator(mCurevInterpolator);
            mAnimationSet.playTogether(bgAnimator, bgAnimator2, bgAnimator3);
            mAnimationSet.setDuration(350);
            showAnimator = mAnimationSet;
        }
        if (dismissAnimator != null) {
            dismissAnimator.cancel();
        }
        showAnimator.start();
    }

    public void setSideViewController(SideViewController controller) {
        this.sideViewController = controller;
    }

    /**
     * Report dismisses first, then logs the click. A logged-in user gets the report panel with the
     * danmaku's user id, label and extra data, but only when a side-view controller was set and a
     * danmaku was shown; otherwise the login screen opens, with the bound flag true when the
     * invoker's ctype is 3.
     */
    private void onReportClick(View view) {
        dismiss();

        DanmakuPingbackHelper.sendSeatAliasPingback(
                PlayTypeConstants.playType,
                "block-dmt",
                "608241_report",
                "" + invoker.getCid(),
                invoker.getTvId(),
                invoker.getAlbumId());

        if (PassportUtils.isAutoLogin()) {
            if (sideViewController != null && danmaku != null) {
                Bundle args = new Bundle();
                args.putString("contentUserId", danmaku.contentUserId);
                args.putString("contentId", danmaku.getLabel());
                args.putString("content", danmaku.getExtraData());
                sideViewController.switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.REPORT_PAGE, args);
            }
        } else {
            boolean binded = invoker.getCtype() == 3;
            PassportUtils.toLoginActivity(activity, PlayTypeConstants.playType, "block-tucaou", "608241_inputicon_click", binded);
        }
    }

    /**
     * Skipped when the invoker has no tv id. A user who is not logged in sends an empty uid. The
     * danmaku's label is the id sent, so showDanmaku must have run first.
     */
    public void sendLikeRequest() {
        if (TextUtils.isEmpty(invoker.getTvId())) {
            return;
        }
        String uid = PassportUtils.isAutoLogin() ? PassportUtils.getUserId() : "";
        String dmid = danmaku.getLabel();
        LikeRequest request = new LikeRequest();
        NetworkRequestManager.getInstance()
                .sendRequest(QyContext.getAppContext(), request, null, uid, dmid);
    }

    /**
     * Ignored while already showing, so a second click does not replace the bar's content. The
     * positioning message is queued rather than run inline, so it runs on a later pass of the
     * handler's looper, after show() has returned.
     */
    public void showDanmaku(BaseDanmaku danmaku) {
        if (showing)
            return;
        showing = true;
        this.danmaku = danmaku;
        BaseOperationView view = OperationViewFactory.create(activity, danmaku);
        bindItem(view);

        // Text size is copied in pixels from the danmaku so the bar's text matches it.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, danmaku.getTextSize());
        this.show();
        scheduleDismiss(5000L);
        Message.obtain(handler, 1, danmaku).sendToTarget();
        startShowAnimation();
    }

    /**
     * The operation view sets the text's max width and gives its height as the text's right
     * margin; opArea is cleared first so only the current view is shown.
     */
    private void bindItem(BaseOperationView view) {
        contentText.setText(view.getTitle());
        contentText.setMaxWidth(view.getWidth());
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentText.getLayoutParams();
        lp.rightMargin = view.getHeight();
        contentText.setLayoutParams(lp);
        opArea.removeAllViews();
        opArea.addView(view.getView());
        view.setClickListener(this);
        view.setCallback(new BaseOperationView.OperationCallback() {
        });
    }

    /**
     * Removing earlier what-0 messages keeps a single pending auto dismiss, so each call restarts
     * the countdown.
     */
    private void scheduleDismiss(long delay) {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Index 0 is like and 1 is report; other indexes do nothing.
     */
    @Override
    public void onItemClick(int index, View view) {
        switch (index) {
            case 0:
                onLikeClick(view);
                break;
            case 1:
                onReportClick(view);
                break;
        }
    }

    /**
     * Liking restarts the five-second timer so the bar stays up for the praise popup. Without
     * login it opens the login screen and sends nothing; otherwise it sends the like and plays the
     * popup, whose end dismisses the bar through dismissListener.
     */
    private void onLikeClick(View view) {
        scheduleDismiss(5000L);

        DanmakuPingbackHelper.sendSeatAliasPingback(
                PlayTypeConstants.playType,
                "block-dmt",
                "608241_like",
                "" + invoker.getCid(),
                invoker.getTvId(),
                invoker.getAlbumId());

        if (!PassportUtils.isAutoLogin()) {
            boolean binded = invoker.getCtype() == 3;
            PassportUtils.toLoginActivity(activity, PlayTypeConstants.playType, "block-tucaou", "608241_inputicon_click", binded);
            return;
        }
        sendLikeRequest();
        showPraisePopup(view);
    }
}
