/*
 * Soft-keyboard and system-bar helpers: showing and hiding the input method, reading window flags
 * and bar sizes, and tracking the keyboard through a global-layout listener. addKeyboardListener
 * (or attach) registers a KeyboardStatusListener on the content view. On each layout pass it reads
 * the visible display frame, skips frames it has already seen, and passes the visible height to
 * updateKeyboardState. That method subtracts the visible height from the root height, corrects for
 * the status and navigation bars, and decides whether the keyboard is up. A changed height is
 * written to the static keyboardHeight cache and to the "sp_keyboard_height" preference, which
 * getKeyboardHeight reads back; callers must keep the returned listener to remove it later.
 */
package com.iqiyi.pbui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import com.iqiyi.psdk.base.utils.PassportLog;

public final class KeyboardUtils {

    /**
     * Process-wide cache shared by every listener; 0 means nothing is cached yet, so
     * getKeyboardHeight falls back to the stored preference.
     */
    private static int keyboardHeight = 0;//记录当前的键盘高度

    /**
     * 显示是输入法键盘
     */
    public static void showSoftInput(View editText) {
        if (null == editText) {
            return;
        }
        // Focus is requested before asking the input method to show, so the view asking for the
        // keyboard is also the focused one; flags 0 makes this a plain explicit request.
        editText.requestFocus();
        Context c = editText.getContext();
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == imm) {
            return;
        }
        imm.showSoftInput(editText, 0);

    }

    /**
     * On API 17 and up, a navigation bar is inferred when the real display height differs from the
     * usable height, e.g. real 2340 and usable 2214 gives true. Below that, a bar is assumed when
     * the device has neither a permanent menu key nor a back key. Any exception leaves the result
     * false.
     */
    public static boolean hasNavigationBar(Activity activity) {
        boolean hasBar = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // 新版本的android 系统有提供专门的接口来判断
                WindowManager manager = activity.getWindowManager();

                Display display = manager.getDefaultDisplay();

                Point realSize = new Point();
                Point size = new Point();

                display.getSize(size);
                display.getRealSize(realSize);
                hasBar = realSize.y != size.y;
            } else {
                boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
                boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
                if (!menu && !back) {
                    hasBar = true;
                }
            }
        } catch (Exception e) {

        }
        return hasBar;
    }

    /**
     * 判断跟布局是否设置了
     * android:fitsSystemWindows="true" 属性
     */
    public static boolean isContentFitsSystemWindows(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }
        boolean result = false;
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView instanceof ViewGroup) {
            View rootView = ((ViewGroup) contentView).getChildAt(0);
            if (rootView != null) {
                result = rootView.getFitsSystemWindows();
            }
        }
        return result;
    }

    /**
     * 页面是否全屏显示
     */
    public static boolean isFullScreen(@NonNull Activity activity) {
        Window window = activity.getWindow();
        if (window == null) return false;
        WindowManager.LayoutParams attrs = window.getAttributes();
        return (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) !=
                0;
    }

    /**
     * 页面是否设置了透明状态栏
     */
    public static boolean isTranslucentStatus(@NonNull Activity activity) {
        Window window = activity.getWindow();
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat, so older releases report false without
        // reading the flags.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || window == null) return false;
        WindowManager.LayoutParams attrs = window.getAttributes();
        return (attrs.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) !=
                0;
    }

    /**
     * 页面是否设置了透明导航栏
     */
    public static boolean isTranslucentNavigation(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || window == null) return false;
        WindowManager.LayoutParams attrs = window.getAttributes();
        return (attrs.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) !=
                0;
    }

    /**
     * 隐藏输入法键盘
     */
    public static void hideSoftInput(Context context, EditText input) {
        // Both the context and the field are required; the keyboard is hidden through the field's
        // window token, so a field not yet attached to a window has no token to hide from.
        if (null == context || null==input) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == imm) {
            return;
        }
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public static void hideSoftInput(View focusView) {
        if (null == focusView) {
            return;
        }
        Context c = focusView.getContext();
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == imm) {
            return;
        }
        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    /**
     * Returns true only when the new height is non-negative and differs from the cache, and then
     * writes it both to memory and to preferences. Example: with a cache of 0, saving 800 stores
     * it and returns true, and saving 800 again returns false.
     */
    private static boolean saveKeyboardHeight(Context context, int ckeyboardHeight) {
        if(ckeyboardHeight == keyboardHeight){
            //高度相同，不需要保存，返回
            return false;
        }
        if(ckeyboardHeight < 0) {
            //高度为负，不保存，返回
            return false;
        }
        keyboardHeight = ckeyboardHeight;

        PassportLog.logFormatted(
                "PBKeyboardUtils",
                "save keyboard: ", keyboardHeight);

        SharedPreferencesFactory.set(context, "sp_keyboard_height", keyboardHeight);
        return true;
    }

    public static int getKeyboardHeight(Context context) {
        // Loads lazily; because 0 marks an empty cache, a stored height of 0 is read from
        // preferences again on every call.
        if(keyboardHeight == 0) {
            keyboardHeight = SharedPreferencesFactory.get(context, "sp_keyboard_height", 0);
        }
        return keyboardHeight;
    }

    /**
     * Prefers the system status_bar_height dimension. If that is missing or not positive, it uses
     * the content view's top minus the visible frame's top, e.g. top 72 and frame top 0 give 72.
     * This fallback needs a laid-out window, since before layout the content top is still 0.
     */
    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        if (height <= 0) {
            Rect frame = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(frame);
            int top = frame.top;
            View view = window.findViewById(Window.ID_ANDROID_CONTENT);
            height = view.getTop() - top;
        }
        return height;
    }

    /**
     * The listener is attached to the content view, or to the decor view if there is none. It runs
     * on every global layout of that tree until the returned object is passed to
     * removeKeyboardListener.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener addKeyboardListener(Activity activity, KeyboardListener listener) {
        View contentView = activity.findViewById(android.R.id.content);
        View targetView = contentView;
        if (targetView == null) {
            targetView = activity.getWindow().getDecorView();
        }
        KeyboardStatusListener globalListener = new KeyboardStatusListener(activity, targetView, listener);
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);
        return globalListener;
    }

    /**
     * Resolves the target view the same way addKeyboardListener does, so removal reaches the
     * observer the listener was added to; the removal method was renamed in API 16, hence the
     * version split.
     */
    public static void removeKeyboardListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (listener == null) {
            return;
        }
        View contentView = activity.findViewById(android.R.id.content);
        View targetView = contentView;
        if (targetView == null) {
            targetView = activity.getWindow().getDecorView();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            targetView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            targetView.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    /**
     * Holds per-registration state: the last frame edges seen, whether the keyboard was last
     * reported showing, and whether a height has been reported yet.
     */
    private static class KeyboardStatusListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private Activity activity;
        private final View rootView;
        private final KeyboardListener listener;
        private boolean keyboardShowing;
        private final int statusBarHeight;
        /**
         * lastBottom and lastTop keep the edges of the last accepted frame, so repeated layout
         * passes with the same frame cause no callbacks.
         */
        private int lastBottom;
        private int lastTop;
        private Rect visibleFrame = new Rect();
        /**
         * Lets the first detection on this listener report a height even when the cached height
         * already equals it.
         */
        private boolean heightSaved = false;
        /**
         * A one-way switch: once turned off it stays off for this listener's lifetime.
         */
        private boolean useStatusBarOffset = true;

        KeyboardStatusListener(Activity activity, View decorView, KeyboardListener listener) {
            this.activity = activity;
            if (decorView == null) {
                this.rootView = activity.getWindow().getDecorView();
            } else {
                this.rootView = decorView;
            }
            // The status bar height is read once, at construction, and reused for every pass.
            this.statusBarHeight = getStatusBarHeight(this.activity);
            this.listener = listener;
        }

        /**
         * Estimates the keyboard as root height minus status bar minus visible height. Example:
         * root 2340, status bar 72, visible 1400 gives 868, so the keyboard counts as showing.
         * With the keyboard closed, visible 2268 gives 0, so it does not.
         */
        private void updateKeyboardState(int windowSize) {
            int screenHeight = rootView.getHeight();
            boolean isFullScreen = isFullScreen(activity);
            boolean isTranslucentStatus = isTranslucentStatus(activity);
            //状态栏透明且根视图高度等于可见区域高度，或者全屏时，不再扣除 statusbar 的高度（之后不再恢复）
            if ((isTranslucentStatus && !isFullScreen && screenHeight == windowSize) || isFullScreen) {
                this.useStatusBarOffset = false;
            }
            int kyboardHeight = screenHeight - (this.useStatusBarOffset ? statusBarHeight : 0) - windowSize;
            int navigationBarHeight = getNavigationBarHeight(activity);
            boolean hasNavigationBar = hasNavigationBar(activity);
            if (hasNavigationBar) {
                boolean isTranslucentNavigation = isTranslucentNavigation(activity);
                boolean contentFitsSystemWindows = isContentFitsSystemWindows(activity);
                // When content is not fitted to system windows and the navigation bar is
                // translucent, the bar's height is added to the estimate.
                if (!contentFitsSystemWindows && isTranslucentNavigation) {
                    kyboardHeight += navigationBarHeight;
                }
            }
            //键盘高度大于导航栏高度，并且其绝对值大于状态栏高度，认为键盘已经弹起
            if ((kyboardHeight > navigationBarHeight) && Math.abs(kyboardHeight) > statusBarHeight) {
                PassportLog.logFormatted(
                        "KeyboardStatusListener",
                        "display height: ", windowSize, " keyboard: ", kyboardHeight);
                // The height callback fires when the saved height changes, or once on first
                // detection; heightSaved is set only when a listener exists, so with no listener
                // the first-report rule never ends.
                if (KeyboardUtils.saveKeyboardHeight(activity, kyboardHeight) || !this.heightSaved) {
                    if(listener != null) {
                        listener.onKeyboardHeightChanged(kyboardHeight);
                        this.heightSaved = true;
                    }
                }

                // The showing callback fires only on a change of state, so repeated frames with
                // the keyboard up do not report it again.
                if(listener != null && !keyboardShowing) {
                    listener.onKeyboardShowing(true);
                }
                keyboardShowing = true;
            } else {
                if(listener != null && keyboardShowing) {
                    listener.onKeyboardShowing(false);
                }
                keyboardShowing = false;
            }
            if(listener != null) {
                // Runs on every accepted frame, after the height and showing callbacks. The same
                // Rect instance is passed each time and is overwritten on the next pass.
                listener.onGlobalLayout(keyboardShowing, visibleFrame, rootView);
            }
        }

        @Override
        public void onGlobalLayout() {
            rootView.getWindowVisibleDisplayFrame(visibleFrame);
            // An unchanged top and bottom stop the pass before any callback, including
            // onGlobalLayout.
            if (visibleFrame.bottom == lastBottom && visibleFrame.top == lastTop) {
                PassportLog.logPassport("KeyboardStatusListener", "no change");
                return;
            }
            if (activity instanceof LiteAccountActivity) {
                LiteAccountActivity liteAccountActivity = (LiteAccountActivity) activity;
                // In landscape on this activity, a frame whose bottom is past the recorded origin
                // screen height is dropped without updating the last edges, so the next frame is
                // compared with the last accepted one.
                if (liteAccountActivity.isLandscapeMode() && visibleFrame.bottom > liteAccountActivity.getOriginScreenHeight()) {
                    PassportLog.logPassport("KeyboardStatusListener", "origin screen exchange, so return");
                    return;
                }
            }
            lastBottom = visibleFrame.bottom;
            lastTop = visibleFrame.top;
            // The visible height, e.g. top 72 and bottom 1472 give 1400.
            int windowSizeDiff = visibleFrame.bottom - visibleFrame.top;
            updateKeyboardState(windowSizeDiff);
        }

    }

    /**
     * Returns 0 whenever hasNavigationBar is false; otherwise it reads the system
     * navigation_bar_height dimension, and this also happens when the bar is inferred on an older
     * release.
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (!hasNavigationBar(activity)) {
            return 0;
        }
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /** Attaches a listener that hears only whether the keyboard shows and its height changes. */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, final OnKeyboardShowingListener listener) {
        // The listener must be non-null, because each forwarded callback calls it directly;
        // per-frame layout events are dropped. Keep the returned object for detach.
        return addKeyboardListener(activity, new KeyboardListener() {
            @Override
            public void onKeyboardShowing(boolean showing) {
                listener.onKeyboardShowing(showing);
            }

            @Override
            public void onKeyboardHeightChanged(int newHeight) {
                listener.onKeyboardHeightChanged(newHeight);
            }

            @Override
            public void onGlobalLayout(boolean showing, Rect displayFrame, View rootView) {
            }
        });
    }

    public static void detach(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Removes a listener returned by attach or addKeyboardListener; null is ignored.
        removeKeyboardListener(activity, listener);
    }

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean showing);

        void onKeyboardHeightChanged(int newHeight);
    }

    /**
     * On each accepted frame, the calls come in this order: onKeyboardHeightChanged if due,
     * onKeyboardShowing on a state change, then onGlobalLayout.
     */
    public interface KeyboardListener {
        void onKeyboardShowing(boolean showing);

        void onKeyboardHeightChanged(int newHeight);

        void onGlobalLayout(boolean showing, Rect displayFrame, View rootView);
    }

    /**
     * Puts the icon at the text's right end: the dark-page icon in the normal (dark) sign-in mode,
     * the light one otherwise, at its own size.
     */
    public static void setTextIconRight(Context context, android.widget.TextView textView, int darkIcon, int lightIcon) {
        if (textView == null) {
            return;
        }
        // The icon's bounds are set to its own minimum size because setCompoundDrawables draws a
        // drawable with whatever bounds it already has. The call also clears any left, top and
        // bottom drawables.
        android.graphics.drawable.Drawable icon = context.getResources().getDrawable(
                com.iqiyi.psdk.base.utils.StringUtils2.isNormalLoginMode() ? darkIcon : lightIcon);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        textView.setCompoundDrawables(null, null, icon, null);
    }

    /** The width in pixels of the text drawn at the given size (in dp), as a row keeps room for it. */
    public static int getTextMeasureWidth(float textSizeDp, String text) {
        if (text == null) {
            return 0;
        }
        // A fresh Paint is used at the size converted from dp to pixels. The width is rounded up,
        // e.g. 52.3 becomes 53, so the text is not cut short by a fraction of a pixel.
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(com.iqiyi.psdk.base.utils.StringUtils2.dip2px(textSizeDp));
        return (int) Math.ceil(paint.measureText(text));
    }
}
