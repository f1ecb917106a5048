/*
 * A non-cancelable loading dialog that shows a spinner and the text prefix + remaining seconds +
 * "s", and closes itself when the count runs out or the host Activity is finishing. The
 * constructor sets the window options and onCreate inflates the view and drawable. show() resets
 * the count and schedules a TimerTask once per second. The task runs on the Timer's background
 * thread and never touches views; it posts message 0 (refresh text) or -1 (dismiss) to a Handler
 * that holds the dialog weakly. setTotalSeconds and setTipsPrefix must be called before show(),
 * which reads both.
 */
package com.iqiyi.pui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

/**
 * 倒计时模态Dialog
 */
public class CountdownDialog extends ProgressDialog {
    /**
     * Must be an Activity: the tick task casts it to call isFinishing().
     */
    private Context context;
    private TextView tipsText;
    private ProgressLoadingDrawable loadingDrawable;
    /**
     * Created in the constructor, and again in show() after dismiss() has cancelled and nulled it,
     * because a cancelled Timer cannot take new tasks.
     */
    private Timer timer;
    private TimerTask tickTask;
    private CountdownHandler handler;

    private int totalSeconds;
    /**
     * Reset from totalSeconds on each show() and decremented only by the tick task.
     */
    private int remainingSeconds;
    private String tipsPrefix;

    public CountdownDialog(Context context) {
        super(context);
        this.context = context;
        timer = new Timer();
        // Handler() binds to the Looper of the constructing thread, so messages sent from the
        // Timer thread are handled there; constructing on the main thread keeps text updates on
        // it.
        handler = new CountdownHandler(this);
        setupDialog();
    }

    @Override
    public void dismiss() {
        // The handler also calls dismiss() when the countdown ends, so the timer and drawable are
        // stopped even if the window is already hidden.
        if (isShowing()) {
            super.dismiss();
        }
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            // Clearing the dim flag leaves the screen behind the dialog undimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        // 设置Dialog中的View内容
        View view = LayoutInflater.from(context).inflate(R.layout.psdk_dialog_countdown, null);
        tipsText = (TextView) view.findViewById(R.id.countdown_tips);
        if (FontSizeHelper.isLargeFontMode()) {
            if (tipsText != null) {
                tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils2.dip2px(21.0F));
            }
        }

        ImageView loadingView = (ImageView) view.findViewById(R.id.phone_custom_toast_img);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            loadingView.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        }
        loadingDrawable = new ProgressLoadingDrawable();
        loadingDrawable.setPaintWidth(StringUtils2.dip2px(4.0F));
        int color = StringUtils2.parseColor(ThemeManager.getInstance().getConfig().loadingColor);
        // A non-zero custom colour from the session module replaces the theme's loading colour.
        if (PassportSdkFacade.getSessionModule().getCustomLoadingColor() != 0) {
            color = PassportSdkFacade.getSessionModule().getCustomLoadingColor();
        }
        loadingDrawable.setPaintColor(0, color);
        loadingView.setImageDrawable(loadingDrawable);

        setContentView(view);
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();

            if (loadingDrawable != null) {
                loadingDrawable.start();
            }

            // 初始化计时器并重置UI
            remainingSeconds = totalSeconds;
            updateTips();
            createTickTask();
            if (timer == null) {
                timer = new Timer();
            }
            // The first tick comes one second after show(), so the starting value drawn by
            // updateTips() stays on screen for a full second.
            timer.schedule(tickTask, 1000, 1000);
        }
    }

    /**
     * 设置Dialog相关属性
     */
    private void setupDialog() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        setProgressStyle(android.R.attr.progressBarStyleSmall);
        setIndeterminate(true);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Returning true consumes every key, including Back, so together with setCancelable(false)
        // only the countdown or an explicit dismiss() closes the dialog.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽键盘事件
                return true;
            }
        });
    }

    /**
     * 创建计时任务
     */
    private void createTickTask() {
        tickTask = new TimerTask() {
            @Override
            public void run() {
                // If the host is gone or finishing, the dialog is dismissed at once and the task
                // cancels itself.
                if (context == null ||
                        ((Activity) context).isFinishing()) {
                    handler.sendEmptyMessage(-1);
                    cancel();
                    return;
                }

                // 计时消息发送，更新UI或者关闭计时器
                if (remainingSeconds-- <= 0) {
                    handler.sendEmptyMessage(-1);
                    cancel();
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        };
    }

    /**
     * 更新时间提示
     */
    private void updateTips() {
        String tips = tipsPrefix + remainingSeconds + "s";
        tipsText.setText(tips);
    }

    public void setTotalSeconds(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public void setTipsPrefix(String prefix) {
        this.tipsPrefix = prefix;
    }

    /**
     * 计时Handler
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<CountdownDialog> dialogRef;
        private CountdownDialog dialog;

        public CountdownHandler(CountdownDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The default dispatch runs first. The dialog is then read from the weak reference,
            // and the message is ignored if the dialog has been collected.
            super.dispatchMessage(msg);
            dialog = dialogRef.get();
            if (dialog == null) return;

            switch (msg.what) {
                case -1:
                    dialog.dismiss();
                    break;
                case 0:
                    dialog.updateTips();
                    break;
                default:
                    break;
            }
        }
    }
}
