/*
 * Binds block data to a template view model and drives its show and hide animations through the
 * engine's anim controller, adding a switch for ignoring clicks. Before either transition starts,
 * any animation the controller is running on the root view is cancelled. Hiding with a controller
 * and a view waits for the animation's end to do the real hide and only then tells the subclass
 * listener. Showing runs the base show first and then animates. Subclasses change the animators,
 * listeners and click handling through protected hooks that default to null or false.
 */
package org.teldetix.video.ivos.template.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.ViewModelRoot;
import org.teldetix.video.ivos.core.section.AbsSection;
import org.teldetix.video.ivos.core.section.SectionConfig;
import org.teldetix.video.ivos.template.TemplateEngine;
import org.teldetix.video.ivos.template.anim.AnimController;
import org.teldetix.video.ivos.template.data.block.BlockData;
import org.teldetix.video.ivos.template.data.ui.TemplateData;
import org.teldetix.video.ivos.template.event.ClickEvent;
import org.teldetix.video.ivos.template.event.TemplateClickListener;
import org.teldetix.video.ivos.template.impl.viewmodel.TemplateViewModel;

/**
 * 通用Section，已经实现了交互能力
 */
public class TemplateSection<VM extends TemplateViewModel>
        extends AbsSection<BlockData, VM>
        implements TemplateClickListener {
    /**
     * When true, onClick reports every click as handled and onHandleClickEvent is not called.
     */
    private boolean mIgnoreEvent = false;

    public TemplateSection(@NonNull IVOSContext context, @NonNull ViewModelRoot viewModelRoot, SectionConfig config) {
        super(context, viewModelRoot, config);
    }

    @Override
    protected void onPreHide(View rootView, boolean animate) {
        cancelLastAnim(rootView);
    }

    @Override
    protected void onPreShow(View rootView, boolean animate) {
        cancelLastAnim(rootView);
    }

    /**
     * Used by both onPreShow and onPreHide, so a new transition never starts while the controller
     * still animates the same root view. getEngine must return a TemplateEngine for this data, or
     * the cast throws ClassCastException.
     */
    private void cancelLastAnim(View rootView) {
        TemplateEngine engine = (TemplateEngine) mIVOSContext.getEngine(mData.getViewData());
        AnimController animController = engine.getAnimController();
        if (null != animController) {
            animController.cancel(rootView);
        }
    }

    /**
     * The hide animates only when both an anim controller and a view exist. The actual hide runs
     * from the animation's end callback; without a controller the view is hidden at once.
     */
    @Override
    protected void doHideAnim() {
        TemplateEngine engine = (TemplateEngine) mIVOSContext.getEngine(mData.getViewData());
        AnimController animController = engine.getAnimController();

        TemplateData viewData = (TemplateData) mViewModel.getViewData();
        View view = mViewModel.getViewHolder().getView();
        if ((animController != null) && (view != null)) {
            Animator.AnimatorListener hideListener = getHideAnimListener();
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The real hide runs before the subclass listener is told, so that listener
                    // already sees the view hidden. Only onAnimationEnd is forwarded to it; its
                    // other callbacks are never invoked.
                    doRealHide(view, true);
                    if (hideListener != null) {
                        hideListener.onAnimationEnd(animation);
                    }
                }
            };
            animController.hide(viewData.getId(), view, getCustomHideAnim(), listener);
        } else if (view != null) {
            doRealHide(view, false);
        }
    }

    /**
     * Hook for a listener told when the hide animation ends; null means nobody is told.
     */
    protected Animator.AnimatorListener getHideAnimListener() {
        return null;
    }

    /**
     * Hook for a custom hide animator; the value, null included, is passed to the controller
     * unchanged.
     */
    protected Animator getCustomHideAnim() {
        return null;
    }

    @Override
    public void doShowAnim() {
        // The base show runs first, so the view is shown even when there is no controller and
        // nothing is animated.
        super.doShowAnim();
        TemplateEngine engine = (TemplateEngine) mIVOSContext.getEngine(mData.getViewData());
        AnimController animController = engine.getAnimController();
        TemplateData viewData = mData.getViewData();
        View view = mViewModel.getViewHolder().getView();
        if ((animController != null) && (view != null)) {
            // Unlike hide, the subclass show listener goes straight to the controller, with no
            // extra work at the end.
            animController.show(viewData.getId(), view, getCustomShowAnim(), getShowAnimListener());
        }
    }

    protected Animator.AnimatorListener getShowAnimListener() {
        return null;
    }

    protected Animator getCustomShowAnim() {
        return null;
    }

    /**
     * Hook for subclasses; returning true marks the click as consumed. By default no click is
     * consumed.
     */
    protected boolean onHandleClickEvent(@NonNull View view, @NonNull ClickEvent event) {
        return false;
    }

    public void setIgnoreEvent(boolean ignoreEvent) {
        this.mIgnoreEvent = ignoreEvent;
    }

    @Override
    public final boolean onClick(@NonNull View view, @NonNull ClickEvent event) {
        // Short-circuit: while events are ignored this returns true without calling
        // onHandleClickEvent. The method is final, so subclasses change click behavior through
        // onHandleClickEvent.
        return mIgnoreEvent || onHandleClickEvent(view, event);
    }
}
