/*
 * Provides the base for video layers, which are FrameLayout views that inflate their own content
 * and react to player, layer and tap events from an ICardVideoView. initContentView only has an
 * effect after inflateContentView has produced a content view. It runs initViews, then init, and
 * only then adds that content to this layout. setCardVideoView supplies the video view that the
 * player, ability and event helpers read. Events leave the layer through the video view's event
 * listener, messages posted to mHandler land on the main thread in onHandleMessage, and static
 * helpers fade child views in and out.
 */
package org.velreren.basecard.common.video.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 视频layer, 其实是一个一个的view, 但为了定义自身渲染的方法所以定义为layer;
 * layer的功能, 自由组装, 可以放在videoWindow内外做到自由渲染和事件的接受;
 *
 */
public abstract class AbsVideoLayerView extends FrameLayout implements ICardVideoViewLayer {

    /**
     * 头部/底部布局的固定显示时间(毫秒)
     */
    protected static final int HEADER_FOOTER_FIXED_TIME = 5000;

    /**
     * Set by setCardVideoView. Until then getVideoPlayer returns null, hasAbility returns false
     * and performEvent sends nothing.
     */
    protected ICardVideoView mVideoView;

    /**
     * 处理需要的控制
     */
    protected Handler mHandler = getLayerHandler();

    /**
     * Taken from CardContext in the three-argument constructor. It turns resource names into ids
     * for findViewById and the name-based getStringResource overloads.
     */
    protected ResourcesToolForPlugin mResourcesTool;

    protected View mContentView;

    /**
     * Only the type-taking constructor sets this, after the whole chain has run. Layers built
     * through the AttributeSet constructors keep null, and getVideoLayerType returns that as is.
     */
    protected CardVideoLayerType type;

    /**
     * Chains through the private constructor to the three-argument one, so mResourcesTool is
     * already set when type is assigned.
     */
    public AbsVideoLayerView(Context context, CardVideoLayerType type) {
        this(context);
        this.type = type;
    }

