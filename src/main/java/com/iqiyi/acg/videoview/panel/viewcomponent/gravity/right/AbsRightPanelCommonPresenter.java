/*
 * Shared base for right-side panel presenters: it holds the context, the manager that hosts it and
 * a generic view, and forwards hide and init calls to that view. setManager has to run before
 * initPanel for the view to be registered for control updates, and RightPanelController calls them
 * in that order. No listener is given for the slide-in, while the slide-out listener hides the
 * panel once the animation ends.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right;

import android.content.Context;
import android.view.animation.Animation;

import com.iqiyi.acg.videocomponent.iface.ControlUpdater;

public class AbsRightPanelCommonPresenter<T> implements RightPanelPresenter {
    protected Context mContext;
    protected RightPanelManager mManager;
    protected IRightPanelCommonView<T> mView;
    /**
     * Shared listener returned by getRightOutListener; its only work is calling hidePanel when the
     * slide-out finishes.
     */
    Animation.AnimationListener outAnimationListener = new Animation.AnimationListener() {
        @Override // android.view.animation.Animation.AnimationListener
        public void onAnimationEnd(Animation animation) {
            AbsRightPanelCommonPresenter.this.hidePanel();
        }

        @Override // android.view.animation.Animation.AnimationListener
        public void onAnimationRepeat(Animation animation) {
        }

        @Override // android.view.animation.Animation.AnimationListener
        public void onAnimationStart(Animation animation) {
        }
    };

    @Override // com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelPresenter
    public Animation.AnimationListener getRightInListener() {
        // A null listener leaves the show animation without callbacks.
        return null;
    }

    @Override // com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelPresenter
    public Animation.AnimationListener getRightOutListener() {
        return this.outAnimationListener;
    }

    public AbsRightPanelCommonPresenter(Context context) {
        this.mContext = context;
    }

    @Override // com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelPresenter
    public void hidePanel() {
        IRightPanelCommonView<T> iRightPanelCommonView = this.mView;
        // Does nothing while no view has been assigned.
        if (iRightPanelCommonView != null) {
            iRightPanelCommonView.hideView();
        }
    }

    @Override // com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelPresenter
    public void initPanel() {
        IRightPanelCommonView<T> iRightPanelCommonView = this.mView;
        if (iRightPanelCommonView != null) {
            iRightPanelCommonView.initView();
        }
        RightPanelManager rightPanelManager = this.mManager;
        // Registration happens only for views that also implement ControlUpdater, and only when
        // the manager exposes a view registry.
        if (rightPanelManager != null && rightPanelManager.getViewRegistry() != null && (this.mView instanceof ControlUpdater)) {
            this.mManager.getViewRegistry().addControlUpdater((ControlUpdater) this.mView);
        }
    }

    @Override // com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelPresenter
    public void setManager(RightPanelManager rightPanelManager) {
        this.mManager = rightPanelManager;
    }
}
