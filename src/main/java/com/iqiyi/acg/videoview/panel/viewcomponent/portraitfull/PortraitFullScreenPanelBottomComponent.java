/*
 * Controls the bottom panel of the portrait full-screen player and sits between a PlayerInfoHost
 * and a bottom panel view. The view calls in with user actions (seek, like, comment, follow,
 * collection, rotate) and the component passes each one to the host, the host's player controller
 * or the host's click listener. When the host or controller is absent it returns 0, false or an
 * empty string. initComponent, called directly or through configureComponent, must run before
 * show, hide and the update methods, because those use the current view without a null check.
 * release sets a volatile flag that turns many methods into early returns, then drops the view.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.portraitfull;

import com.iqiyi.acg.videoview.panel.PlayerInfoHost;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.IViewComponentContract$IPanelComponentView;
import com.iqiyi.acg.videoview.panel.viewcomponent.portrait.IPortraitComponentContract;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.PortraitBottomConfigBuilder;

public class PortraitFullScreenPanelBottomComponent implements
        IPortraitComponentContract.IPortraitFullScreenPanelBottomComponent<IPortraitComponentContract.IPortraitPanelBottomComponentView<?>> {
    /**
     * Set once in the constructor; the forwarding methods null-check it before each use, and
     * initComponent returns early without it.
     */
    private PlayerInfoHost mIPortraitComponentCallback;
    /**
     * The view currently bound to this component, either the cached default or one passed to
     * initComponent; it is null before the first init and after release.
     */
    private IPortraitComponentContract.IPortraitPanelBottomComponentView mIPortraitPanelBottomComponentView;
    /**
     * Cached default view built by getDefaultView; it is cleared when a caller-supplied view
     * replaces it, so a released instance is never handed out again.
     */
    private IPortraitComponentContract.IPortraitPanelBottomComponentView<?> mDefaultView;
    /**
     * Volatile so that a release on one thread is seen by other threads; nothing sets it back to
     * true, so a released instance stays inert.
     */
    private volatile boolean mIsActive = true;

    public PortraitFullScreenPanelBottomComponent(PlayerInfoHost icb) {
        this.mIPortraitComponentCallback = icb;
    }

    /**
     * Synchronized so concurrent first calls create only one default view, which is built on the
     * host's bottom container.
     */
    private synchronized IPortraitComponentContract.IPortraitPanelBottomComponentView<?> getDefaultView() {
        if (mDefaultView == null) {
            mDefaultView = new PortraitFullBottomPanelView(mIPortraitComponentCallback.getBottomContainer());
        }
        return mDefaultView;
    }

    @Override
    public void changeToLandscape() {
        if (!mIsActive) {
            return;
        }

        if (getPlayerComponentClickListener() != null) {
            // Builds a portrait spec from a fixed constant and reports it with no payload; the
            // listener decides how to react.
            long retrunSpec = ComponentSpec.makePortraitComponentSpec(33554432L);
            getPlayerComponentClickListener().onPlayerComponentClicked(retrunSpec, null);
        }
    }

    @Override
    public void followAuthor() {
        if (mIPortraitComponentCallback != null && mIPortraitComponentCallback.getPlayerController() != null) {
            mIPortraitComponentCallback.getPlayerController().followAuthor();
        }
    }

    @Override
    public long getBufferLength() {
        // Returns 0 once released or when there is no host; position and duration below follow the
        // same rule.
        if (mIsActive && mIPortraitComponentCallback != null) {
            return mIPortraitComponentCallback.getBufferLength();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (mIsActive && mIPortraitComponentCallback != null) {
            return mIPortraitComponentCallback.getCurrentPosition();
        }

        return 0;
    }

    @Override
    public long getDuration() {
        if (mIsActive && mIPortraitComponentCallback != null) {
            return mIPortraitComponentCallback.getDuration();
        }
        return 0;
    }

    @Override
    public IPlayerComponentClickListener getPlayerComponentClickListener() {
        if (mIPortraitComponentCallback != null) {
            return mIPortraitComponentCallback.getPlayerComponentClickListener();
        }
        return null;
    }

    @Override
    public String getTitle() {
        // Returns an empty string rather than null when there is no controller, so callers can
        // display the result directly.
        if (mIPortraitComponentCallback != null && mIPortraitComponentCallback.getPlayerController() != null) {
            return mIPortraitComponentCallback.getPlayerController().getVideoTitle();
        }
        return "";
    }

    @Override
    public String getVideoUpdateTitle() {
        if (mIPortraitComponentCallback != null && mIPortraitComponentCallback.getPlayerController() != null) {
            return mIPortraitComponentCallback.getPlayerController().getVideoUpdateTitle();
        }
        return "";
    }

    @Override
    public boolean hasNextPlayData() {
        if (mIPortraitComponentCallback != null && mIPortraitComponentCallback.getPlayerController() != null) {
            return mIPortraitComponentCallback.getPlayerController().hasNextPlayData();
        }
        return false;
    }

    @Override
    public void hideComponent() {
        if (!mIsActive) {
            return;
        }
        mIPortraitPanelBottomComponentView.hide();
    }

    @Override
    public boolean isHasMultiPlayData() {
        if (mIPortraitComponentCallback != null && mIPortraitComponentCallback.getPlayerController() != null) {
            return mIPortraitComponentCallback.getPlayerController().hasMultiPlayData();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (mIsActive && mIPortraitComponentCallback != null) {
            return mIPortraitComponentCallback.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isShowing() {
        // Once released, returns false without touching the view, which release has set to null.
        if (mIsActive) {
            return mIPortraitPanelBottomComponentView.isShowing();
        }
        return false;
    }

    @Override
    public boolean isVideoVertical() {
        if (mIPortraitComponentCallback != null && mIPortraitComponentCallback.getPlayerController() != null) {
            return mIPortraitComponentCallback.getPlayerController().isVideoVertical();
        }
        return false;
    }

    @Override
    public void onChangeProgressFromUser(int progress) {
        // The host is updated even after release, but the view's progress is not, because
        // updateProgress returns early when inactive.
        if (mIPortraitComponentCallback != null) {
            mIPortraitComponentCallback.setCurrentState(progress);
        }
        updateProgress(progress);
    }

    @Override
    public void onCollectionClicked(Object data) {
        if (getPlayerComponentClickListener() != null) {
            // Reports a collection click using a spec built from two fixed constants, with the
            // clicked item as the payload.
            getPlayerComponentClickListener().onPlayerComponentClicked(ComponentSpec.makeComponentSpec(4611686018427387904L, 65536L), data);
        }
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        if (!mIsActive) {
            return;
        }
        mIPortraitPanelBottomComponentView.onConfigurationChanged(isLandscape);
    }

    @Override
    public void onStartToSeek(int progress) {
        // Unlike onStopToSeek, this is not gated on the active flag, so a seek can start on a
        // released component.
        if (mIPortraitComponentCallback != null) {
            mIPortraitComponentCallback.onStartToSeek(progress);
        }
    }

    @Override
    public void onStopToSeek(int progress) {
        if (!mIsActive || mIPortraitComponentCallback == null) {
            return;
        }

        mIPortraitComponentCallback.onStopToSeek(progress);
    }

    @Override
    public void playOrPause(boolean isPlaying) {
        if (!mIsActive) {
            return;
        }

        if (mIPortraitComponentCallback != null) {
            mIPortraitComponentCallback.setFullscreenMode(isPlaying);
        }
    }

    @Override
    public void release() {
        // The flag is cleared first so that calls arriving afterwards return early instead of
        // reaching the view that is nulled below.
        mIsActive = false;
        // The null check makes a second release a no-op.
        if (mIPortraitPanelBottomComponentView != null) {
            mIPortraitPanelBottomComponentView.release();
            mIPortraitPanelBottomComponentView = null;
        }
    }

    @Override
    public void showComponent() {
        if (!mIsActive) {
            return;
        }
        mIPortraitPanelBottomComponentView.show();
    }

    @Override
    public void showRightPanel(int rightSpec) {
        if (mIPortraitComponentCallback != null) {
            mIPortraitComponentCallback.showRightPanel(rightSpec);
        }
    }

    @Override
    public void toBuyFunVip() {
        if (mIPortraitComponentCallback != null && mIPortraitComponentCallback.getPlayerController() != null) {
            mIPortraitComponentCallback.getPlayerController().toBuyFunVip();
        }
    }

    @Override
    public void toComment() {
        if (mIPortraitComponentCallback != null && mIPortraitComponentCallback.getPlayerController() != null) {
            mIPortraitComponentCallback.getPlayerController().toComment();
        }
    }

    @Override
    public void toContentDetail() {
        if (mIPortraitComponentCallback != null && mIPortraitComponentCallback.getPlayerController() != null) {
            mIPortraitComponentCallback.getPlayerController().toContentDetail();
        }
    }

    @Override
    public void toUserDetail(int friendUid) {
        if (mIPortraitComponentCallback != null && mIPortraitComponentCallback.getPlayerController() != null) {
            mIPortraitComponentCallback.getPlayerController().toUserDetail(friendUid);
        }
    }

    @Override
    public void toggleLike() {
        if (mIPortraitComponentCallback != null && mIPortraitComponentCallback.getPlayerController() != null) {
            mIPortraitComponentCallback.getPlayerController().toggleLike();
        }
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        if (!mIsActive) {
            return;
        }
        mIPortraitPanelBottomComponentView.updatePlayBtnState(isPlaying);
    }

    @Override
    public void updateProgress(long position) {
        if (!mIsActive) {
            return;
        }
        mIPortraitPanelBottomComponentView.updateProgress(position);
    }

    @Override
    public void configureComponent(long spec, IPortraitComponentContract.IPortraitPanelBottomComponentView<?> view) {
        // The same view only gets the new spec. Any other view, including null, goes through
        // initComponent and is rebound first. For example, configureComponent(spec, null) while
        // the default view is current still calls initComponent, which keeps that default without
        // releasing it.
        if (mIPortraitPanelBottomComponentView != null && mIPortraitPanelBottomComponentView == view) {
            mIPortraitPanelBottomComponentView.modifyConfig(spec);
        } else {
            initComponent(spec, view);
            mIPortraitPanelBottomComponentView.modifyConfig(spec);
        }
    }

    @Override
    public void initComponent(long spec, IPortraitComponentContract.IPortraitPanelBottomComponentView<?> view) {
        // Without a host nothing is rebound and the current view is left as it was.
        if (mIPortraitComponentCallback == null) {
            return;
        }

        if (view == null) {
            // A null view means the default is wanted. The current view is released only if it is
            // a caller-supplied one; the cached default is kept and reused.
            if (mIPortraitPanelBottomComponentView != mDefaultView && mIPortraitPanelBottomComponentView != null) {
                mIPortraitPanelBottomComponentView.release();
            }
            mIPortraitPanelBottomComponentView = getDefaultView();
        } else {
            // A new caller-supplied view releases the old one. If the old one was the default, the
            // cache is dropped so a later null request builds a fresh default.
            if (mIPortraitPanelBottomComponentView != view) {
                if (mIPortraitPanelBottomComponentView != null) {
                    mIPortraitPanelBottomComponentView.release();
                    if (mIPortraitPanelBottomComponentView == mDefaultView) {
                        mDefaultView = null;
                    }
                }
                mIPortraitPanelBottomComponentView = view;
            }
        }

        //绑定控制层和视图层
        mIPortraitPanelBottomComponentView.setPanelComponent(this);

        // -1 is the sentinel for using the builder's default bottom configuration.
        if (spec == -1) {
            spec = PortraitBottomConfigBuilder.DEFAULT;
        }

        //配置视图层default显示
        mIPortraitPanelBottomComponentView.initComponentView(spec);

        // The view receives controller updates only if a controller exists at the moment of init.
        if (mIPortraitComponentCallback.getPlayerController() != null) {
            //传递视图view给控制层
            mIPortraitComponentCallback.getPlayerController().addControlUpdater(mIPortraitPanelBottomComponentView);
        }
    }
}
