package com.iqiyi.acg.comic.creader.capture;

import android.view.View;

/**
 * The capture notice on its host view, as CReaderCaptureHelper drives it: setShow and resume show
 * the view, pause hides it; each change is told to the callback (onShow / onHide).
 */
public class CaptureNotifyController {

    public interface Callback {
        void onHide();

        void onShow();
    }

    private final View hostView;
    private Callback callback;

    public CaptureNotifyController(View hostView) {
        this.hostView = hostView;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setShow(boolean show) {
        if (show) {
            show();
        } else {
            hide();
        }
    }

    public void resume() {
        show();
    }

    public void pause() {
        hide();
    }

    private void show() {
        if (hostView == null || hostView.getVisibility() == View.VISIBLE) {
            return;
        }
        hostView.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onShow();
        }
    }

    private void hide() {
        if (hostView == null || hostView.getVisibility() != View.VISIBLE) {
            return;
        }
        hostView.setVisibility(View.GONE);
        if (callback != null) {
            callback.onHide();
        }
    }
}