    private AbsVideoLayerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public AbsVideoLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsVideoLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mResourcesTool = CardContext.getResourcesTool();
    }

    /**
     * Runs from the field initializer, before the constructor body assigns mResourcesTool and
     * before any subclass field is initialized, so an override must not rely on them.
     */
    protected Handler getLayerHandler() {
        return new LayerHandler(Looper.getMainLooper());
    }

    @Override
    public void inflateContentView() {
        // A layout id of 0 skips inflation and leaves mContentView null, so initContentView then
        // does nothing.
        int resId = getLayoutId();
        if (resId != 0) {
            // Inflating against this layout gives the content FrameLayout layout params without
            // attaching it. initContentView adds it once the subclass has bound its children.
            try {
                //不加到根节点里面
                mContentView = LayoutInflater.from(getContext())
                        .inflate(resId, this, false);
            } catch (Exception e) {
                // Inflation failures are rethrown only in debug builds. Otherwise they are
                // swallowed and the layer stays empty.
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }
    }

    @Override
    public void initContentView() {
        // initViews and init run before addView, so subclasses bind children while the content is
        // still detached from this layout.
        if (mContentView != null) {
            initViews(mContentView);
            init();
            addView(mContentView);
        }
    }

    @Override
    public boolean performViewListener() {
        return false;
    }

    @Override
    public void setCardVideoView(ICardVideoView videoView) {
        this.mVideoView = videoView;
    }

    @Override
    public void init() {
    }

    protected ICardVideoPlayer getVideoPlayer() {
        return mVideoView != null ? mVideoView.getVideoPlayer() : null;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public int getViewVisibility() {
        return getVisibility();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    @Override
    public <T> T findViewById(String idStr) {
        // The id is looked up by resource name through mResourcesTool inside the content view, not
        // inside this FrameLayout.
        return ViewUtils.findViewById(mContentView, mResourcesTool, idStr);
    }

    public static void goneView(View view) {
        ViewUtils.goneView(view);
    }

    public static void goneViews(View... views) {
        ViewUtils.goneViews(views);
    }

    public static void visibileView(View view) {
        ViewUtils.visibileView(view);
    }

    public static void visibileViews(View... views) {
        ViewUtils.visibileViews(views);
    }

    /**
     * LayerHandler calls this on the main thread for each non-null message; the default ignores
     * it.
     */
    protected void onHandleMessage(Message msg) {

    }

    /**
     * 抽象方法
     *
     * @return LayoutId
     */
    protected abstract int getLayoutId();

    /**
     * 抽象方法
     */
    protected abstract void initViews(View contentView);

    protected boolean hasAbility(int ability) {
        // With no video view set, every ability is reported as missing.
        return mVideoView == null ? false : mVideoView.hasAbility(ability);
    }

    protected String getStringResource(String resourceName) {
        // The name is first turned into an id by mResourcesTool, then read from this view's
        // context resources.
        return getContext().getResources().getString((mResourcesTool.getResourceIdForString(resourceName)));
    }

    protected String getStringResource(@StringRes int stringId) {
        return getContext().getResources().getString(stringId);
    }

    protected String getStringResource(String resourceName, Object... objs) {
        return getContext().getResources().getString(mResourcesTool.getResourceIdForString(resourceName), objs);
    }

    protected String getStringResource(@StringRes int stringId, Object... objs) {
        return getContext().getResources().getString(stringId, objs);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // Only action code 769 is forwarded, to onStart; every other player action is ignored
        // here.
        switch (action.what) {
            case 769:
                onStart();
                break;
            default:
                break;
        }
    }

    protected void onStart() {

    }

    @Override
    public boolean onBackKeyPressed() {
        return false;
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer layer, View view, CardVideoLayerAction action) {
    }

    @Override
    public CardVideoLayerAction getLayerAction(int what) {
        // Each call builds a fresh action with only what set, and callers fill any other fields.
        CardVideoLayerAction action = new CardVideoLayerAction();
        action.what = what;
        return action;
    }

    @Override
    public CardVideoLayerType getVideoLayerType() {
        return type;
    }

    @Override
    public boolean onSingleTap(View view) {
        return false;
    }

    /**
     * Sends nothing unless the video view, its event listener and the base event data all exist.
     * object becomes the event's obj, and the bundle is attached only when non-null. The video
     * view is passed as the source with a null second argument.
     */
    protected void performEvent(int actionId, Object object, Bundle bundle) {
        if (mVideoView != null) {
            ICardVideoEventListener listener = mVideoView.getVideoEventListener();
            if (listener != null) {
                CardVideoEventData eventData = createBaseEventData(actionId);
                if (eventData != null) {
                    eventData.obj = object;
                    if (bundle != null) {
                        eventData.setOther(bundle);
                    }
                    listener.onVideoEvent(mVideoView, null, eventData);
                }
            }
        }
    }

    protected CardVideoEventData createBaseEventData(int what) {
        return CardVideoDataUtils.createBaseEventData(what, mVideoView);
    }

    /**
     * View显示, 消失动画
     *
     * @param animView     动画View
     * @param isIn         是否进入
     * @param durationTime 动画时间
     */
    protected static void animationInOrOut(
            final View animView, boolean isIn, long durationTime) {
        // Example with the 300 ms overload: a GONE view faded in is set to alpha 0, made VISIBLE
        // and animated to alpha 1. A VISIBLE view at alpha 1 is left as it is, and a view that is
        // not VISIBLE is never faded out.
        if (animView != null) {
            // Fade-in runs from a non-visible state starting at alpha 0, or from the current alpha
            // of a partly faded view. The listener is cleared before alpha() cancels a running
            // fade-out, so that fade-out cannot set GONE.
            if (isIn && (animView.getVisibility() != View.VISIBLE || animView.getAlpha() < 1f)) {
                if (animView.getVisibility() != View.VISIBLE) {
                    animView.setAlpha(0f);
                }
                animView.setVisibility(View.VISIBLE);
                animView.animate().setListener(null).alpha(1f).setDuration(durationTime);
            } else if (!isIn && (animView.getVisibility() == View.VISIBLE)) {
                // The listener that sets GONE at the end is cached in the view's tag and reused on
                // later fade-outs. The tag must therefore be empty or hold an
                // AnimatorListenerAdapter, or this cast throws ClassCastException.
                AnimatorListenerAdapter animatorListenerAdapter = (AnimatorListenerAdapter) animView.getTag();
                if (animatorListenerAdapter == null) {
                    animatorListenerAdapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animView.setVisibility(View.GONE);
                        }
                    };
                    animView.setTag(animatorListenerAdapter);
                }
                animView.animate().alpha(0f).setDuration(durationTime).setListener(animatorListenerAdapter);
            }
        }
    }

    protected static void animationInOrOut(final View animView, boolean isIn) {
        animationInOrOut(animView, isIn, 300L);
    }

    // 由这几种暂停原因导致的暂停视为冻结
    protected boolean freezeByPauseAction(CardVideoPlayerAction action) {
        // True only when arg1 equals one of these four pause codes; what and the other fields are
        // not checked.
        return action.arg1 == 7002
                || action.arg1 == 7000
                || action.arg1 == 7003
                || action.arg1 == 7004;
    }

    /**
     * 在主线程处理消息
     */
    protected class LayerHandler extends Handler {

        public LayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Handler's own handleMessage does nothing, so each non-null message reaches the
            // layer's onHandleMessage. As an inner class, this handler keeps a reference to its
            // layer.
            if (msg != null) {
                onHandleMessage(msg);
            }
        }
    }

}
