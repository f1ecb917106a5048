package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

/**
 * Toast display supplied by the host app. Duration is one of the Toast LENGTH constants, not a
 * millisecond count, so any other value has no defined meaning here.
 */
public interface IWidget {
    /** 调用系统的 Toast 窗口提示功能
     * @param text    显示的字符串内容
     * @param doration 显示时长, 取值{@link android.widget.Toast#LENGTH_SHORT} 或者 {@link android.widget.Toast#LENGTH_LONG}
     **/
    void defaultToast(Context context, String text, int doration);

    /** 调用系统的 Toast 窗口提示功能
     *
     * @param text     显示的文字内容；既可以传递string资源id（int型），也可以传递String型的字符串
     * @param duration 显示时长, 取值{@link android.widget.Toast#LENGTH_SHORT} 或者 {@link android.widget.Toast#LENGTH_LONG}
     * @param gravity  显示布局位置, 取值如{@link android.view.Gravity#BOTTOM}
     * @param xOff     X轴平移量
     * @param yOff     Y轴平移量
     */
    void defaultToast(Context context, Object text, int duration, int gravity, int xOff, int yOff);
}
