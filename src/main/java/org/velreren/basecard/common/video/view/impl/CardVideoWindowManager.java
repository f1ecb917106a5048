/*
 * Moves one video view between three hosts: an inner container inside this layout for portrait, a
 * full-width layer in the activity's content view for landscape, and a small or top-docked window
 * in the content view for tiny mode. addVideoView must run first, because every switch moves the
 * view it recorded. changeWindMode routes LANDSCAPE and PORTRAIT to floatLandscapWindow and
 * floatNormalWindow, while floatTinyWindow is called directly and records TINY itself. The content
 * view and the landscape layer are looked up or created once and then kept; the tiny background
 * layer is created on entering tiny mode 2 and removed on leaving tiny mode. The action bar is
 * hidden on entering landscape and shown again on returning to portrait.
 */
package org.velreren.basecard.common.video.view.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.impl.CardVideoTrace;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleLayout;

/**
 * 管理卡片视频在竖屏、横屏和小窗之间切换的容器
 */
public class CardVideoWindowManager extends FrameLayout implements ICardVideoWindowManager {

    private static final String TAG = "CardVideoPlayer-CardVideoWindowManager";

    /**
     * Starts as PORTRAIT, so floatNormalWindow returns false until another mode has been entered.
     * changeWindMode changes this field only after a float succeeds, and floatTinyWindow sets it
     * to TINY.
     */
    protected CardVideoWindowMode mPlayerMode = CardVideoWindowMode.PORTRAIT;
    /**
     * Sole child of this layout, created in the constructor. It is the portrait host of the video,
     * and addVideoView leaves it holding just the one view it added.
     */
    protected FrameLayout mVideoContainer;
    /**
     * Full-width layer in the activity's content view that hosts the video in landscape.
     * initLanscapVideoWindow finds or creates it. Its height is MATCH_PARENT while it holds the
     * video and 0 after the video goes back to portrait.
     */
    protected FrameLayout landscapVideoWindow;
    /**
     * Last view passed to addVideoView, recorded even when adding it failed. All three float
     * methods move this view.
     */
    protected View mVideoView;
    protected PtrSimpleLayout managerParent;

    /**
     * The activity's android.R.id.content group. floatTinyWindow or initLanscapVideoWindow looks
     * it up on first use and then keeps it.
     */
    protected ViewGroup contentView;
    /**
     * Translucent layer drawn under the video in tiny mode 2; null whenever no layer is attached.
     */
    protected FrameLayout tinyBackgroundLayer;
    /**
     * Picks the tiny layout in floatTinyWindow. 1 animates to a small bottom-right window, and 2
     * animates to a full-width top strip over a background layer. Any other value, the default 0
     * included, places the small window with no animation.
     */
    protected int tinyMode = 0;

    protected Rect currentLocation = new Rect();

    public CardVideoWindowManager(@NonNull Context context) {
        this(context, null);
    }

