package com.iqiyi.webview.biz.ad;

import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.utils.CommonWebViewUtils;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

/**
 * Shows and dismisses the "click hint" bubble that animates above the play button on
 * downloadable ad webview pages.
 */
public class AdBubbleController {

    private final QYWebviewCorePanel panel;
    /**
     * Replaced on each showBubble call, so dismissBubble only acts on the latest popup.
     */
    public PopupWindow bubblePopup;

    public AdBubbleController(QYWebviewCorePanel panel) {
        this.panel = panel;
    }

    /**
     * Presents the bubble popup anchored above the play button after a short delay,
     * and auto-dismisses it after 5 seconds.
     *
     * @param bubbleType  only type 1 is supported
     * @param gifUrlVedio URL of the animated hint image shown inside the bubble
     */
    public void showBubble(long bubbleType, final String gifUrlVedio) {
        // Any type other than 1 shows nothing.
        if (bubbleType != 1) {
            return;
        }

        final View bubbleView = LayoutInflater.from(panel.mHostActivity).inflate(R.layout.webview_bubble, null);
        // -2 is WRAP_CONTENT. The popup takes focus but ignores touches.
        bubblePopup = new PopupWindow(bubbleView, -2, -2, true);
        bubblePopup.setFocusable(true);
        bubblePopup.setOutsideTouchable(false);
        bubblePopup.setTouchable(false);
        bubblePopup.setAnimationStyle(R.style.PopupAnimation);
        // Measured before showing so the view has a size when its position is worked out.
        bubbleView.measure(-2, -2);

        // The popup is shown 300 ms later, with gravity 48 (Gravity.TOP) and coordinates taken
        // relative to the play button.
        panel.bottomLayout.playButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] coords = CommonWebViewUtils.calculateLocation(
                        panel.bottomLayout.playButton, bubbleView);
                bubblePopup.showAtLocation(panel.bottomLayout.playButton, Gravity.TOP,
                        coords[0], coords[1]);
                SimpleDraweeView gifPop = (SimpleDraweeView) bubbleView.findViewById(R.id.gif_pop);
                Uri uri = Uri.parse(gifUrlVedio);
                if (uri != null) {
                    // Use Fresco to show the gif
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(uri)
                            .setAutoPlayAnimations(true)
                            .build();
                    gifPop.setController(controller);
                }
            }
        }, 300);

        // This 5000 ms delay also counts from this call, so the bubble is visible for about 4.7 s.
        panel.bottomLayout.playButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissBubble();
            }
        }, 5000);
    }

    /**
     * Dismisses the bubble popup window if it is currently visible.
     */
    public void dismissBubble() {
        // Does nothing if the bubble was never shown or is already gone, so the timer and other
        // callers may both call this.
        if (bubblePopup == null || !bubblePopup.isShowing()) {
            return;
        }
        // Leaves the popup alone while the host activity is finishing or missing.
        if (panel.mHostActivity == null || panel.mHostActivity.isFinishing()) {
            return;
        }
        bubblePopup.dismiss();
    }

}
