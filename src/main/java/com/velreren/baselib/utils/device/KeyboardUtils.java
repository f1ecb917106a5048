/*
 * Tracks the soft keyboard. Thin wrappers around InputMethodManager show, hide or toggle it. A
 * global-layout listener on an Activity's content view infers whether the keyboard is up, and how
 * tall it is, from how far the visible window frame shrinks. On each layout pass, a derived height
 * above a minimum threshold is stored in the static keyboardHeight and in shared preferences
 * through saveKeyboardHeight, and the caller's listener is then notified. Callers must keep the
 * listener returned by registerKeyboardListener and pass it, with the same Activity, to
 * unregisterKeyboardListener.
 */
package com.velreren.baselib.utils.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * @Description: 键盘显示工具类
 */
public final class KeyboardUtils {
    /**
     * 默认键盘高度
     */
    private static int defaultKeyboardHeight = 0;
    /**
     * 当前已知的键盘区域高度
     */
    private static int keyboardHeight = 0;

    /**
     * Maps a listener's class canonical name to the last height checked for that class. All
     * instances of one listener class share an entry. This lets a listener type that has not yet
     * seen the current height still get a change report when the static keyboardHeight already
     * equals it.
     */
    private static final ConcurrentHashMap<String, Integer> keyboardChangeTags = new ConcurrentHashMap<>();
    private static final String TAG = "KeyboardUtils";

