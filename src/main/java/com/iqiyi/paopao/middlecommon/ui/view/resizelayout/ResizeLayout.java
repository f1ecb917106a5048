/*
 * Detects the soft keyboard showing and hiding in portrait. On every global layout pass it
 * compares the bottom edge of this layout with the bottom of the window's visible display frame,
 * then notifies the registered OnKeyboardChangeListeners. The constructors build the listener
 * through initLayoutListener, onAttachedToWindow registers it on the view tree observer, and
 * onDetachedFromWindow removes it. The anonymous listener shares keyboardHeight,
 * previousKeyboardHeight, keyboardShowing and the listener list with the outer layout.
 * FixedMeasureLayout also reads minKeyboardHeight.
 */
package com.iqiyi.paopao.middlecommon.ui.view.resizelayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.iqiyi.paopao.base.utils.KeyBoardUtils;
import com.iqiyi.paopao.tool.debug.PPLog;
import com.iqiyi.danmaku.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ResizeLayout extends RelativeLayout {

    public interface OnKeyboardChangeListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden();
    }

    /**
     * Created on the first addResizeListener call; until then it stays null and callbacks are
     * skipped.
     */
    protected List<OnKeyboardChangeListener> listeners;

    protected boolean keyboardShowing = false;
    /**
     * -1 until the first layout pass, so that first pass only records a height and fires no
     * callback.
     */
    protected int previousKeyboardHeight = -1;
    protected int keyboardHeight = -1;
    /**
     * Captured once in initLayoutListener; when it is true, every layout pass returns early.
     */
    protected boolean landscape;
    public int minKeyboardHeight = 0;
    /**
     * Constructors run initLayoutListener before any setter can be called, so it is always false
     * there. After that it only controls whether attach and detach touch the observer.
     */
    private boolean onlyFixedSize = false;

    protected Context context;
    private ViewTreeObserver viewTreeObserver;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayoutListener();
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayoutListener();
    }

    /**
     * Must be set before the view is attached if registering the layout listener is to be skipped.
     */
    public void setOnlyFixedSize(boolean onlyFixedSize) {
        this.onlyFixedSize = onlyFixedSize;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onlyFixedSize) {
            return;
        }
        // The observer is cached on the first attach and reused by removeGlobalListener.
        if (viewTreeObserver == null) {
            viewTreeObserver = getViewTreeObserver();
        }
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (onlyFixedSize) {
            return;
        }
        removeGlobalListener();
    }

    protected void initLayoutListener() {
        if (onlyFixedSize) {
            return;
        }
        // A measured height must exceed this threshold to count as a shown keyboard.
        minKeyboardHeight = KeyBoardUtils.getMinKeyboardHeight(context);

        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            // Both screen heights are read once, when the listener is created, not on each layout
            // pass.
            private int realScreenHeight = ViewUtils.getRealHeight(context);
            private int screenHeight = ViewUtils.getScreenHeight(context);
            // 最外层布局的底部坐标
            private int visibleScreenHeight;

            @Override
            public void onGlobalLayout() {
                Activity activity = (Activity) context;
                if (landscape || ViewUtils.isLandScreen((Activity) context)) {
                    return;
                }

                Rect visibleSizeRect = new Rect();
                // The visible frame's bottom marks where the window area not covered by the
                // keyboard ends.
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleSizeRect);

                //最外层布局的底部位置
                int[] location = new int[2];
                getLocationInWindow(location);

                // Bottom edge of this layout in window coordinates, clamped to the range
                // screenHeight..realScreenHeight. A value exactly one status bar short of
                // realScreenHeight is rounded up to it. E.g. real 2340, screen 2200, status bar
                // 80, bottom 2260: 2340 - 2260 = 80, so it becomes 2340.
                visibleScreenHeight = location[1] + getHeight();
                if (visibleScreenHeight < screenHeight) {
                    visibleScreenHeight = screenHeight;
                } else if (visibleScreenHeight > realScreenHeight) {
                    visibleScreenHeight = realScreenHeight;
                } else {
                    int statusBarHeight = ViewUtils.getStatusBarHeight(context);
                    if (realScreenHeight - visibleScreenHeight == statusBarHeight) {
                        visibleScreenHeight = realScreenHeight;
                    }
                }
                // 键盘布局的高度值 = 屏幕高度 - 当前屏幕被遮挡的高度
                keyboardHeight = visibleScreenHeight - visibleSizeRect.bottom;

                PPLog.d("AutoHeightLayout", "onGlobalLayout:  mVisibleScreenHeight: ", visibleScreenHeight
                        , " mNowh:", keyboardHeight);

                //差值小于一定数值时,视为软键盘弹出或隐藏失败,不执行后续操作
                if (previousKeyboardHeight != -1 && keyboardHeight != previousKeyboardHeight
                        && Math.abs(keyboardHeight - previousKeyboardHeight) > 20) {
                    if (keyboardHeight > minKeyboardHeight) {
                        //两次高度不一样,视为软键盘状态改变了
                        if (keyboardHeight > previousKeyboardHeight) {
                            keyboardShowing = true;
                            if (listeners != null) {
                                for (OnKeyboardChangeListener l : listeners) {
                                    l.onKeyboardShown(keyboardHeight);
                                    PPLog.d("AutoHeightLayout", "onGlobalLayout: Hashcode : ", this);
                                    PPLog.d("AutoHeightLayout", "onGlobalLayout: h0 : ", location[1] + getHeight());
                                    PPLog.d("AutoHeightLayout", "onGlobalLayout:  mVisibleScreenHeight: ", visibleScreenHeight);
                                    PPLog.d("AutoHeightLayout", "onGlobalLayout: mNowh : ", keyboardHeight);
                                    PPLog.d("AutoHeightLayout", "onGlobalLayout: getWindowVisibleDFrame.bottom : ", visibleSizeRect.bottom);
                                    PPLog.d("AutoHeightLayout", "onGlobalLayout: getWindowVisibleDFrame.top : ", visibleSizeRect.top);
                                    PPLog.d("AutoHeightLayout", "onGlobalLayout: mRealScreenHeight : ", realScreenHeight);
                                }
                            }
                        }
                    } else if (keyboardHeight == 0 || !"ALP-AL00".equals(Build.MODEL)) {
                        //两次高度不一样,视为软键盘状态改变了
                        keyboardShowing = false;
                        if (listeners != null) {
                            for (OnKeyboardChangeListener l : listeners) {
                                l.onKeyboardHidden();
                            }
                        }
                    }
                }
                // Recorded even when no callback fired, so the next pass compares against the
                // latest height.
                previousKeyboardHeight = keyboardHeight;
            }
        };

        landscape = ViewUtils.isLandScreen((Activity) context);
    }

    private void removeGlobalListener() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // API 16 and later use removeOnGlobalLayoutListener; older releases only have
            // removeGlobalOnLayoutListener. Both calls use the observer cached during attach.
            viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener);
            PPLog.i("AutoHeightLayout", "onGlobalLayout: removeOnGlobalListener", globalLayoutListener);
        } else {
            viewTreeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
        }
    }

    /**
     * Listeners are appended and called in insertion order; adding the same one twice makes it run
     * twice.
     */
    public void addResizeListener(OnKeyboardChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }
}
