/*
 * Acts as the presenter for the portrait bottom bar. It relays position, duration, buffer, title
 * and playlist queries to a PlayerInfoHost and its player controller, and it pushes play-state and
 * progress into a bottom view. initComponent, called directly or through configureComponent, has
 * to run before any show, hide, update or configuration call, because those use the view without a
 * null check. After release clears the active flag, the flag-guarded queries return 0 or false and
 * the calls into the view are skipped.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.portrait;

import android.app.Activity;

import com.iqiyi.acg.videoview.panel.PlayerInfoHost;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.PortraitBottomConfigBuilder;

public class PortraitPanelBottomComponent
        implements IPortraitComponentContract.IPortraitPanelBottomComponent<IPortraitComponentContract.IPortraitPanelBottomComponentView<?>> {
    /**
     * Raw-typed view link. It is null until initComponent and null again after release.
     */
    private IPortraitComponentContract.IPortraitPanelBottomComponentView mIPortraitPanelBottomComponentView;
    /**
     * Host behind every player query and action. When it is null, the methods become no-ops that
     * return 0, false, "" or null.
     */
    private PlayerInfoHost mIPortraitComponentCallback;
    /**
     * Cleared only by release. It is volatile so that a read on another thread sees the cleared
     * value.
     */
    private volatile boolean mIsActive = true;
    private Activity activity;

    public PortraitPanelBottomComponent(Activity activity, PlayerInfoHost callback) {
        this.activity = activity;
        this.mIPortraitComponentCallback = callback;
    }

    @Override
    public void changeToLandscape() {
        if (!mIsActive || mIPortraitComponentCallback == null
                || mIPortraitComponentCallback.getPlayerComponentClickListener() == null) {
            return;
        }
        // Uses the same flag the view reads to show the landscape button, tags it as a portrait id
        // and reports the click with no payload. This method does nothing beyond that report.
        long id = ComponentSpec.makePortraitComponentSpec(33554432L);
        mIPortraitComponentCallback.getPlayerComponentClickListener().onPlayerComponentClicked(id, null);
    }

    @Override
    public long getCurrentPosition() {
        if (mIsActive && mIPortraitComponentCallback != null) {
            // Returns 0 once released or when there is no host. getBufferLength and getDuration
            // follow the same rule.
            return mIPortraitComponentCallback.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getBufferLength() {
        if (mIsActive && mIPortraitComponentCallback != null)
            return mIPortraitComponentCallback.getBufferLength();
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
        if (mIPortraitComponentCallback == null) {
            return null;
        }
        return mIPortraitComponentCallback.getPlayerComponentClickListener();
    }

    @Override
    public String getTitle() {
        // Unlike the position queries, this does not check the active flag. It needs both a host
        // and a player controller.
        if (mIPortraitComponentCallback != null && mIPortraitComponentCallback.getPlayerController() != null) {
            return mIPortraitComponentCallback.getPlayerController().getVideoTitle();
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
        if (mIsActive) {
            mIPortraitPanelBottomComponentView.hide();
        }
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
        // Passes the raw seek-bar progress to the host's setCurrentState, then echoes the same
        // value into the view through updateProgress, which skips the view once the component is
        // released.
        if (mIPortraitComponentCallback != null)
            mIPortraitComponentCallback.setCurrentState(progress);
        updateProgress((long) progress);
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        if (mIsActive) {
            mIPortraitPanelBottomComponentView.onConfigurationChanged(isLandscape);
        }
    }

    @Override
    public void onStartToSeek(int seekPosition) {
        // Unlike onStopToSeek, this does not check the active flag.
        if (mIPortraitComponentCallback != null)
            mIPortraitComponentCallback.onStartToSeek(seekPosition);
    }

    @Override
    public void onStopToSeek(int seekPosition) {
        if (mIsActive && mIPortraitComponentCallback != null) {
            mIPortraitComponentCallback.onStopToSeek(seekPosition);
        }
    }

    @Override
    public void playOrPause(boolean playOrPause) {
        if (!mIsActive) {
            return;
        }
        if (mIPortraitComponentCallback != null) {
            // Forwards the flag unchanged to the host's setFullscreenMode.
            mIPortraitComponentCallback.setFullscreenMode(playOrPause);
        }
    }

    @Override
    public void release() {
        // Clears the flag before dropping the view, so the guarded methods stop reaching it. The
        // host reference is kept, so unguarded queries such as getTitle still reach it.
        mIsActive = false;
        activity = null;
        if (mIPortraitPanelBottomComponentView != null) {
            mIPortraitPanelBottomComponentView.release();
            mIPortraitPanelBottomComponentView = null;
        }
    }

    @Override
    public void showComponent() {
        if (mIsActive) {
            mIPortraitPanelBottomComponentView.show();
        }
    }

    @Override
    public void showRightPanel(int panel) {
        if (mIPortraitComponentCallback != null) {
            mIPortraitComponentCallback.showRightPanel(panel);
        }
    }

    @Override
    public void toBuyFunVip() {
        if (mIPortraitComponentCallback != null && mIPortraitComponentCallback.getPlayerController() != null) {
            mIPortraitComponentCallback.getPlayerController().toBuyFunVip();
        }
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        if (mIsActive) {
            mIPortraitPanelBottomComponentView.updatePlayBtnState(isPlaying);
        }
    }

    @Override
    public void updateProgress(long currentPos) {
        if (mIsActive) {
            mIPortraitPanelBottomComponentView.updateProgress(currentPos);
        }
    }

    @Override
    public void configureComponent(long component, IPortraitComponentContract.IPortraitPanelBottomComponentView<?> payload) {
        // Reuses the current view only when the payload is that same instance. For example, with a
        // view present and a null payload, the references differ, so initComponent builds a fresh
        // default view. After a rebuild, modifyConfig returns early if the verified config matches
        // what initComponentView already stored.
        if (mIPortraitPanelBottomComponentView != null && mIPortraitPanelBottomComponentView == payload) {
            mIPortraitPanelBottomComponentView.modifyConfig(component);
        } else {
            initComponent(component, payload);
            mIPortraitPanelBottomComponentView.modifyConfig(component);
        }
    }

    @Override
    public void initComponent(long config, IPortraitComponentContract.IPortraitPanelBottomComponentView<?> payload) {
        if (mIPortraitComponentCallback == null) {
            return;
        }
        // With a null payload, builds the default view over the host's bottom container. Otherwise
        // it adopts the caller's view.
        if (payload == null) {
            mIPortraitPanelBottomComponentView = new PortraitPanelBottomComponentView(activity,
                    mIPortraitComponentCallback.getBottomContainer());
        } else {
            mIPortraitPanelBottomComponentView = payload;
        }
        // Links the view back to this presenter before it is built, because its click and seek
        // handlers call back through that link.
        mIPortraitPanelBottomComponentView.setPanelComponent(this);
        // A value of -1 selects the default config. Any other value passes through, and the view's
        // verifyConfig replaces it with the default when its type is not 0.
        config = config == -1 ? PortraitBottomConfigBuilder.DEFAULT : config;
        mIPortraitPanelBottomComponentView.initComponentView(config);
        // Registers the view with the controller's addControlUpdater. Without a controller, no
        // registration happens.
        if (mIPortraitComponentCallback.getPlayerController() != null) {
            mIPortraitComponentCallback.getPlayerController().addControlUpdater(mIPortraitPanelBottomComponentView);
        }
    }
}