    /**
     * 显示/隐藏键盘
     *
     * @param context Context
     */
    public static void toggleKeyboard(Context context) {
        if (context == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // With no show flags, toggling shows a hidden keyboard; with HIDE_NOT_ALWAYS, a visible
        // keyboard is hidden unless it was shown with SHOW_FORCED.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘
     *
     * @param context      Context
     * @param input 需要收起键盘的Input控件
     */
    public static void hideKeyboard(Context context, EditText input) {
        if (context == null || input == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Hiding works through the input's window token, so the input must be attached to the
        // window whose keyboard should close.
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**
     * 根据View隐藏键盘
     * @param view View
     */
    public static void hideKeyboard(View view){
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The view's own context supplies the manager, so no separate Context is needed; the view
        // still has to be attached for its window token to match.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the keyboard for the view, which takes the focus.
     */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Focus is requested first because the manager shows the keyboard for the view that
        // currently serves input; SHOW_IMPLICIT marks the request as not made explicitly by the
        // user.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shows the keyboard for whatever has the focus.
     */
    public static void showSoftInput(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Only an Activity context can give a focused view; any other context goes straight to
            // the toggle below.
            View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
            // A focus whose window lost focus to a popup or dialog is not served; the toggle is.
            if (focus != null && focus.hasWindowFocus()) {
                imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
            } else {
                // Because this is a toggle, it hides the keyboard instead of showing it when the
                // keyboard is already visible.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /** Same as {@link #hideKeyboard(Context, EditText)}. */
    public static void hideSoftInput(Context context, EditText input) {
        hideKeyboard(context, input);
    }

    /**
     * 屏幕高度变化回调
     */
    public interface OnKeyboardChangeListener {
        /**
         * 键盘弹出和隐藏通知
         *
         * @param shown 键盘是否显示
         */
        void onKeyboardShowing(boolean shown);

        /**
         * 键盘高度变化通知
         *
         * @param keyboardHeight 键盘高度
         */
        void onKeyboardHeightChanged(int keyboardHeight);
    }

    /**
     * 监听键盘变化
     *
     * @param activity 与键盘变化监听绑定的Activity
     * @param listener 键盘变化监听器，KeyboardUtils将维护与该Listener类型相对应的键盘高度，请保证传入的Listener遵从相对固定
     * @return 注册的布局监听器，用于之后移除监听
     */
    public static ViewTreeObserver.OnGlobalLayoutListener registerKeyboardListener(Activity activity, OnKeyboardChangeListener listener){
        // Registration and removal resolve the view the same way, content first and decor as
        // fallback, so removal reaches the same ViewTreeObserver.
        View contentView = activity.findViewById(android.R.id.content);
        if(contentView == null){
            contentView = activity.getWindow().getDecorView();
        }
        KeyboardStatusListener keyboardStatusListener = new KeyboardStatusListener(activity,contentView,listener);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardStatusListener);
        // Clearing the tags makes every listener class count as unseen, so its first height report
        // passes saveKeyboardHeight. Listeners registered earlier also lose their entries.
        keyboardChangeTags.clear();
        return keyboardStatusListener;
    }

    /** The keyboard listener under the name the passport host's callers use. */
    public interface OnKeyboardShowingListener extends OnKeyboardChangeListener {
    }

    /** Same as {@link #registerKeyboardListener}. */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, OnKeyboardShowingListener listener) {
        return registerKeyboardListener(activity, listener);
    }

    /** Same as {@link #unregisterKeyboardListener}. */
    public static void detach(Activity activity, ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {
        unregisterKeyboardListener(activity, globalLayoutListener);
    }

    /**
     * 移除键盘变化监听
     * @param activity 与键盘变化监听绑定的Activity
     * @param globalLayoutListener 需要移除的键盘变化监听器，传入null时不做处理
     */
    public static void unregisterKeyboardListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener){
        if(globalLayoutListener == null){
            return;
        }
        View parentView = activity.findViewById(android.R.id.content);
        if(parentView == null){
            parentView = activity.getWindow().getDecorView();
        }
        // removeOnGlobalLayoutListener exists from API 16; older releases only have the deprecated
        // removeGlobalOnLayoutListener.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            parentView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }else{
            parentView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        }
    }

    /**
     * Holds the per-registration state, so two Activities that register get independent showing
     * flags and status-bar decisions.
     */
    private static class KeyboardStatusListener implements ViewTreeObserver.OnGlobalLayoutListener{
        private Rect visibleDisplayFrame = new Rect();
        private final View contentView;
        private Activity activity;
        private final OnKeyboardChangeListener listener;
        /**
         * Ensures the first detected height reaches the listener even when saveKeyboardHeight
         * reports no change, for example when another registration already stored that height.
         */
        private boolean keyboardHeightNotified = false;
        /**
         * Whether the status bar height is subtracted from the content height. It is decided on
         * the first layout pass only, guarded by statusBarChecked.
         */
        private boolean shouldMinusStatusHeight = true;
        private boolean statusBarChecked = false;
        private final int statusBarHeight;
        /**
         * The last showing state reported, so onKeyboardShowing fires only on a transition and not
         * on every layout pass.
         */
        private boolean keyboardShowing;

        KeyboardStatusListener(Activity activity,View contentView, OnKeyboardChangeListener listener) {
            this.activity = activity;
            if(contentView==null){
                contentView = activity.getWindow().getDecorView();
            }
            this.contentView = contentView;
            // The status bar height is read once here and reused on every pass.
            this.statusBarHeight = DensityUtils.getStatusBarHeight(this.activity);
            this.listener = listener;
        }

        @Override
        public void onGlobalLayout() {
            contentView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
            int displayHeight = visibleDisplayFrame.bottom - visibleDisplayFrame.top;
            // A frame top of 0 means the visible area starts at the top of the screen, so its
            // height includes the status bar region.
            boolean displayHeightContainStatusBar = visibleDisplayFrame.top == 0;
            handleDisplayChange(displayHeight,displayHeightContainStatusBar);
        }

        /**
         * 根据屏幕可视区域变化判断是否弹出键盘
         * @param displayHeight 当前屏幕可视区域高度
         * @param displayHeightContainStatusBar 当前可视区域高度是否包含状态栏高度
         */
        private void handleDisplayChange(int displayHeight,boolean displayHeightContainStatusBar){
            int parentHeight = contentView.getHeight();
            boolean isFullScreen = DeviceUtils.isFullScreen(activity);
            boolean isTranslucentStatue = DeviceUtils.isTranslucentStatus(activity);
            // The decision is made on the first pass, normally before any keyboard appears, while
            // parentHeight and displayHeight can still match.
            if(!statusBarChecked){
                statusBarChecked = true;
                //在全屏模式下或者半透明状态栏模式下且不是全屏模式下且可视区域高度等于整个屏幕高度的时候忽略状态栏高度
                if(!isFullScreen && isTranslucentStatue && parentHeight == displayHeight || isFullScreen){
                    shouldMinusStatusHeight = false;
                }else{
                    shouldMinusStatusHeight = true;
                }
            }
            int phoneDisplayHeight = parentHeight - (shouldMinusStatusHeight? statusBarHeight :0);
            //如果当前可视区域高度包含了StatusBar,则变化的键盘高度需要减去StatusBar高度，如果不包含，则不需要考虑
            int keyboardHeight = displayHeightContainStatusBar ? (phoneDisplayHeight - (displayHeight - (shouldMinusStatusHeight? statusBarHeight :0))) : (phoneDisplayHeight - displayHeight);
            boolean hasNavigationBar = DeviceUtils.hasNavigationBar(activity);
            if (DebugLog.isDebug()) {
                DebugLog.i("KeyboardUtils_KeyboardStatusListener", "displayHeight:", displayHeight, " parentHeight:", parentHeight,
                        " isFullScreen:", isFullScreen, " isTranslucentStatue:", isTranslucentStatue, " phoneDisplayHeight:", phoneDisplayHeight,
                        " mShouldMinusStatusHeight:", shouldMinusStatusHeight, " mStatusBarHeight:", statusBarHeight,
                        " keyboardHeight:", keyboardHeight, " hasNavigationBar:", hasNavigationBar, " displayHeightContainStatusBar:", displayHeightContainStatusBar);
            }
            if (hasNavigationBar) {
                boolean isTranslucentNavigation = DeviceUtils.isTranslucentNavigation(activity);
                boolean isFitWindow = DeviceUtils.isFitsSystemWindows(activity);
                // 半透明导航栏且不适配系统窗口时，键盘高度需加上导航栏高度
                if (!isFitWindow && isTranslucentNavigation) {
                    // The navigation bar height is added only while the bar is showing, because
                    // the keyboard area then extends under it.
                    keyboardHeight += DeviceUtils.isNavigationBarShowing(activity) ? DeviceUtils.getNavigationBarHeight(activity) : 0;
                }
                DebugLog.w("KeyboardUtils_KeyboardStatusListener", "isTranslucentNavigation:", isTranslucentNavigation,
                        " isFitWindow:", isFitWindow);
            }
            //更新键盘高度
            if (keyboardHeight > getDefaultKeyboardHeight(activity) && Math.abs(keyboardHeight) != statusBarHeight) {
                //当前键盘高度不为0且高于默认键盘高度,有可能是软键盘显示了出来了
                boolean keyboardHeightChanged = saveKeyboardHeight(activity, keyboardHeight,listener);
                DebugLog.d("KeyboardUtils_KeyboardStatusListener", "display height: ", displayHeight, " keyboard: ", keyboardHeight,
                        " changed: ", keyboardHeightChanged, " navigationHeight:", DeviceUtils.getNavigationBarHeight(activity));
                //键盘高度变化通知
                if ((keyboardHeightChanged || !keyboardHeightNotified) && (listener != null)) {
                    listener.onKeyboardHeightChanged(keyboardHeight);
                    keyboardHeightNotified = true;
                }
                //键盘显示通知
                if ((listener != null) && (!keyboardShowing)) {
                    listener.onKeyboardShowing(true);
                }
                // Set after notifying, so the next pass sees the keyboard as already shown.
                keyboardShowing = true;
            } else {
                //当前键盘高度小于默认键盘高度，则认为是刚隐藏完成
                if ((listener != null) && (keyboardShowing)) {
                    listener.onKeyboardShowing(false);
                }
                // Any pass below the threshold counts as hidden, and the hide notice is sent only
                // if a show was reported before.
                keyboardShowing = false;
            }
        }
    }

    /**
     * 保存键盘高度
     *
     * @param context        Context
     * @param keyboardHeight 当前键盘高度
     * @param listener       键盘变化监听器
     * @return 键盘高度是否已更新
     */
    private static synchronized boolean saveKeyboardHeight(Context context, int keyboardHeight, OnKeyboardChangeListener listener) {
        // Returns false only when the static height already equals the new one and this listener
        // class has that height recorded. The tag check runs only when the heights are equal,
        // because of short-circuiting. Example: class A stores 800; after a new registration
        // clears the tags, 800 again returns true once for class B.
        if ((KeyboardUtils.keyboardHeight == keyboardHeight) && (!hasKeyboardHeightChanged(keyboardHeight,listener))) {
            return false;
        }
        // Negative heights are never stored; the layout caller only passes heights above the
        // threshold.
        if (keyboardHeight < 0) {
            return false;
        }
        KeyboardUtils.keyboardHeight = keyboardHeight;
        DebugLog.d(TAG, "save keyboard: ", keyboardHeight);
        // Persisted so that getKeyboardHeight can return a known height in a later process, before
        // any keyboard has been measured.
        SharedPreferencesFactory.set(context, "sp_keyboard_height", keyboardHeight);
        return true;
    }

    private static boolean hasKeyboardHeightChanged(int latestHeight, OnKeyboardChangeListener listener) {
        if (listener == null) {
            return false;
        }
        boolean result = false;
        try {
            Set<String> keySet = keyboardChangeTags.keySet();
            // getCanonicalName returns null for anonymous and local classes, so such listeners
            // always get false here and receive repeat reports only through
            // keyboardHeightNotified.
            String listenerKey = listener.getClass().getCanonicalName();
            if (keySet == null || listenerKey == null) {
                return false;
            }
            if (keySet.contains(listenerKey)) {
                Integer value = keyboardChangeTags.get(listenerKey);
                // The value is unboxed for the comparison, so this is a numeric inequality check.
                result = value != null && value != latestHeight;
            } else {
                result = true;
            }
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "sKeyboardChangeTags: ",keyboardChangeTags," listenerKey: ",listenerKey," listener: ",listener," result: ",result);
            }
            // Records the latest height even when it equals the old one, so the next identical
            // height yields false for this class.
            keyboardChangeTags.put(listenerKey, latestHeight);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return result;
    }

    /**
     * 获取默认键盘高度
     *
     * @param context Context
     * @return 默认键盘高度
     */
    public static int getDefaultKeyboardHeight(Context context) {
        // Zero means the value has not been computed yet; dip2px is called with 80 once and the
        // result is cached for the life of the process.
        if ((defaultKeyboardHeight) == 0) {
            defaultKeyboardHeight = DensityUtils.dip2px(context, 80.0F);
        }
        return defaultKeyboardHeight;
    }

    /**
     * 获取键盘高度
     *
     * @param context Context
     * @return 键盘高度
     */
    public static int getKeyboardHeight(Context context) {
        if ((keyboardHeight) == 0) {
            // Zero means no height is known in memory. The persisted value is loaded, falling back
            // to the default threshold, and a height saved during this process takes precedence
            // over it.
            keyboardHeight = SharedPreferencesFactory.get(context, "sp_keyboard_height", getDefaultKeyboardHeight(context));
        }
        return keyboardHeight;
    }
}
