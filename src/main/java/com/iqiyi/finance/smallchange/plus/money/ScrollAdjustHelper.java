package com.iqiyi.finance.smallchange.plus.money;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * Watches the page for the soft keyboard (the visible frame shrinking by more than a quarter of
 * the page) and keeps the bottom bar with the given margin above it: on show the callback returns
 * the height to leave for its notice and the scroll view shrinks to fit above the keyboard, the
 * bottom bar and that height; on hide the scroll view gets its height back.
 */
public class ScrollAdjustHelper {

    public interface Callback {
        int onKeyboardShow();

        void onKeyboardHide();

        int provideBottomHeight();
    }

    public static void adjust(final ScrollView scrollView, final View root, final View bottomView, final int edgeMargin,
                              final Callback callback) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;
            private int originalHeight = -1;

            @Override
            public void onGlobalLayout() {
                View page = root.getRootView();
                Rect frame = new Rect();
                page.getWindowVisibleDisplayFrame(frame);
                int keyboardHeight = page.getHeight() - frame.bottom;
                boolean keyboardShown = page.getHeight() > 0 && keyboardHeight > page.getHeight() / 4;
                if (keyboardShown == shown) {
                    return;
                }
                shown = keyboardShown;
                android.view.ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                if (keyboardShown) {
                    originalHeight = params.height;
                    int noticeHeight = callback.onKeyboardShow();
                    int[] location = new int[2];
                    scrollView.getLocationInWindow(location);
                    int height = frame.bottom - location[1] - bottomView.getHeight() - noticeHeight
                            - callback.provideBottomHeight() - edgeMargin;
                    if (height > 0) {
                        params.height = height;
                        scrollView.setLayoutParams(params);
                    }
                } else {
                    callback.onKeyboardHide();
                    if (originalHeight != -1) {
                        params.height = originalHeight;
                        scrollView.setLayoutParams(params);
                    }
                }
            }
        });
    }
}
