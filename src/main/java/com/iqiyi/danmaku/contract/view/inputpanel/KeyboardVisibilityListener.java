/*
 * Watches the global layout passes of the activity's content view and tells a callback when the
 * soft keyboard opens, closes or changes height. Height is the content view height minus the
 * bottom of the visible window frame. A keyboardOpen flag turns the stream of layout passes into
 * edge-triggered callbacks. Nothing is reported until setKeyboardCallback supplies a callback. The
 * constructor stops without registering if the window, decor view or content view is missing.
 */
package com.iqiyi.danmaku.contract.view.inputpanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.iqiyi.danmaku.util.DanmakuLog;

/**
 * 监听键盘高度和隐藏
 **/
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Used to find the focused view on each layout pass.
     */
    private Window window;
    private View contentView;
    private View inputView;

    private boolean keyboardOpen = false;
    /**
     * The last measured height, updated on every pass, including passes that fire no callback.
     */
    private int keyboardHeight;

    private KeyboardVisibilityCallback parentPanel;

    public KeyboardVisibilityListener(Context context) {
        // 寻找键盘监听窗口
        Activity activity = (Activity) context;
        window = activity.getWindow();
        if (window == null) return;
        View rootView = window.getDecorView();
        if (rootView == null) return;
        contentView = rootView.findViewById(android.R.id.content);
        if (contentView == null) return;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * For example, a content height of 2000 and a visible frame bottom of 1200 give 800. A result
     * at or below 0 counts as closed in onGlobalLayout.
     */
    private int computeKeyboardHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int contentViewHeight = contentView.getHeight();
        return contentViewHeight - (r.bottom);
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    @Override
    public void onGlobalLayout() {
        // Does nothing until a callback is set.
        if (parentPanel == null || contentView == null) return;

        int keyboardHeight = computeKeyboardHeight();
        InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // 判断键盘是否打开完成
        if (!keyboardOpen && isInputMethodActive(imm)) {
            // An opening is accepted only for a height from 0 up to, but not including, the
            // content height. Any other value is logged and the flag stays false, so the next pass
            // tries again.
            if (keyboardHeight >= 0 && keyboardHeight < contentView.getHeight()) {
                DanmakuLog.debug("[danmaku][normal]", "keyboard is open, keyboardHeight %d", keyboardHeight);
                this.keyboardHeight = keyboardHeight;
                this.keyboardOpen = true;
                parentPanel.onKeyboardOpened(keyboardHeight);
            } else {
                DanmakuLog.debug("[danmaku][normal]", "keyboard is open, invalid keyboardHeight %d", keyboardHeight);
            }
        } else if (keyboardOpen && keyboardHeight <= 0 && !isInputMethodActive(imm)) {
            // 判断键盘是否关闭完成
            DanmakuLog.debug("[danmaku][normal]", "keyboard is close, keyboardHeight %d", keyboardHeight);
            // Closing needs the flag set, a height at or below 0 and no active input method on the
            // focused view.
            this.keyboardHeight = keyboardHeight;
            this.keyboardOpen = false;
            parentPanel.onKeyboardClosed();
        } else if (keyboardOpen && this.keyboardHeight != keyboardHeight && isInputMethodActive(imm)) {
            // 判断键盘大小是否变化
            if (keyboardHeight != contentView.getHeight()) {
                // A new height equal to the full content height is ignored. For example, open at
                // 800 and then 900 reports onKeyboardSizeChanged(900).
                DanmakuLog.debug("[danmaku][normal]", "keyboard size is change, keyboardHeight %d", keyboardHeight);
                this.keyboardHeight = keyboardHeight;
                parentPanel.onKeyboardSizeChanged(keyboardHeight);
            } else {
                DanmakuLog.debug("[danmaku][normal]", "keyboard size is change, invalid keyboardHeight %d", keyboardHeight);
            }
        } else {
            // Keeps the stored height current, so the size-change branch compares against the
            // latest pass rather than the one that opened.
            this.keyboardHeight = keyboardHeight;
        }
    }

    public void setKeyboardCallback(KeyboardVisibilityCallback keyboardCallback) {
        // The callback is stored only when a content view exists. Removing before adding keeps a
        // single registration, since the constructor already added one.
        if (contentView != null) {
            this.parentPanel = keyboardCallback;
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * False while no view in the window has focus.
     */
    private boolean isInputMethodActive(InputMethodManager imm) {
        // Stores the focused view, then asks the input method manager whether it is active for
        // that view.
        inputView = window.getCurrentFocus();
        return inputView != null && imm.isActive(inputView);
    }

    /**
     * Heights passed here are in pixels, as returned by View.getHeight.
     */
    public interface KeyboardVisibilityCallback {
        void onKeyboardOpened(int keyboardHeight);

        void onKeyboardClosed();

        void onKeyboardSizeChanged(int keyboardHeight);
    }
}
