/*
 * Shows toasts for text, string resources, task messages, images and caller-supplied views, and
 * every toast is built through createToast. The plain-text paths go through showTextToast, which
 * inflates the default tips layout and places the toast at bottom centre, raised by bottomOffset.
 * The tips and task variants take explicit gravity and offsets and return the shown Toast, so
 * callers can cancel it.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.iqiyi.acg.runtime.R;
import com.velreren.baselib.utils.ui.DensityUtils;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;

public class ToastHelper {

    /**
     * Computed once at class load through DensityUtils, so it uses the density in effect at that
     * time.
     */
    private static final int bottomOffset = DensityUtils.dpToPx(75f);

    public static void showToast(Context context, String message){
        showTextToast(context, message, Toast.LENGTH_SHORT);
    }

    /**提示toast样式**/
    /** Same as {@link #showToast(Context, String)}. */
    public static void show(Context context, String message) {
        showToast(context, message);
    }

    /**
     * Positions the toast only by the given gravity and offsets, and hands the context straight to
     * createToast and the inflater.
     */
    public static Toast showTipsToast(Context mContext, String message, int duration, int gravity, int offsetX, int offsetY) {
        Toast toast = createToast(mContext);
        View toastContent = LayoutInflater.from(mContext).inflate(R.layout.acg_toast_tips_default, null);
        ((TextView) toastContent.findViewById(R.id.message)).setText(message);
        toast.setView(toastContent);
        toast.setDuration(duration);
        toast.setGravity(gravity, offsetX, offsetY);
        toast.show();
        return toast;
    }

    public static void showToastRes(Context context, @StringRes int resId){
        // Returning here avoids calling getString on a null context.
        if(context == null) return;
        CharSequence content = context.getString(resId);
        showTextToast(context, content, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, String message, int duration){
        showTextToast(context, message, duration);
    }

    /**
     * 任务提示 toast
     * @param content
     */
    public static Toast showTaskToast(Context mContext, String content,int duration, int gravity, int offsetX, int offsetY) {
        Toast toast = createToast(mContext);
        View toastContent = LayoutInflater.from(mContext).inflate(R.layout.acg_toast_read_task_default, null);
        ((TextView)toastContent.findViewById(R.id.tv_task_info)).setText(content);
        toast.setView(toastContent);
        toast.setDuration(duration);
        toast.setGravity(gravity, offsetX, offsetY);
        toast.show();
        return toast;
    }

    /**
     * 显示指定的图片
     * @param context
     * @param resid
     */
    public static void showImageToast(Context context, int resid) {
        Toast toast = createToast(context);
        ImageView v = new ImageView(context);
        v.setImageResource(resid);
        toast.setView(v);
        // Centred with no offsets; the duration is not set here.
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    public static void showToastResWithDuration(Context context, @StringRes int resid, int duration){
        // getString runs before showTextToast's null check, so this method needs a non-null
        // context.
        showTextToast(context, context.getString(resid), duration);
    }

    private static void showTextToast(Context mContext, CharSequence content, int duration) {
        if(mContext == null) return;
        Toast toast = createToast(mContext);
        View toastContent;
        if (mContext instanceof Activity){
            toastContent = LayoutInflater.from(mContext).inflate(R.layout.acg_toast_tips_default, null);
        }else{
            toastContent = LayoutInflater.from(mContext).cloneInContext(mContext).inflate(R.layout.acg_toast_tips_default, null);
        }
        ((TextView) toastContent.findViewById(R.id.message)).setText(content);
        toast.setView(toastContent);
        toast.setDuration(duration);
        // The horizontal offset is 0, and bottomOffset lifts the toast above the bottom edge.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, bottomOffset);
        toast.show();
    }

    public static void showViewToast(Context context, View view, int gravity){
        showViewToastAt(context, view, gravity, 0, 0);
    }

    public static void showViewToastAt(Context context, View view, int gravity, int xOffset, int yOffset){
        // A null context or view returns silently; these view toasts always use LENGTH_LONG.
        if(context == null || view == null) return;
        Toast toast = createToast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    private static Toast createToast(Context context){
        return ToastUtils.newToast(context);
    }
}
