/*
 * Forwards subtitle calls to a SubtitleRenderer that it creates on the first onMovieStart,
 * onSurfaceChanged or showSubtitle call. The other calls are ignored until then, so an offset or
 * picture-in-picture change sent earlier is lost. The renderer gets this controller back, so a
 * parse failure returns through onSubtitleParseError and clears what is shown.
 */
package com.iqiyi.video.qyplayersdk.view.subtitle;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.PlayerViewController;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

public class SubtitleControllerImpl implements SubtitleController {
    private final PlayerHandler playerCallback;
    private SubtitleRenderer renderer;
    private final Context context;
    private final ViewGroup container;
    private PlayerViewController player;

    @Override
    public void setBottomOffset(int offset) {
        if (this.renderer != null) {
            this.renderer.setBottomOffset(offset);
        }
    }

    /**
     * Creates the renderer once and calls initView right away, handing it the same container,
     * handler and context this controller was given.
     */
    private void ensureRenderer() {
        if (this.renderer == null) {
            this.renderer = new SubtitleRendererImpl(this.container, this.playerCallback, this.context, this);
            this.renderer.initView();
        }
    }

    @Override
    public void onSubtitleParseError() {
        // A subtitle parse failure reported by the renderer drops the subtitles shown here.
        clearSubtitles();
    }

    @Override
    public void onMovieStart() {
        ensureRenderer();
        // The renderer needs this start flag, plus a non-zero surface size from onSurfaceChanged,
        // before showSubtitle draws anything.
        this.renderer.onMovieStart();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        ensureRenderer();
        this.renderer.onSurfaceChanged(width, height);
    }

    @Override
    public void switchToPip(boolean isPip) {
        if (this.renderer != null) {
            this.renderer.switchToPip(isPip);
        }
    }

    @Override
    public void onEndPlayVideo() {
        if (this.renderer != null) {
            this.renderer.onEndPlayVideo();
        }
    }

    public SubtitleControllerImpl(ViewGroup viewGroup, PlayerHandler playerCallback, Context context, PlayerViewController playerController) {
        this.container = viewGroup;
        this.playerCallback = playerCallback;
        this.context = context;
        this.player = playerController;
    }

    @Override
    public void showSubtitle(String subtitle, int subtitleType, SubtitleInfo subtitleInfo) {
        ensureRenderer();
        this.renderer.showSubtitle(subtitle, subtitleType, subtitleInfo);
    }

    @Override
    public void clearViews(int orientation) {
        if (this.renderer != null) {
            this.renderer.clearViews(orientation);
        }
    }

    @Override
    public void clearSubtitles() {
        if (this.renderer != null) {
            this.renderer.clearSubtitles();
        }
    }
}
