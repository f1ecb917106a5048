/*
 * Shows a one-off tip popup next to an anchor view and closes it on its own after a delay.
 * showPrevueTipPopup inflates the layout and sets up a PopupWindow. It then picks a side from the
 * space left below the anchor, shows the matching triangle through layoutArrow, measures again and
 * places the window right-aligned. Each call posts an auto-dismiss runnable on one main-thread
 * Handler kept by the instance, and any dismissal clears every pending runnable on that handler.
 */
package org.velreren.card.v3.pop;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.card.R;

public class PrevueTipPopDialog {

    /**
     * Time in milliseconds before the posted runnable closes a popup that is still showing.
     */
    private static final int POPUP_DISMISS_DELAY_MILLIS = 8000;
    /**
     * Shared by every popup this instance shows, so the dismiss listener's
     * removeCallbacksAndMessages(null) cancels all pending auto-dismisses, not just the one for
     * the popup being closed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void showPrevueTipPopup(View anchor) {
        // Inflated with a null parent, so the layout has no parent LayoutParams until the
        // PopupWindow hosts it.
        final View contentView = LayoutInflater.from(CardContext.getContext()).inflate(R.layout.card_prevue_tip_guide_popupwindow, null);
        if (contentView != null) {
            final PopupWindow popupWindow = new PopupWindow();
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // Focusable plus outside-touchable with a non-null background lets a tap outside or
            // the back key close the popup.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setAnimationStyle(R.style.PrevuePopupAnimation);
            // Clears the pending delayed dismiss so the runnable does not linger after the user
            // has already closed the popup.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                }
            });
            contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
            int[] anchorLocation = new int[2];
            anchor.getLocationOnScreen(anchorLocation);
            // True means the popup goes below the anchor with the upward triangle. False means it
            // goes above it with the downward triangle.
            boolean isDirectionUp = false;
            int screenHeight = ScreenUtils.getScreenSize(anchor.getContext())[1];
            // Space below is the screen height minus the anchor's top and height. For example,
            // 1920 - 1500 - 100 = 320 is compared with the content height, and a 200-pixel tip
            // fits below.
            if ((screenHeight  - anchorLocation[1] - anchor.getMeasuredHeight() > contentView.getMeasuredHeight())) {
                isDirectionUp = true;
            }

            // The arrows are switched before the final measure, because hiding one triangle with
            // GONE changes the content height used for the above-anchor offset.
            layoutArrow(contentView, isDirectionUp);
            // A 0 spec is MeasureSpec.UNSPECIFIED, so this gives the content's natural size with
            // the chosen arrow visible.
            contentView.measure(0, 0);
            int popupHeight = contentView.getMeasuredHeight();
            if (isDirectionUp) {
                // Top of the popup is the anchor's bottom edge. For example, an anchor at y=400
                // with height 60 puts it at 460.
                final int yOffset = anchorLocation[1] + anchor.getHeight();
                popupWindow.setAnimationStyle(R.style.PrevuePopupAnimation);
                // With TOP|RIGHT gravity, x is a 15dp inset from the right edge and y is measured
                // from the top.
                popupWindow.showAtLocation(anchor, Gravity.TOP|Gravity.RIGHT, UIUtils.dip2px(15), yOffset);
            } else {
                // Places the popup's bottom edge on the anchor's top. For example, anchor top 900
                // and popup height 250 give 650.
                int yOffset = anchorLocation[1] - popupHeight;
                popupWindow.setAnimationStyle(R.style.PrevuePopupAnimation);
                popupWindow.showAtLocation(anchor, Gravity.TOP|Gravity.RIGHT, UIUtils.dip2px(15), yOffset);
            }
            // Auto-dismiss after the delay. The isShowing check skips popups that were already
            // closed, and exceptions are only logged.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
            }, POPUP_DISMISS_DELAY_MILLIS);
        }
    }

    /**
     * Shows the triangle pointing toward the anchor and hides the other one. Nothing changes
     * unless both views exist in the layout.
     */
    private void layoutArrow(View contentView, boolean directionUp) {
        View dView = contentView.findViewById(R.id.prevue_triangle_down);
        View uView = contentView.findViewById(R.id.prevue_triangle_up);
        if (dView != null && uView != null) {
            if (directionUp) {
                dView.setVisibility(View.GONE);
                uView.setVisibility(View.VISIBLE);
            } else{
                uView.setVisibility(View.GONE);
                dView.setVisibility(View.VISIBLE);
            }
        }
    }
}
