/*
 * Coordinates the reader's top bar, bottom bar, side panel and a touch-catching floating layer as
 * one toolbar, and relays every bar callback to a single ToolbarListener. An int state records
 * initial, shown or hidden; show and hideAll flip it and tell the listener whether the toolbar is
 * visible. pendingShow remembers a confirmed show so the next setEpisode can reset to hidden, and
 * chapter navigation or hiding clears it. Window insets on the container are handed to all three
 * panels.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.guide.GuideCallback;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

public class ReaderToolbarController implements ReaderBottomBar2.BottomBarListener, ReaderTopBar.TopBarListener {
    /**
     * STATE_INIT is only the starting value. With a non-null container, resetState in the
     * constructor moves it to STATE_HIDDEN straight away.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_SHOW = 1;
    private static final int STATE_HIDDEN = -1;
    private ToolbarListener listener;
    private int state = STATE_INIT;
    private ReaderTopBar topController;
    private ReaderBottomBar2 bottomController;
    private ReaderBottomBar sideController;

    private View floatingLayer;

    private boolean touchEnabled = true;
    /**
     * Set by show(true) and consumed by setEpisode. hideAll, show(false) and chapter navigation
     * clear it.
     */
    private boolean pendingShow = false;

    /**
     * With a null container this returns at once, leaving the panels and the listener null.
     */
    public ReaderToolbarController(View container, String episodeId, ToolbarListener listener) {
        if (container == null) {
            return;
        }
        this.listener = listener;
        topController = new ReaderTopBar(episodeId, (ViewGroup) container, this);
        bottomController = new ReaderBottomBar2(episodeId, (ViewGroup) container, this);
        sideController = new ReaderBottomBar(episodeId, (ViewGroup) container);

        floatingLayer = container.findViewById(R.id.toolbar_floating_layer);
        // A one-shot tap catcher after pic mode. The first touch while touchEnabled hides the side
        // panel, shows both bars, hides the layer and turns itself off until a guide dismissal
        // sets touchEnabled again. Later touches fall through.
        floatingLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchEnabled) {
                    if (sideController != null) {
                        sideController.hide();
                        if (ReaderToolbarController.this.listener != null) {
                            ReaderToolbarController.this.listener.onToolbarHidden();
                        }
                    }
                    if (topController != null) {
                        topController.show();
                    }
                    if (bottomController != null) {
                        bottomController.show();
                    }
                    if (floatingLayer != null) {
                        floatingLayer.setVisibility(View.GONE);
                    }
                    touchEnabled = false;
                    return true;
                }
                return false;
            }
        });
        // Starts hidden without animation, which also tells the listener the toolbar is not
        // visible. floatingLayer must already be found, because hideAll sets it GONE.
        resetState();

        // Gives the same insets to every panel and returns them as received.
        ViewCompat.setOnApplyWindowInsetsListener(container, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                topController.applyWindowInsets(insets);
                bottomController.applyWindowInsets(insets);
                sideController.applyNavigationBarInset(insets);
                return insets;
            }
        });
    }

    /**
     * Clears pendingShow and moves to STATE_HIDDEN from any state. The listener gets needAnimation
     * as its animate flag.
     */
    private void hideAll(boolean needAnimation) {
        pendingShow = false;
        if (floatingLayer != null) {
            floatingLayer.setVisibility(View.GONE);
        }
        if (topController != null) {
            topController.hide();
        }
        if (bottomController != null) {
            bottomController.hide();
        }
        if (sideController != null) {
            sideController.hide();
        }
        state = STATE_HIDDEN;
        if (listener != null) {
            listener.setToolbarVisible(false, needAnimation);
        }
    }

    private void resetState() {
        hideAll(false);
    }

    /**
     * pendingShow is updated on every call. The panels and the listener change only when the state
     * is not already shown, and then the side panel is hidden alongside.
     */
    public void show(boolean confirm) {
        pendingShow = confirm;
        if (state != STATE_SHOW) {
            state = STATE_SHOW;
            topController.show();
            bottomController.show();
            sideController.hide();

            if (listener != null) {
                listener.setToolbarVisible(true, false);
            }
        }
    }

    @Override
    public void onDetailClicked() {
        if (listener != null) {
            listener.onDetailClicked();
        }
    }

    /**
     * Example: from shown or initial it hides with the given animation flag. From hidden it calls
     * hide(), which runs show(false).
     */
    public void toggle(boolean needAnimation) {
        if (state != STATE_HIDDEN) {
            hideWithAnimation(needAnimation);
        } else {
            hide();
        }
    }

    @Override
    public void onCommentCountClicked() {
        if (listener != null) {
            listener.onCommentCountClicked();
        }
    }

    public void increaseCommentCount() {
        if (bottomController != null) {
            bottomController.increaseCommentCount();
        }
    }

    public void decreaseCommentCount() {
        if (bottomController != null) {
            bottomController.decreaseCommentCount();
        }
    }

    /**
     * True only in STATE_SHOW, so the initial state counts as not shown.
     */
    public boolean isShown() {
        return state == STATE_SHOW;
    }

    /**
     * Panels are released and then nulled, and afterwards the methods that null-check them do
     * nothing.
     */
    public void release() {
        bottomController.releaseListener();
        bottomController = null;
        topController.clearListener();
        topController = null;
        sideController.release();
        sideController = null;
        listener = null;
    }

    public void onResumed() {
        if (topController != null) {
            topController.onShown();
        }
        if (bottomController != null) {
            bottomController.onResumed();
        }
        if (sideController != null) {
            sideController.onStart();
        }
    }

    /**
     * Re-reads the persisted danmu setting into the bottom bar and passes hidden and stop notices
     * to the other panels.
     */
    public void refreshState() {
        if (topController != null) {
            topController.onHidden();
        }
        if (bottomController != null) {
            bottomController.refreshDanmuState();
        }
        if (sideController != null) {
            sideController.onStop();
        }
    }

    public void hide() {
        show(false);
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onBackPressed();
        }
    }

    /**
     * Does nothing when already hidden, so the listener is not told twice.
     */
    public void hideWithAnimation(boolean needAnimation) {
        if (state != STATE_HIDDEN) {
            hideAll(needAnimation);
        }
    }

    public void refreshDanmu(boolean on) {
        if (bottomController != null) {
            bottomController.setDanmuState(on);
        }
    }

    @Override
    public void onCatalogueClicked() {
        if (listener != null) {
            listener.onCatalogueClicked();
        }
        // Runs after the listener call, so the catalogue request goes out first and the toolbar
        // then hides with animation.
        hideWithAnimation(true);
    }

    @Override
    public void onLastChapter() {
        // Cleared so a later setEpisode does not reset the toolbar.
        pendingShow = false;
        CReaderPingbacker.sendBehaviorPingback(RPageRegistry.clickType, RPageRegistry.readerMg, "500100", "lastchp", null);
        if (listener != null) {
            listener.onLastChapter();
        }
    }

    @Override
    public void onInputRecommend(boolean showCommentInput, boolean recommend) {
        if (listener != null) {
            listener.onInputRecommend(showCommentInput, recommend);
        }
    }

    public void setCommentCount(int commentCount) {
        if (bottomController != null) {
            bottomController.setCommentCount(commentCount);
        }
    }

    @Override
    public void onCommentsRequested() {
        if (listener != null) {
            listener.onCommentsRequested();
        }
    }

    @Override
    public void onNextChapter() {
        pendingShow = false;
        CReaderPingbacker.sendBehaviorPingback(RPageRegistry.clickType, RPageRegistry.readerMg, "500100", "nextchp", null);
        if (listener != null) {
            listener.onNextChapter();
        }
    }

    /**
     * Hides both bars without changing state, then registers a guide callback. When the guide is
     * dismissed, the side panel and floating layer appear, and the layer's next touch brings the
     * bars back.
     */
    @Override
    public void onPicModeEntered() {
        topController.hide();
        bottomController.hide();
        if (listener != null) {
            listener.onPicModeEntered();
            listener.setGuideCallback(new GuideCallback() {
                @Override
                public void onGuideShown() {

                }

                @Override
                public void onGuideDismissed(boolean reachLast) {
                    touchEnabled = true;
                    sideController.show();
                    floatingLayer.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onDanmuToggled(boolean open) {
        if (listener != null) {
            listener.onDanmuToggled(open);
        }
    }

    @Override
    public void onMoreClicked(View v) {
        if (listener != null) {
            listener.onMoreClicked(v);
        }
    }

    public void setConfig(boolean showDanmu, boolean showCommentInput, boolean commentBarrageRecommend) {
        if (bottomController != null) {
            bottomController.setConfig(showDanmu, showCommentInput, commentBarrageRecommend);
        }
    }

    /**
     * A null episode shows an empty title. A pending confirmed show is consumed here and resets
     * the toolbar to hidden without animation.
     */
    public void setEpisode(EpisodeItem episode) {
        String title = episode == null? "" : episode.episodeTitle;
        topController.setTitle(title);
        if (pendingShow) {
            pendingShow = false;
            resetState();
        }
    }

    public void setPageEdge(int side) {
        if (bottomController != null) {
            bottomController.setPageEdge(side);
        }
    }
}
