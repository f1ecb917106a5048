/*
 * Owns the right-side panel area of the player: selectPresenter builds the presenter for a numeric
 * panel code on the host's top container. It then wires itself in as that presenter's manager,
 * initialises it and slides the container in. Hiding either runs the slide-out and then hides the
 * container and tears down the presenter's view, or does both at once. The container, the current
 * presenter and the shown flag are shared by the methods, and the two slide animations are reused
 * for each show and hide. The manager getters give presenters the host, its player and its player
 * controller, each null when no host was given.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.FullVideoView;
import com.iqiyi.acg.videoview.panel.PanelHost;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.audiotrack.RightPanelAudioTrackPresenter;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.barrage.RightPaneBarragePresenter;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.bitstream.RightPanelBitStreamPresenter;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.download.RightPaneDownloadPresenter;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode.RightPaneEpisodePresenter;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.setting.RightPanelSettingPresenter;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.speed.RightPanelSpeedPresenter;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.subtitle.RightPanelSubtitlePresenter;
import com.iqiyi.acg.videoview.player.IVideoViewPlayer;

public class RightPanelController implements RightPanelManager {
    private Context context;
    private ViewGroup container;
    private PanelHost panel;
    private RightPanelPresenter presenter;
    private boolean panelShown = false;
    // slides the panel in from the right edge
    private TranslateAnimation showAnimation = new TranslateAnimation(1, 1.0f, 1, 0.0f, 1, 0.0f, 1, 0.0f);
    // slides the panel out to the right edge
    private TranslateAnimation hideAnimation = new TranslateAnimation(1, 0.0f, 1, 1.0f, 1, 0.0f, 1, 0.0f);

    /**
     * Without a host the container stays null, so animateIn and hidePanelAnimated change nothing
     * but the flag. Both slides last 300 ms and are measured against the container's own width, so
     * the show starts one full width to the right.
     */
    public RightPanelController(Context context, PanelHost panelHost) {
        this.context = context;
        this.panel = panelHost;
        if (panelHost != null) {
            this.container = panelHost.getTopContainer();
        }
        this.hideAnimation.setDuration(300L);
        this.showAnimation.setDuration(300L);
    }

    /**
     * Its only caller checks that container and presenter are set. The listener installed here
     * replaces the out listener set by setAnimationListeners, so the end of the slide runs this
     * code instead.
     */
    private void animateOut() {
        // Cancels any run of the shared animation before it is reused.
        this.hideAnimation.cancel();
        this.hideAnimation.setDuration(300L);
        this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationRepeat(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationStart(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationEnd(Animation animation) {
                // The container is hidden before the presenter tears down its view.
                RightPanelController.this.container.setVisibility(View.GONE);
                RightPanelController.this.presenter.hidePanel();
            }
        });
        this.container.startAnimation(this.hideAnimation);
    }

    /**
     * clearAnimation drops a hide that may still be running before the show
     * starts.
     */
    private void animateIn() {
        // With no container nothing happens and panelShown keeps its value.
        if (this.container == null) {
            return;
        }
        this.container.setVisibility(View.VISIBLE);
        this.container.clearAnimation();
        this.showAnimation.setDuration(300L);
        this.container.startAnimation(this.showAnimation);
        this.panelShown = true;
    }

    /**
     * True after animateIn until hidePanelAnimated runs.
     */
    public boolean isPanelShown() {
        return this.panelShown;
    }

    @Override // com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelManager
    public FullVideoView getViewRegistry() {
        PanelHost panelHost = this.panel;
        if (panelHost == null) {
            return null;
        }
        return panelHost.getPlayerController();
    }

    @Override // com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelManager
    public IVideoViewPlayer getPlayer() {
        PanelHost panelHost = this.panel;
        if (panelHost == null) {
            return null;
        }
        return panelHost.getPlayer();
    }

    /**
     * Setting a click listener makes the container clickable. Taps on its empty area are therefore
     * taken by the container and lead to the host's setTouchBlocked(true) rather than reaching
     * views beneath it.
     */
    public void bindContainer() {
        ViewGroup viewGroup = this.container;
        if (viewGroup != null) {
            viewGroup.setBackgroundResource(R.drawable.bg_video_horizontal_container_shape);
            this.container.setOnClickListener(view -> {
                PanelHost panelHost = this.panel;
                if (panelHost != null) {
                    panelHost.setTouchBlocked(true);
                }
            });
        }
    }

    /**
     * Either listener may be null; AbsRightPanelCommonPresenter returns null for the in listener,
     * leaving the show without callbacks.
     */
    private void setAnimationListeners(Animation.AnimationListener inListener, Animation.AnimationListener outListener) {
        TranslateAnimation translateAnimation = this.showAnimation;
        if (translateAnimation != null) {
            translateAnimation.setAnimationListener(inListener);
        }
        TranslateAnimation translateAnimation2 = this.hideAnimation;
        if (translateAnimation2 != null) {
            translateAnimation2.setAnimationListener(outListener);
        }
    }

    /**
     * Codes 5 and 9 both open settings. Any unlisted code keeps the previous presenter, which is
     * then re-initialised and shown again when show is true. With show false the panel is built but not
     * shown.
     */
    public void selectPresenter(int panelCode, boolean show) {
        if (this.container != null) {
            // Stops any running slide on the container before the panel is swapped.
            this.container.clearAnimation();
        }
        // For example, code 2 with show true builds the audio track presenter, which inflates its
        // list into the container during initPanel, and then slides the container in.
        switch (panelCode) {
            case 0:
                this.presenter = new RightPaneEpisodePresenter(this.context, this.container);
                break;
            case 1:
                this.presenter = new RightPanelBitStreamPresenter(this.context, this.container);
                break;
            case 2:
                this.presenter = new RightPanelAudioTrackPresenter(this.context, this.container);
                break;
            case 4:
                this.presenter = new RightPanelSubtitlePresenter(this.context, this.container);
                break;
            case 5:
            case 9:
                this.presenter = new RightPanelSettingPresenter(this.context, this.container);
                break;
            case 7:
                this.presenter = new RightPaneBarragePresenter(this.context, this.container);
                break;
            case 8:
                this.presenter = new RightPanelSpeedPresenter(this.context, this.container);
                break;
            case 10:
                this.presenter = new RightPaneDownloadPresenter(this.context, this.container);
                break;
            default:
                break;
        }
        // Stays null only while no listed code has been selected, in which case nothing is
        // initialised or shown.
        if (this.presenter != null) {
            // The manager must be set before initPanel, because initialisation may read the player
            // and the view registry through it.
            this.presenter.setManager(this);
            this.presenter.initPanel();
            setAnimationListeners(this.presenter.getRightInListener(), this.presenter.getRightOutListener());
            if (show) {
                animateIn();
            }
        }
    }

    /**
     * panelShown turns false even without a container or presenter. With animated true it turns false
     * before the slide-out finishes.
     */
    @Override // com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelManager
    public void hidePanelAnimated(boolean animated) {
        // The immediate path hides the container and then tears down the presenter's view; the
        // animated path does the same once the slide ends.
        if (this.container != null && this.presenter != null) {
            if (animated) {
                animateOut();
            } else {
                this.container.setVisibility(View.GONE);
                this.presenter.hidePanel();
            }
        }
        this.panelShown = false;
    }

    @Override // com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelManager
    public PanelHost getPanel() {
        return this.panel;
    }
}
