/*
 * Plays card reaction animations: a Lottie animation floated over a target view in an overlay on
 * the Activity content area, and four-step ScaleAnimation chains pivoted on the view's center.
 * playAgreeAnimation starts a scale chain and then calls playAnimation, while
 * playDisAgreeAnimation runs only a scale chain. Each chain is a queue that its listener proxy
 * drains one step at a time, starting the next step when the previous one ends and reporting the
 * end to the caller's listener once the queue is empty. The view's tag under TAG_ID links it to
 * its live Lottie view, so a repeat call restarts that view instead of adding another overlay.
 */
package org.velreren.basecard.v3.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Queue;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.card.v3.R;

public class CardLottieAnimationView extends LottieAnimationView {

    private static final String TAG = "CardLottieAnimationView";

    /**
     * Tag key shared by all instances. It is 0 until the first instance is constructed, and from
     * then on it holds R.id.tag.
     */
    private static int TAG_ID = 0;

    public CardLottieAnimationView(Context context) {
        this(context, null);
    }

    public CardLottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the first constructed instance writes the key; later constructions find it non-zero
        // and leave it alone.
        if (TAG_ID == 0) {
            TAG_ID = R.id.tag;
        }
    }

    /**
     * With removeOnEnd true, the listener is wrapped in a proxy that forwards every callback and
     * unregisters itself from this view when the animation ends, so it fires for one run only.
     * Otherwise the listener is added as is and stays registered. The proxy holds both the
     * listener and this view weakly, so the caller must keep its own reference to the listener for
     * callbacks to arrive.
     */
    public void addAnimatorListener(final Animator.AnimatorListener listener, boolean removeOnEnd) {
        if (removeOnEnd) {
            Animator.AnimatorListener animatorListener = new AnimatorListenerProxy(listener, this) {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Forward to the wrapped listener first, then unregister. If this view has
                    // already been collected, there is nothing to remove.
                    super.onAnimationEnd(animation);
                    CardLottieAnimationView host = obtainHost();
                    if (host != null) {
                        host.removeAnimatorListener(this);
                    }
                }
            };
            addAnimatorListener(animatorListener);
        } else {
            addAnimatorListener(listener);
        }
    }

    /**
     * Builds a fresh queue on every call, because playing a chain polls the steps out of it. Scale
     * runs 1 → 1.28 → 0.98 → 1.08 → 1 on both axes around the view's center, taking 120 + 120 +
     * 160 + 200 = 600 ms in total. playDisAgreeAnimation uses this queue.
     */
    private static Queue<ScaleAnimation> getAgreeAnimation() {
        Queue<ScaleAnimation> animationQueue = new ArrayDeque<>(4);
        ScaleAnimation animation1 = new ScaleAnimation(1, 1.28f, 1, 1.28f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation1.setDuration(120);

        ScaleAnimation animation2 = new ScaleAnimation(1.28f, 0.98f, 1.28f, 0.98f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation2.setDuration(120);

        ScaleAnimation animation3 = new ScaleAnimation(0.98f, 1.08f, 0.98f, 1.08f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation3.setDuration(160);

        ScaleAnimation animation4 = new ScaleAnimation(1.08f, 1, 1.08f, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation4.setDuration(200);

        animationQueue.add(animation1);
        animationQueue.add(animation2);
        animationQueue.add(animation3);
        animationQueue.add(animation4);

        return animationQueue;
    }

    /**
     * Same four-step shape with a smaller swing, 1 → 1.2 → 0.92 → 1.08 → 1, also 600 ms in total;
     * playAgreeAnimation uses this queue.
     */
    public static Queue<ScaleAnimation> getDisagreeAnimationQueue() {
        Queue<ScaleAnimation> animationQueue = new ArrayDeque<>(4);
        ScaleAnimation animation1 = new ScaleAnimation(1, 1.2f, 1, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation1.setDuration(120);

        ScaleAnimation animation2 = new ScaleAnimation(1.2f, 0.92f, 1.2f, 0.92f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation2.setDuration(120);

        ScaleAnimation animation3 = new ScaleAnimation(0.92f, 1.08f, 0.92f, 1.08f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation3.setDuration(160);

        ScaleAnimation animation4 = new ScaleAnimation(1.08f, 1, 1.08f, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation4.setDuration(200);

        animationQueue.add(animation1);
        animationQueue.add(animation2);
        animationQueue.add(animation3);
        animationQueue.add(animation4);

        return animationQueue;
    }


    /**
     * Starts the scale chain on view and, in the same call, the Lottie overlay through
     * playAnimation, so both run at once. listener receives only the scale chain's events;
     * playAnimation is given null, so the Lottie run reports to no listener.
     */
    public static void playAgreeAnimation(final ViewGroup root, final View view, String jsonAnim, int width, int height, final Animator.AnimatorListener listener) {
        DebugLog.i("CardLottieAnimationView", "startAgreeAnimation", 5);

        // Polling removes the first step; the proxy later drains the remaining three from this
        // same queue.
        Queue<ScaleAnimation> aniamtionQueue = getDisagreeAnimationQueue();
        ScaleAnimation animation = aniamtionQueue.poll();
        if (animation != null) {
            AnimationListenerProxy proxy = new AnimationListenerProxy(listener, null) {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Every step uses this same proxy as its listener, so this fires once per
                    // step, four times per chain, each time passing null in place of an Animator.
                    Animator.AnimatorListener animatorListener = obtainTarget();
                    if (animatorListener != null) {
                        animatorListener.onAnimationStart(null);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Resets the finished step and detaches its listener so that it no longer
                    // refers back to the proxy.
                    if (animation != null) {
                        animation.reset();
                        animation.setAnimationListener(null);
                    }
                    Queue<ScaleAnimation> queue = obtainAnimationQueue();
                    // An empty queue means the last step (1.08 → 1) has finished and the view is
                    // back at its normal size.
                    ScaleAnimation nextAnimation = queue != null ? queue.poll() : null;
                    if (nextAnimation != null) {
                        nextAnimation.setAnimationListener(this);
                        View targetView = obtainTargetView();
                        if (targetView != null) {
                            targetView.startAnimation(nextAnimation);
                        }
                    } else {
                        // Reached once per chain, after the fourth step; the caller's
                        // onAnimationEnd receives null instead of an Animator.
                        Animator.AnimatorListener animatorListener = obtainTarget();
                        if (animatorListener != null) {
                            animatorListener.onAnimationEnd(null);
                        }
                    }
                }
            }.setTargetView(view).setAnimationQueue(aniamtionQueue);
            animation.setAnimationListener(proxy);
            view.startAnimation(animation);
        }

        // Runs right after the first scale step has been started, not after the chain ends.
        playAnimation(root, view, jsonAnim, width, height, null);
    }

    /**
     * Plays only the four-step scale chain on v, built from getAgreeAnimation. listener is told of
     * each step's start and, once, of the chain's end; no Lottie overlay is created.
     */
    public static void playDisAgreeAnimation(View v, Animator.AnimatorListener listener) {
        DebugLog.i("CardLottieAnimationView", "startDisAgreeAnimation", 5);

        Queue<ScaleAnimation> aniamtionQueue = getAgreeAnimation();
        ScaleAnimation animation = aniamtionQueue.poll();
        if (animation != null) {
            AnimationListenerProxy proxy = new AnimationListenerProxy(listener, null) {
                @Override
                public void onAnimationStart(Animation animation) {
                    Animator.AnimatorListener animatorListener = obtainTarget();
                    if (animatorListener != null) {
                        animatorListener.onAnimationStart(null);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animation != null) {
                        animation.reset();
                        animation.setAnimationListener(null);
                    }
                    Queue<ScaleAnimation> queue = obtainAnimationQueue();
                    ScaleAnimation nextAnimation = queue != null ? queue.poll() : null;
                    if (nextAnimation != null) {
                        nextAnimation.setAnimationListener(this);
                        View targetView = obtainTargetView();
                        if (targetView != null) {
                            targetView.startAnimation(nextAnimation);
                        }
                    } else {
                        Animator.AnimatorListener animatorListener = obtainTarget();
                        if (animatorListener != null) {
                            animatorListener.onAnimationEnd(null);
                        }
                    }
                }
            }.setTargetView(v).setAnimationQueue(aniamtionQueue);
            animation.setAnimationListener(proxy);
            v.startAnimation(animation);
        }
    }

    /**
     * Shows jsonAnim in a width × height Lottie view centered on view, inside a full-size overlay
     * added to the Activity's content view. When the animation ends, the overlay is removed and
     * view's tag is cleared. root's visible rectangle limits the overlay: once view leaves it, or
     * an ancestor of root stops being visible, the overlay hides itself. Any throwable is rethrown
     * in debug builds; otherwise listener is told the animation ended.
     */
    public static void playAnimation(final ViewGroup root, final View view, String jsonAnim, int width, int height, final Animator.AnimatorListener listener) {
        try {
            // Without an Activity there is no content view to host the overlay, and the method
            // returns without notifying listener.
            if (! (view.getContext() instanceof Activity)) {
                return;
            }
            final ViewGroup rootTemp = (ViewGroup) (((Activity) view.getContext()).findViewById(android.R.id.content));
            // A non-null tag means a Lottie view for this view is still attached. If no instance
            // exists yet, TAG_ID is still 0 at this point and the lookup finds nothing; the
            // constructor call below sets the key before it is used to store the tag.
            CardLottieAnimationView animationView = (CardLottieAnimationView) view.getTag(TAG_ID);

            if (animationView != null) {
                // Rewinds the existing animation to its start and keeps it playing, rather than
                // stacking a second overlay.
                animationView.setProgress(0);
                animationView.resumeAnimation();
                CardLog.d("CardLottieAnimationView", "(((ButtonView) view).getFirstIcon()).isAnimating()");
                return;
            }

            final Rect rectOri = new Rect();
            final Rect rectCur = new Rect();
            // rectOri records where view sat on screen when the animation started; every frame is
            // compared against it.
            view.getGlobalVisibleRect(rectOri);

            FrameLayout.LayoutParams relLayoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            final Rect disRect = new Rect();
            // disRect, the visible area of root, is the region view must stay inside for the
            // overlay to keep drawing.
            root.getGlobalVisibleRect(disRect);

            animationView = new CardLottieAnimationView(view.getContext());
            // Overlay that tracks view. On each draw it either hides itself or shifts its content
            // by how far view has moved since the start.
            FrameLayout frameLayout = new FrameLayout(view.getContext()) {

                @Override
                protected void dispatchDraw(Canvas canvas) {
                    try {
                        view.getGlobalVisibleRect(rectCur);
                        boolean needRemove = false;
                        // Hides the overlay when view's current rectangle is not wholly inside
                        // root's visible rectangle, or when any ancestor of root is not VISIBLE.
                        if (!disRect.contains(rectCur) || isViewCovered(root)) {
                            try {
                                setVisibility(GONE);
                                // Clearing the tag lets the next playAnimation call build a new
                                // overlay instead of resuming this hidden one.
                                view.setTag(TAG_ID, null);
                                if (CardContext.isDebug()) {
                                    CardLog.d(TAG, "removeView " + disRect);
                                }
                            } catch (Exception e) {
                                CardLog.e(TAG, e);
                            }
                            needRemove = true;
                            if (CardContext.isDebug()) {
                                CardLog.d(TAG, "isViewCovered " + isViewCovered(root));
                            }
                        }
                        if (!needRemove) {
                            // Shifts the drawing by view's movement since the start. For example,
                            // if view has scrolled 30 px up, rectCur.top − rectOri.top = −30, and
                            // the animation is drawn 30 px higher so it stays on view.
                            canvas.translate(rectCur.left - rectOri.left, rectCur.top - rectOri.top);
                            // Requests another draw so that the offset is recomputed every frame
                            // while the overlay is visible.
                            invalidate();
                        }
                        super.dispatchDraw(canvas);
                    } catch (Exception e) {
                        // Drawing errors are rethrown only in debug builds; in release builds that
                        // frame's drawing is skipped silently.
                        if (CardContext.isDebug()) {
                            throw e;
                        }
                    }
                }
            };

            // The overlay spans the whole content view. The tag set next marks view as having a
            // live animation.
            rootTemp.addView(frameLayout, relLayoutParams);
            view.setTag(TAG_ID, animationView);
            // rectOri is in screen coordinates, while the margins below are relative to the
            // content view, so the content view's top offset is subtracted from the vertical
            // margin.
            int heightRoot = rootTemp.getTop();

            FrameLayout.LayoutParams layoutParamsAni = new FrameLayout.LayoutParams(width, height);
            // Centers the animation box on view. For example, rectOri.top 500, view height 40,
            // animation height 100 and content top 0 give 500 + (−100 + 40) / 2 − 0 = 470, so the
            // 100 px box spans 470–570 around the view's 500–540.
            layoutParamsAni.topMargin = rectOri.top + (-height + view.getMeasuredHeight()) / 2 - heightRoot;
            layoutParamsAni.leftMargin = rectOri.left + (-width + view.getMeasuredWidth()) / 2;
            frameLayout.addView(animationView, layoutParamsAni);

            animationView.setAnimation(jsonAnim);
            // On end, after forwarding to listener, the proxy removes the overlay from the content
            // view and clears view's tag. All of these are held weakly, and any that has already
            // been collected is skipped.
            AnimatorListenerProxy proxy = new AnimatorListenerProxy(listener, null) {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ViewGroup container = obtainContainer();
                    if (container != null) {
                        View child = obtainContainerChild();
                        if (child != null) {
                            container.removeView(child);
                        }
                    }
                    View target = obtainTargetView();
                    if (target != null) {
                        target.setTag(TAG_ID, null);
                    }
                }
            }.setContainerView(rootTemp).setTargetView(view).setContainerChild(frameLayout);
            animationView.addAnimatorListener(proxy);
            animationView.playAnimation();
        } catch (Throwable t) {
            // Debug builds surface the failure. Release builds treat it as a finished animation,
            // so the caller's end handling still runs.
            if (CardContext.isDebug()) {
                throw t;
            }
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }

    /**
     * Walks up from view's parent through each ViewGroup ancestor and returns true at the first
     * one that is not VISIBLE. view's own visibility is not checked, and a view with no ViewGroup
     * parent gives false.
     */
    public static boolean isViewCovered(View view) {
        while (view.getParent() instanceof ViewGroup) {
            ViewGroup currentParent = (ViewGroup) view.getParent();
            if (currentParent.getVisibility() != VISIBLE) {
                return true;
            }
            view = currentParent;
        }
        return false;
    }

    /**
     * Animator listener that forwards each of the four callbacks to a weakly held listener and
     * drops them once that listener is collected. The optional host, target, container and child
     * references let subclasses act on those views at the end without keeping them alive.
     */
    protected static class AnimatorListenerProxy implements Animator.AnimatorListener {
        protected WeakReference<Animator.AnimatorListener> mRef;
        protected WeakReference<CardLottieAnimationView> mHostRef;

        protected WeakReference<View> mViewRef;
        protected WeakReference<ViewGroup> mContainerRef;
        protected WeakReference<View> mChildRef;

        /**
         * Both weak references are created even for null arguments; obtainTarget and obtainHost
         * then simply return null.
         */
        public AnimatorListenerProxy(Animator.AnimatorListener listener, CardLottieAnimationView host) {
            mRef = new WeakReference<>(listener);
            mHostRef = new WeakReference<>(host);
        }

        public AnimatorListenerProxy setTargetView(View targetView) {
            mViewRef = new WeakReference<>(targetView);
            return this;
        }

        public AnimatorListenerProxy setContainerView(ViewGroup viewGroup) {
            mContainerRef = new WeakReference<>(viewGroup);
            return this;
        }

        public AnimatorListenerProxy setContainerChild(View view) {
            mChildRef = new WeakReference<>(view);
            return this;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            Animator.AnimatorListener animatorListener = obtainTarget();
            if (animatorListener != null) {
                animatorListener.onAnimationStart(animation);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Animator.AnimatorListener animatorListener = obtainTarget();
            if (animatorListener != null) {
                animatorListener.onAnimationEnd(animation);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Animator.AnimatorListener animatorListener = obtainTarget();
            if (animatorListener != null) {
                animatorListener.onAnimationCancel(animation);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            Animator.AnimatorListener animatorListener = obtainTarget();
            if (animatorListener != null) {
                animatorListener.onAnimationRepeat(animation);
            }
        }

        /**
         * Each obtain method returns null if its setter was never called or the referent has been
         * collected, so callers must null-check the result.
         */
        protected Animator.AnimatorListener obtainTarget() {
            return mRef != null ? mRef.get() : null;
        }

        protected View obtainTargetView() {
            return mViewRef != null ? mViewRef.get() : null;
        }

        protected CardLottieAnimationView obtainHost() {
            return mHostRef != null ? mHostRef.get() : null;
        }

        protected ViewGroup obtainContainer() {
            return mContainerRef != null ? mContainerRef.get() : null;
        }

        protected View obtainContainerChild() {
            return mChildRef != null ? mChildRef.get() : null;
        }
    }

    /**
     * Animation listener whose three callbacks do nothing by default. Subclasses override them and
     * use the weak references and the queue to chain steps.
     */
    protected static class AnimationListenerProxy implements Animation.AnimationListener {
        protected WeakReference<Animator.AnimatorListener> mListenerRef;
        protected WeakReference<CardLottieAnimationView> mHostRef;

        protected WeakReference<View> mViewRef;
        protected WeakReference<Queue<ScaleAnimation>> mQueueRef;
        /**
         * Strong copy of the queue, set in setAnimationQueue. It keeps mQueueRef from clearing
         * while this proxy is reachable.
         */
        private Queue<ScaleAnimation> mQueue;


        public AnimationListenerProxy(Animator.AnimatorListener listener, CardLottieAnimationView host) {
            mListenerRef = new WeakReference<>(listener);
            mHostRef = new WeakReference<>(host);
        }

        public AnimationListenerProxy setTargetView(View targetView) {
            mViewRef = new WeakReference<>(targetView);
            return this;
        }

        public AnimationListenerProxy setAnimationQueue(Queue<ScaleAnimation> queue) {
            mQueue = queue;
            mQueueRef = new WeakReference<>(queue);
            return this;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        protected Animator.AnimatorListener obtainTarget() {
            return mListenerRef != null ? mListenerRef.get() : null;
        }

        protected View obtainTargetView() {
            return mViewRef != null ? mViewRef.get() : null;
        }

        protected CardLottieAnimationView obtainHost() {
            return mHostRef != null ? mHostRef.get() : null;
        }

        protected Queue<ScaleAnimation> obtainAnimationQueue() {
            return mQueueRef != null ? mQueueRef.get() : null;
        }
    }
}
