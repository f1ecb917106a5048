/*
 * Wraps the framework popup so that showing, dropping down and dismissing do not crash release
 * builds. Each call is tried, failures are logged through CardLog, and they are rethrown only when
 * CardContext reports a debug build. Every drop-down request ends in the four-argument
 * showAsDropDown, which on API 24 and 25 places the popup with showAtLocation and on API 25 first
 * stretches its height to the space below the anchor. On API 24, update is rebuilt from private
 * framework members reached by reflection through getParam and execMethod, and the five-argument
 * update does nothing.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ScreenUtils;

public class PopupWindow extends android.widget.PopupWindow {
    private static final String TAG = "v3.widget.PopupWindow";

    public PopupWindow(Context context) {
        super(context, null);
    }

    public PopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PopupWindow() {
        super();
    }

    public PopupWindow(View contentView) {
        super(contentView);
    }

    public PopupWindow(int width, int height) {
        super(width, height);
    }

    public PopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public PopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void showAsDropDown(View anchor) {
        try {
            // This goes through this class's own three-argument override. In debug builds one
            // failure is therefore logged once by each nested wrapper before it reaches the
            // caller, while in release builds the innermost wrapper swallows it.
            showAsDropDown(anchor, 0, 0);
        } catch (Exception e) {
            CardLog.e(TAG, e);
            if (CardContext.isDebug())
                throw e;
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        try {
            // Passes a fixed gravity value, so every drop-down path reaches the four-argument
            // override below.
            showAsDropDown(anchor, xoff, yoff, 8388659);
        } catch (Exception e) {
            CardLog.e(TAG, e);
            if (CardContext.isDebug())
                throw e;
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        try {
            // On API 24 and 25 the popup is not anchored: it is shown through showAtLocation with
            // NO_GRAVITY, so xoff and yoff act as an absolute position rather than offsets from the
            // anchor.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N_MR1) {
                int[] location = new int[2];
                // Screen coordinates are needed because the height below is measured against the
                // full screen height.
                anchor.getLocationOnScreen(location);
                int anchorBottom = location[1] + anchor.getHeight();
                // Only on API 25 is the height forced to the gap between the anchor's bottom edge
                // and the screen bottom; for example, a 1920 px screen and an anchor at top 300
                // with height 100 give 1920 - 400 = 1520.
                if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.N_MR1) {
                    setHeight(ScreenUtils.getScreenHeight() - anchorBottom);
                }
                showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, yoff);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                super.showAsDropDown(anchor, xoff, yoff, gravity);
            } else {
                super.showAsDropDown(anchor, xoff, yoff);
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
            if (CardContext.isDebug())
                throw e;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            // Unlike the other wrappers, a debug build rethrows here before logging, so only
            // release builds log a failure from this call.
            if (CardContext.isDebug())
                throw e;
            CardLog.e(TAG, e);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            CardLog.e(TAG, e);
            if (CardContext.isDebug())
                throw e;
        }
    }

    @Override
    public void update() {
        // Every release except API 24 uses the framework update; the branch below recomputes only
        // the window animation and the flags.
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.N) {
            super.update();
        } else {
            // Nothing is updated unless the popup is showing with a content view; a reflection
            // failure leaves these locals null, which skips the update without an error.
            Object paramObj = getParam("mContentView");
            View mContentView = paramObj instanceof View ? (View) paramObj : null;
            if (isShowing() && mContentView != null) {
                paramObj = getParam("mDecorView");
                View mDecorView = paramObj instanceof View ? (View) paramObj : null;
                if (mDecorView != null) {
                    WindowManager.LayoutParams p = (WindowManager.LayoutParams) mDecorView.getLayoutParams();
                    if (p != null) {
                        boolean update = false;
                        Object tmpObj = execMethod("computeAnimationResource");
                        // A null result from a failed reflective call is treated as 0 before the
                        // comparison.
                        int anim = tmpObj == null ? 0 : (int) tmpObj;
                        if (anim != p.windowAnimations) {
                            p.windowAnimations = anim;
                            update = true;
                        }

                        // computeFlags receives the current flags and returns the flags to apply;
                        // the window is touched only when the animation or the flags differ.
                        tmpObj = execMethod("computeFlags", new Class[]{Integer.TYPE}, new Object[]{p.flags});
                        int flags = tmpObj == null ? 0 : (int) tmpObj;
                        if (flags != p.flags) {
                            p.flags = flags;
                            update = true;
                        }

                        if (update) {
                            // The layout direction is refreshed from the anchor before the decor
                            // view's layout parameters are pushed to the window manager.
                            execMethod("setLayoutDirectionFromAnchor");
                            tmpObj = getParam("mWindowManager");
                            WindowManager mWindowManager = tmpObj instanceof WindowManager ? (WindowManager) tmpObj : null;
                            if (mWindowManager != null) {
                                mWindowManager.updateViewLayout(mDecorView, p);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void update(View anchor, int xoff, int yoff, int width, int height) {
        // On API 24, position and size updates are ignored entirely, so callers get no move or
        // resize on that release.
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.N) {
            super.update(anchor, xoff, yoff, width, height);
        }
    }

    /**
     * Looks up a field declared directly on the framework popup class; other classes are not
     * searched. Returns null for an empty key or any failure, which is only logged.
     */
    private Object getParam(String key) {
        Object re = null;
        if (!TextUtils.isEmpty(key)) {
            Field f;
            try {
                f = android.widget.PopupWindow.class.getDeclaredField(key);
                if (f != null) {
                    f.setAccessible(true);
                    re = f.get(this);
                }
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }
        return re;
    }

    private void setParam(String key, Object o) {
        if (!TextUtils.isEmpty(key)) {
            Field f;
            try {
                f = PopupWindow.class.getDeclaredField(key);
                if (f != null) {
                    f.setAccessible(true);
                    f.set(this, o);
                }
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }
    }

    /**
     * Invokes a no-argument method found by getMethod, which also reaches private methods of the
     * framework superclass; it returns the boxed result, or null for an empty name, a missing
     * method or any failure.
     */
    private Object execMethod(String key) {
        Object re = null;
        if (!TextUtils.isEmpty(key)) {
            Method method;
            try {
                method = getMethod(PopupWindow.class, key);
                if (method != null) {
                    method.setAccessible(true);
                    re = method.invoke(this);
                }
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }
        return re;
    }

    /**
     * Works like the no-argument form, but the lookup matches the given parameter types and args
     * is passed to the call, so both arrays must match in count and order.
     */
    private Object execMethod(String key, Class[] pts, Object[] args) {
        Object re = null;
        if (!TextUtils.isEmpty(key)) {
            Method method;
            try {
                method = getMethod(PopupWindow.class, key, pts);
                if (method != null) {
                    method.setAccessible(true);
                    re = method.invoke(this, args);
                }
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }
        return re;
    }

    /**
     * Looks for a declared method on clazz, then for a public one including inherited members,
     * then recurses up the superclass chain. It returns null once the top of the chain is passed
     * without a match; other exceptions propagate to the execMethod caller, which logs them.
     */
    private Method getMethod(Class clazz, String key) throws Exception {
        Method method = null;
        try {
            method = clazz.getDeclaredMethod(key);
        } catch (NoSuchMethodException e1) {
            try {
                method = clazz.getMethod(key);
            } catch (NoSuchMethodException e2) {
                if (clazz.getSuperclass() != null)
                    method = getMethod(clazz.getSuperclass(), key);
            }
        }
        return method;
    }

    /**
     * Does the same lookup as above but matches the given parameter types, with the same search
     * order and the same null result.
     */
    private Method getMethod(Class clazz, String key, Class[] pts) throws Exception {
        Method method = null;
        try {
            method = clazz.getDeclaredMethod(key, pts);
        } catch (NoSuchMethodException e1) {
            try {
                method = clazz.getMethod(key, pts);
            } catch (NoSuchMethodException e2) {
                if (clazz.getSuperclass() != null)
                    method = getMethod(clazz.getSuperclass(), key, pts);
            }
        }
        return method;
    }
}