    public CardVideoWindowManager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The inner container is added here, so getVideoContainerLayout and addVideoView have a host
     * from the moment the layout exists.
     */
    public CardVideoWindowManager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mVideoContainer = new FrameLayout(context);
        addView(mVideoContainer);
    }

    public void setTinyMode(int tinyMode) {
        this.tinyMode = tinyMode;
    }

    @Override
    public boolean changeWindMode(CardVideoWindowMode playerMode) {
        // Only LANDSCAPE and PORTRAIT are routed. TINY and any other mode fall to default and
        // return false with the mode unchanged, so tiny mode is entered only through
        // floatTinyWindow.
        switch (playerMode) {
            case LANDSCAPE:
                if (floatLandscapWindow()) {
                    this.mPlayerMode = playerMode;
                    return true;
                }
                break;
            case PORTRAIT:
                if (floatNormalWindow()) {
                    this.mPlayerMode = playerMode;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public ViewGroup getVideoContainerLayout() {
        return mVideoContainer;
    }

    @Override
    public void removeVideoView(View view) {
        try {
            ViewUtils.removeFormParent(view);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            } else {
                CardLog.e(TAG, e);
            }
        }
    }

    @Override
    public void updateVideoViewFrameLocation(Rect rect) {
    }

    @Override
    public void addVideoView(View view, Rect rect) {
        try {
            if (mVideoContainer != view.getParent()) {
                // The three trace logs record timings around the clear, detach and add steps.
                CardLog.e("CardVideoPlayer-CardVideoTrace", "time: ", CardVideoTrace.traceDoPlaytime());
                if (mVideoContainer.getChildCount() > 0) {
                    mVideoContainer.removeAllViews();
                }
                ViewUtils.removeFormParent(view);
                CardLog.e("CardVideoPlayer-CardVideoTrace", "time: ", CardVideoTrace.traceDoPlaytime());
                mVideoContainer.addView(view);
                CardLog.e("CardVideoPlayer-CardVideoTrace", "time: ", CardVideoTrace.traceDoPlaytime());
            } else {
                CardLog.e(TAG, "addVideoView mVideoViewGroup == view.getParent() ", mVideoContainer == view.getParent());
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
        mVideoView = view;
    }

    /**
     * Clears the field as well as detaching the layer, so the next addTinyBgLayer builds a new
     * one. Does nothing when no layer exists.
     */
    private void removeTinyBgLayer() {
        if (tinyBackgroundLayer != null) {
            ViewUtils.removeFormParent(tinyBackgroundLayer);
            tinyBackgroundLayer = null;
        }
    }

    public boolean floatTinyWindow() {
        // Only the mode is checked here: mVideoView must already be set by addVideoView, or the
        // calls below fail. This method sets mPlayerMode to TINY.
        boolean canFlow = mPlayerMode != CardVideoWindowMode.TINY;
        // Tiny mode cannot be entered twice: when already TINY, nothing moves and false is
        // returned.
        if (canFlow) {
            final View view = mVideoView;
            final Rect rect = new Rect();
            // The visible part of the view, in root-view coordinates, becomes the start margins in
            // the content view, so the animations begin where the video is shown now.
            view.getGlobalVisibleRect(rect);
            if (contentView == null) {
                contentView = (ViewGroup) CardVideoUtils.scanForActivity(getContext()).findViewById(android.R.id.content);
            }
            ViewParent parent = view.getParent();
            if (tinyMode == 1) {
                int targetWidth = UIUtils.dip2px(160);
                int targetHeight = UIUtils.dip2px(90);
                // A view already in the content view is left where it is, yet the mode below still
                // becomes TINY.
                if (parent != contentView) {
                    if (parent instanceof ViewGroup) {
                        ViewGroup parentView = (ViewGroup) parent;
                        parentView.removeView(view);
                    }
                    // The start size is the last measured size, so the floated window first
                    // appears at its old size before it shrinks.
                    final FrameLayout.LayoutParams marginLayoutParams = new FrameLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
                    marginLayoutParams.topMargin = rect.top;
                    marginLayoutParams.leftMargin = rect.left;
                    contentView.addView(view, marginLayoutParams);

                    AnimatorSet animSet = new AnimatorSet();
                    animSet.setDuration(500);
                    ValueAnimator translationY = new ValueAnimator();
                    // The window ends with its bottom edge at screen height minus navigation bar
                    // height. For example, a screen height of 1920, a navigation height of 126 and
                    // a target height of 270 give a final top margin of 1524.
                    translationY.setIntValues(marginLayoutParams.topMargin, ScreenTool.getHeight(getContext()) - UIUtils.getNaviHeight(getContext()) - targetHeight);
                    translationY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            // The values come from setIntValues, so they parse back to ints. All
                            // four animators write to the same params object, so each update
                            // carries the latest values of the others, and setLayoutParams
                            // requests a new layout.
                            marginLayoutParams.topMargin = StringUtils.parseInt(String.valueOf(valueAnimator.getAnimatedValue()));
                            view.setLayoutParams(marginLayoutParams);
                        }
                    });
                    ValueAnimator scaleXy = new ValueAnimator();
                    scaleXy.setIntValues(marginLayoutParams.width, targetWidth);
                    scaleXy.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            marginLayoutParams.width = StringUtils.parseInt(String.valueOf(valueAnimator.getAnimatedValue()));
                            view.setLayoutParams(marginLayoutParams);
                        }
                    });

                    ValueAnimator scaleXy2 = new ValueAnimator();
                    scaleXy2.setIntValues(marginLayoutParams.height, targetHeight);
                    scaleXy2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            marginLayoutParams.height = StringUtils.parseInt(String.valueOf(valueAnimator.getAnimatedValue()));
                            view.setLayoutParams(marginLayoutParams);
                        }
                    });

                    ValueAnimator translationX = new ValueAnimator();
                    // The final left margin puts the right edge at the screen width. With a width
                    // of 1080 and a target width of 480, it ends at 600.
                    translationX.setIntValues(marginLayoutParams.leftMargin, ScreenTool.getWidth(getContext()) - targetWidth);
                    translationX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            marginLayoutParams.leftMargin = StringUtils.parseInt(String.valueOf(valueAnimator.getAnimatedValue()));
                            view.setLayoutParams(marginLayoutParams);
                        }
                    });

                    // All four run together over the 500 ms set on the AnimatorSet, which applies
                    // that duration to each child animator.
                    animSet.playTogether(translationY, scaleXy, scaleXy2, translationX);
                    animSet.start();
                    animSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

                }
            } else if (tinyMode == 2) {
                // The background layer is added to the content view before the video is, so the
                // video added below sits on top of it. addTinyBgLayer adds nothing if a layer is
                // already there.
                addTinyBgLayer(contentView);
                int targetWidth = ScreenTool.getWidth(getContext());
                // The height keeps a 16:9 ratio to the screen width. A width of 1080 gives 9720 /
                // 16f = 607.5, which the cast cuts to 607.
                int targetHeight = (int) (targetWidth * 9 / 16f);
                if (parent != contentView) {
                    if (parent instanceof ViewGroup) {
                        ViewGroup parentView = (ViewGroup) parent;
                        parentView.removeView(view);
                    }
                    final FrameLayout.LayoutParams marginLayoutParams = new FrameLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
                    marginLayoutParams.topMargin = rect.top;
                    marginLayoutParams.leftMargin = rect.left;
                    contentView.addView(view, marginLayoutParams);

                    AnimatorSet animSet = new AnimatorSet();
                    animSet.setDuration(800);
                    ValueAnimator translationY = new ValueAnimator();
                    // Slides the top edge to 0, docking the window at the top of the content view.
                    translationY.setIntValues(marginLayoutParams.topMargin, 0);
                    translationY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            marginLayoutParams.topMargin = StringUtils.parseInt(String.valueOf(valueAnimator.getAnimatedValue()));
                            view.setLayoutParams(marginLayoutParams);
                        }
                    });
                    ValueAnimator scaleXy = new ValueAnimator();
                    scaleXy.setIntValues(marginLayoutParams.width, targetWidth);
                    scaleXy.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            marginLayoutParams.width = StringUtils.parseInt(String.valueOf(valueAnimator.getAnimatedValue()));
                            view.setLayoutParams(marginLayoutParams);
                        }
                    });

                    ValueAnimator scaleXy2 = new ValueAnimator();
                    scaleXy2.setIntValues(marginLayoutParams.height, targetHeight);
                    scaleXy2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            marginLayoutParams.height = StringUtils.parseInt(String.valueOf(valueAnimator.getAnimatedValue()));
                            view.setLayoutParams(marginLayoutParams);
                        }
                    });

                    ValueAnimator scaleXy3 = new ValueAnimator();
                    scaleXy3.setIntValues(marginLayoutParams.height, ScreenTool.getHeight(getContext()));
                    scaleXy3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            ViewGroup.LayoutParams params = getLayoutParams();
                            params.height = StringUtils.parseInt(String.valueOf(valueAnimator.getAnimatedValue()));
                            setLayoutParams(params);
                        }
                    });
                    // The three animators run over 800 ms. The left margin is not animated and
                    // keeps its start value.
                    animSet.playTogether(translationY, scaleXy, scaleXy2);
                    animSet.start();
                    animSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

                }
            } else {
                // Any other tinyMode places the window at its final size and bottom-right position
                // at once. Unlike mode 1, the top margin here does not subtract the navigation bar
                // height.
                int targetWidth = UIUtils.dip2px(160);
                int targetHeight = UIUtils.dip2px(90);
                if (parent != contentView) {
                    if (parent instanceof ViewGroup) {
                        ViewGroup parentView = (ViewGroup) parent;
                        parentView.removeView(view);
                    }
                    final FrameLayout.LayoutParams marginLayoutParams = new FrameLayout.LayoutParams(targetWidth, targetHeight);
                    marginLayoutParams.topMargin = ScreenTool.getHeight(getContext()) - targetHeight;
                    marginLayoutParams.leftMargin = ScreenTool.getWidth(getContext()) - targetWidth;
                    contentView.addView(view, marginLayoutParams);
                }
            }


            // Set whether or not the view was moved above.
            mPlayerMode = CardVideoWindowMode.TINY;
        }
        return canFlow;
    }

    /**
     * Adds at most one layer, so repeated tiny switches do not stack layers on the content view.
     */
    private void addTinyBgLayer(ViewGroup contentViwe) {
        if (tinyBackgroundLayer == null) {
            // The layer covers the whole content view.
            FrameLayout.LayoutParams paramsBg = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            tinyBackgroundLayer = new FrameLayout(getContext());
            // ARGB white with alpha 0xCC, which is 204 of 255, or about 80% opaque.
            tinyBackgroundLayer.setBackgroundColor(0xCCFFFFFF);
            contentViwe.addView(tinyBackgroundLayer, paramsBg);
        }
    }

    /**
     * A layer with this id already in the content view is reused rather than duplicated. Otherwise
     * a full-width layer of height 0 is created, so it takes no space until landscape.
     */
    private void initLanscapVideoWindow() {
        if (contentView == null) {
            contentView = (ViewGroup) CardVideoUtils.scanForActivity(getContext()).findViewById(android.R.id.content);
        }
        if (landscapVideoWindow == null) {
            landscapVideoWindow = (FrameLayout) contentView.findViewById(R.id.card_landscap_video_window);
            if (landscapVideoWindow == null) {
                landscapVideoWindow = new FrameLayout(getContext());
                landscapVideoWindow.setId(R.id.card_landscap_video_window);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);
                contentView.addView(landscapVideoWindow, params);
            }
        }
        // Moves the layer to the last child, so it is drawn above all other content. addView
        // without params reuses the layer's existing layout params, so its height survives the
        // move.
        int indexOfChild = contentView.indexOfChild(landscapVideoWindow);
        if (indexOfChild != contentView.getChildCount() - 1) {
            ViewUtils.removeFormParent(landscapVideoWindow);
            contentView.addView(landscapVideoWindow);
        }
    }

    public boolean floatLandscapWindow() {
        // Needs a recorded video view and a mode other than LANDSCAPE. In a release build it
        // returns true even when adding the view below failed.
        boolean canFlow = mPlayerMode != CardVideoWindowMode.LANDSCAPE && mVideoView != null;
        if (canFlow) {
            final View view = mVideoView;
            ViewParent currentParent = view.getParent();
            removeTinyBgLayer();
            initLanscapVideoWindow();
            if (landscapVideoWindow != currentParent) {
                ViewUtils.removeFormParent(view);
                try {
                    // The height is changed on the params object in place. The addView that
                    // follows requests a layout, which applies the new height.
                    ViewGroup.LayoutParams params = landscapVideoWindow.getLayoutParams();
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    landscapVideoWindow.addView(view);
                } catch (Exception e) {
                    CardLog.e(TAG, e);
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                }
                // The action bar is hidden only when the view actually moved into the layer.
                CardVideoUtils.hideActionBar(getContext());
            }
            CardLog.e("CardVideoPlayer", "floatLandscapWindow  ");
        }
        return canFlow;
    }

    public boolean floatNormalWindow() {
        ViewGroup videoContainerLayout = getVideoContainerLayout();
        // Both TINY and LANDSCAPE may return to portrait. A missing video view still returns true,
        // with nothing moved.
        boolean canFlow = mPlayerMode != CardVideoWindowMode.PORTRAIT;
        if (canFlow) {
            removeTinyBgLayer();
            final View view = mVideoView;
            if (view != null) {
                ViewParent currentParent = view.getParent();
                if (videoContainerLayout != currentParent) {
                    // Collapsing the landscape layer to height 0 keeps the empty layer from
                    // covering the screen after the video leaves it.
                    if (currentParent == landscapVideoWindow) {
                        ViewGroup.LayoutParams params = landscapVideoWindow.getLayoutParams();
                        params.height = 0;
                    }
                    ViewUtils.removeFormParent(view);
                    CardVideoUtils.showActionBar(getContext());
                    // addVideoView puts the view back in the inner container and records it again
                    // as mVideoView.
                    addVideoView(view, currentLocation);
                }
            }
            CardLog.e("CardVideoPlayer", "floatNormalWindow  ");
        }
        return canFlow;
    }

    @Override
    public void setCardVideoWindowManagerParent(PtrSimpleLayout ptrSimpleLayout) {
        this.managerParent = ptrSimpleLayout;
    }
}
