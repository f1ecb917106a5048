/*
 * Shows a snackbar at the bottom of an activity saying that danmaku is set to open automatically,
 * with a button that undoes the setting. Tapping the button runs the caller's listener and changes
 * the title to a confirmation. It also hides and disarms the button and shortens the time left
 * before dismissal.
 */
package com.iqiyi.danmaku.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import org.velreren.basecore.widget.snackbar.BaseSnackbar;
import org.velreren.basecore.widget.snackbar.Snackbar1;

public class SnackbarHelper {

    public interface OnUndoClickListener{
        void onClick();
    }

    /**
     * 展示弹幕开播自动开启的提示，可点击按钮取消设置
     */
    public static void showAutoOpenTip(Activity anchor, final OnUndoClickListener listener){
        final BaseSnackbar snackbar = new Snackbar1(anchor);


        // A single Runnable instance is shared so that the pending dismissal can be removed and
        // posted again on the same view.
        final Runnable dismissRunnable = new Runnable() {
            @Override
            public void run() {
                snackbar.dismiss();
            }
        };

        snackbar.setTitle("已将弹幕设为开播自动开启")
                .setBtnText("取消设置")
                .build();
        snackbar.findRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick();
                }
                snackbar.setTitle("已关闭默认开启弹幕功能")
                        .build();
                snackbar.findRightButton().setVisibility(View.GONE);
                // Clearing the listener, as well as hiding the button, stops a second undo from
                // firing.
                snackbar.findRightButton().setOnClickListener(null);


                // Removing the 5000 ms dismissal first means the snackbar closes 2000 ms after the
                // tap, not at the earlier deadline.
                snackbar.getContentView().removeCallbacks(dismissRunnable);
                snackbar.getContentView().postDelayed(dismissRunnable, 2000);
            }
        });

        snackbar.getContentView().postDelayed(dismissRunnable, 5000);

        // The snackbar is placed at the bottom of the decor view with a y offset of 200.
        snackbar.showAtLocation(anchor.getWindow().getDecorView(),Gravity.BOTTOM,0,200);




    }
}
