/*
 * Measures the soft-keyboard height by placing an invisible, zero-width, full-height, untouchable
 * popup over the activity with adjust-resize input mode, so its window shrinks when the keyboard
 * opens. A global-layout callback compares the bottom of the visible display frame with the last
 * recorded value for the current orientation and notifies weakly held listeners. When the activity
 * is a LifecycleOwner, notifications are muted between onStop and onResume and the window is
 * released on onDestroy. KeyboardPopupManager adds listeners and calls show once after creating a
 * window.
 */
package com.iqiyi.acg.basewidget.keyboard;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public final class KeyboardPopupWindow extends PopupWindow {

    private Activity activity;
    private View contentView;
    /**
     * Starts true, so activities that are not LifecycleOwners always get notifications.
     */
    private boolean isResumed = true;

    private GlobalLayoutListener layoutListener;

    /**
     * Last visible-frame bottom in pixels for each orientation, where 0 means no baseline yet.
     * Keeping one value per orientation stops a rotation from being read as a keyboard change.
     */
    private int portraitBottom, landscapeBottom;

    /**
     * Weak references let registered listeners be garbage collected. Copy-on-write lets add and
     * remove run while a notification loop is iterating.
     */
    private CopyOnWriteArrayList<WeakReference<KeyboardHeightListener>> keyboardListeners;

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            if (contentView != null) {
                checkKeyboardHeight();
            }
        }
    }

    public KeyboardPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        // For a missing or finishing activity the constructor stops here, leaving contentView and
        // the listener list null, and show then does nothing.
        if (activity == null ||
                activity.getWindow() == null ||
                this.activity.isFinishing()) {
            return;
        }
        keyboardListeners = new CopyOnWriteArrayList<>();
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    release();
                }

                @Override
                public void onResume(@NonNull LifecycleOwner owner) {
                    isResumed = true;
                }

                @Override
                public void onStop(@NonNull LifecycleOwner owner) {
                    isResumed = false;
                }
            });
        }
        // Setup failures are swallowed; the window then has no layout listener and reports
        // nothing.
        try {
            // An empty view. Zero width keeps it off the content, and setTouchable(false) lets
            // touches reach the activity. Adjust-resize with INPUT_METHOD_NEEDED makes this window
            // resize with the keyboard, which is what the layout callback measures.
            contentView = new View(activity);
            setContentView(contentView);
            setWidth(0);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            setInputMethodMode(INPUT_METHOD_NEEDED);
            setTouchable(false);

            if (layoutListener == null) {
                layoutListener = new GlobalLayoutListener();
            }
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
        }
    }

    /**
     * Portrait example: the first call stores a bottom of 2000. When the keyboard opens and the
     * bottom becomes 1200, the drop of 800 exceeds 200, so listeners get 800 and the baseline
     * becomes 1200. When the keyboard closes, the bottom rises by 800 and listeners get 0. Changes
     * of 200 pixels or less notify nothing and leave the baseline unchanged.
     */
    private void checkKeyboardHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            if (portraitBottom == 0) {
                portraitBottom = r.bottom;
                return;
            }
            if (portraitBottom == r.bottom) {
                return;
            }

            if (portraitBottom - r.bottom > 200) {
                notifyKeyboardHeightChanged(portraitBottom - r.bottom, Configuration.ORIENTATION_PORTRAIT);
                portraitBottom = r.bottom;
            } else if (r.bottom - portraitBottom > 200) {
                notifyKeyboardHeightChanged(0, Configuration.ORIENTATION_PORTRAIT);
                portraitBottom = r.bottom;
            }

        } else if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (landscapeBottom == 0) {
                landscapeBottom = r.bottom;
                return;
            }
            if (landscapeBottom == r.bottom) {
                return;
            }

            if (landscapeBottom - r.bottom > 200) {
                notifyKeyboardHeightChanged(landscapeBottom - r.bottom, Configuration.ORIENTATION_LANDSCAPE);
                landscapeBottom = r.bottom;
            } else if (r.bottom - landscapeBottom > 200){
                notifyKeyboardHeightChanged(0, Configuration.ORIENTATION_LANDSCAPE);
                landscapeBottom = r.bottom;
            }
        }
    }

    private void showPopup() {
        if (activity == null ||
                activity.isFinishing() ||
                activity.getWindow() == null ||
                activity.getWindow().getDecorView() == null) {
            return;
        }
        // Anchored to the decor view at its top-left corner.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * Does nothing if construction stopped early or the activity is finishing.
     */
    public void show() {
        if (contentView == null ||
                activity == null ||
                activity.isFinishing()) {
            return;
        }
        // 窗口尚未获得焦点时，等获得焦点后再显示
        if (activity.hasWindowFocus()) {
            showPopup();
        } else {
            activity.getWindow().getDecorView().getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (hasFocus) {
                        showPopup();
                        // Removing itself after the first gain of focus makes the popup show once
                        // rather than on every later focus change.
                        activity.getWindow().getDecorView().getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                    }
                }
            });
        }
    }

    /**
     * Iterating a CopyOnWriteArrayList walks a snapshot, so removing each element inside the loop
     * is allowed and empties the list. The layout listener is detached before dismiss, so no
     * further height checks run.
     */
    public void release() {
        if (keyboardListeners != null) {
            for (WeakReference<KeyboardHeightListener> ref : keyboardListeners) {
                if (ref == null) {
                    continue;
                }
                keyboardListeners.remove(ref);
            }
        }
        if (contentView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        dismiss();
    }

    /**
     * Removes only the first entry equal to listener; entries whose referent was already collected
     * stay in the list.
     */
    public void removeListener(final KeyboardHeightListener listener) {
        if (listener == null || CollectionUtils.isNullOrEmpty(keyboardListeners)){
            return;
        }
        for (WeakReference<KeyboardHeightListener> ref : keyboardListeners) {
            if ((ref != null) && (ref.get() != null) && ref.get().equals(listener)) {
                keyboardListeners.remove(ref);
                return;
            }
        }

    }

    /**
     * Existing entries equal to listener are removed first, so each listener is held once and
     * moves to the end of the notification order.
     */
    public void addListener(final KeyboardHeightListener listener) {
        if (listener == null) {
            return;
        }
        if (!keyboardListeners.isEmpty()) {
            for (WeakReference<KeyboardHeightListener> ref : keyboardListeners) {
                if (ref != null && ref.get() != null && ref.get().equals(listener)) {
                    keyboardListeners.remove(ref);
                }
            }
        }
        keyboardListeners.add(new WeakReference<KeyboardHeightListener>(listener));
    }

    /**
     * While the activity is stopped nothing is sent, yet checkKeyboardHeight has already moved its
     * baseline, so a change made during that period is never reported. Collected listeners are
     * skipped.
     */
    private void notifyKeyboardHeightChanged(int height, int orientation) {
        if (!isResumed) {
            return;
        }
        for (WeakReference<KeyboardHeightListener> ref : keyboardListeners) {
            if (ref != null && ref.get() != null) {
                ref.get().onKeyboardHeightChanged(height, orientation);
            }
        }
    }

}
