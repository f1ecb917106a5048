/*
 * Shows a full-cover guide when the reader enters read mode 0, 1 or 2 while that mode's first-time
 * flag in ReaderSettings is set, and otherwise an image toast. It adds a hidden, clickable
 * FrameLayout to the container and listens to ReadModeManager. A tap on the layer removes the
 * guide and reports the dismissal through a DismissCallback. Call unregister when the layer is
 * done so the manager stops notifying it.
 */
package com.iqiyi.acg.comic.creader.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.ReadModeManager;
import com.iqiyi.acg.comic.creader.ReaderSettings;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;

/**
 * desc : 阅读器的阅读模式引导层
 */
public class GuideOverlay implements ReadModeManager.ReadModeListener {

    private FrameLayout overlay;

    public GuideOverlay(ViewGroup container) {
        if (container != null) {
            overlay = new FrameLayout(container.getContext());
            // Clickable so taps on the guide are consumed by the layer and don't reach the reader
            // beneath.
            overlay.setClickable(true);
            container.addView(overlay);
            overlay.setVisibility(View.GONE);
        }

        // Registered even when container is null; onReadModeChanged then returns early.
        ReadModeManager.addListener(this);
    }

    public void unregister() {
        ReadModeManager.removeListener(this);
    }

    @Override
    public void onReadModeChanged(int mode, int readModeWhenPortrait) {
        // overlay不存在或模式无效时，不需要设置引导层
        if (overlay == null || mode < 0 || mode > 2)
            return;

        // 竖屏切换
        if (ReaderSettings.firstPortraitScrollMode && mode == 2) {
            // The flag is cleared in memory and in PluginSettings before showing, so the next
            // change to this mode falls to the toast branch.
            ReaderSettings.firstPortraitScrollMode = false;
            PluginSettings.getInstance(overlay.getContext()).putBoolean("isFirstPortraitScrollMode", false);

            showGuide(R.layout.view_reader_guide_portrait_scroll_layer, new DismissCallback(mode, readModeWhenPortrait));
        } else if (ReaderSettings.firstPortraitRightMode && mode == 1) {
            ReaderSettings.firstPortraitRightMode = false;
            PluginSettings.getInstance(overlay.getContext()).putBoolean("isFirstPortraitRightMode", false);

            showGuide(R.layout.view_reader_guide_portrait_right_layer, new DismissCallback(mode, readModeWhenPortrait));
        } else if (ReaderSettings.firstPortraitPageMode && mode == 0) {
            ReaderSettings.firstPortraitPageMode = false;
            PluginSettings.getInstance(overlay.getContext()).putBoolean("isFirstPortraitPageMode", false);

            showGuide(R.layout.view_reader_guide_portrait_page_layer, new DismissCallback(mode, readModeWhenPortrait));
        } else {
            showToast(false, mode, readModeWhenPortrait);
            overlay.setVisibility(View.GONE);
        }
    }

    private void showToast(boolean fromUser, int mode, int readModeWhenPortrait) {
        // No toast after a user dismissal or when readModeWhenPortrait is negative. Mode 2 gets
        // the scroll image, and modes 0 and 1 get the page image.
        if (!fromUser && readModeWhenPortrait >= 0) {
            if (mode == 2) {
                ToastHelper.showImageToast(overlay.getContext(), R.drawable.read_mode_scroll_toast);
            } else {
                ToastHelper.showImageToast(overlay.getContext(), R.drawable.read_mode_page_toast);
            }
        }
    }

    private void showGuide(int layoutId, GuideCallback callback) {
        if (overlay == null)
            return;

        overlay.setVisibility(View.VISIBLE);
        // Clears any earlier guide so only one layout is in the layer; the click listener is
        // replaced on each call.
        overlay.removeAllViews();
        LayoutInflater.from(overlay.getContext()).inflate(layoutId, overlay, true);
        overlay.setOnClickListener(v -> {
            callback.onGuideDismissed(true);
            overlay.removeAllViews();
            overlay.setVisibility(View.GONE);
        });
        callback.onGuideShown();
    }

    private class DismissCallback implements GuideCallback {

        private int readMode;
        private int pageIndex;

        public DismissCallback(int mode, int pageIndex) {
            this.readMode = mode;
            this.pageIndex = pageIndex;
        }

        @Override
        public void onGuideShown() {

        }

        @Override
        public void onGuideDismissed(boolean fromUser) {
            // The layer's click always passes true, so this path never shows a toast.
            showToast(fromUser, readMode, pageIndex);
        }
    }
}
