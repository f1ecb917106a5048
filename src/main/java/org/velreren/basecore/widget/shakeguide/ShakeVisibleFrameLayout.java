/*
 * Tracks three window states of this layout (attached, focused and window-visible) and reports
 * combined focus and visibility changes to one optional listener. Each window callback updates its
 * own flag and then checks the other flag: event 101 fires only when focus and visibility are both
 * true, and event 102 fires whenever either one becomes false. Attachment is only recorded for the
 * getter and plays no part in the events.
 */
package org.velreren.basecore.widget.shakeguide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.pushsdk.log.DebugLog;

public class ShakeVisibleFrameLayout extends RelativeLayout {
    private static final String TAG = "ShakeVisibleFrameLayout";

    private boolean isAttachWin = false;
    private boolean hasWinFocus = false;
    private boolean isWinVisible = false;
    /**
     * Single listener, replaced on each setVisibleListener call; while it is null the flags still
     * update but no event is sent.
     */
    private Listener listener;

    public boolean isAttached() {
        return isAttachWin;
    }

    public boolean isWinFocus() {
        return hasWinFocus;
    }

    public boolean isWinVisible() {
        return isWinVisible;
    }

    public interface Listener {
        void onEvent(int type);
    }

    public ShakeVisibleFrameLayout(Context context) {
        super(context);
    }

    public ShakeVisibleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShakeVisibleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachWin = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachWin = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DebugLog.d(TAG, "Window_Focus " + hasFocus + " " + this);
        hasWinFocus = hasFocus;
        // Example: if the window is already visible when focus arrives, 101 is sent here; if focus
        // arrives first, 101 waits for the visibility callback. Losing focus sends 102 even when
        // 102 was already sent for a hidden window.
        if (listener != null) {
            if (hasWinFocus) {
                if (isWinVisible) {
                    listener.onEvent(101);
                }
            } else {
                listener.onEvent(102);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        DebugLog.d(TAG, "Window_Visible " + visibility + " " + this);
        // Only VISIBLE counts, so INVISIBLE and GONE both give false and send 102.
        isWinVisible = visibility == View.VISIBLE;
        if (listener != null) {
            if (isWinVisible) {
                if (hasWinFocus) {
                    listener.onEvent(101);
                }
            } else {
                listener.onEvent(102);
            }
        }
    }

    public void setVisibleListener(Listener listener) {
        this.listener = listener;
    }
}
