/*
 * Wraps AlertDialog in one of two modes: a default layout with title, message and two buttons,
 * filled in by chained setters, or a caller-supplied view on which those setters do nothing. Both
 * constructors first set up the window. show() then hides empty texts and the button row, shows
 * the dialog, and swaps in contentView. The loading methods replace contentView with an inflated
 * loading layout and show it directly, skipping the default-layout steps. Because of this,
 * whichever view was set last is the one displayed.
 */
package com.iqiyi.basepay.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.basepay.R;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 通用dialog类
 */

public class PayDialog extends AlertDialog {
    private Context mContext;
    private TextView titleTv, messageTv, positiveTv, negativeTv;
    private View dividingLine;
    private LinearLayout buttonLnl;
    /**
     * True only when a non-null view reached the two-argument constructor. In that case titleTv
     * and the other default views are never looked up and stay null, so every setter and show()
     * helper checks this flag before touching them.
     */
    private boolean isCustomView;
    /**
     * View put into the window after super.show(): the default layout, the custom view, or the
     * last loading layout, since each loading call overwrites it.
     */
    private View contentView;

    // basic properties
    private String title, message, positiveText, negativeText;

    public static PayDialog newInstance(Activity context) {
        return new PayDialog(context);
    }

    public static PayDialog newInstance(Activity context, View dialogView) {
        return new PayDialog(context, dialogView);
    }

    /**
     * Private, so instances come only from newInstance. Window setup runs before the default
     * layout is inflated and its views are cached.
     */
    private PayDialog(Context context) {
        super(context);
        this.mContext = context;
        setWindowProperty();
        isCustomView = false;

        createDefaultDialog(context);
    }

    /**
     * A null view falls back to the default layout, so newInstance(activity, null) behaves like
     * newInstance(activity).
     */
    private PayDialog(Context context, View contentView) {
        super(context);
        this.mContext = context;
        setWindowProperty();

        if (contentView != null) {
            isCustomView = true;
            this.contentView = contentView;
        } else {
            isCustomView = false;

            createDefaultDialog(context);
        }
    }

    /**
     * The stored title is checked again in show(). An empty title leaves the title view hidden
     * even if it was set here.
     */
    public PayDialog setTitleText(String title) {
        if (!isCustomView) {
            this.title = title;
            titleTv.setText(title);
        }
        return this;
    }

    public PayDialog setTitleTextStyle(@StyleRes int style) {
        if (!isCustomView) {
            titleTv.setTextAppearance(mContext, style);
        }
        return this;
    }

    public PayDialog setMessageText(String msg) {
        if (!isCustomView) {
            this.message = msg;
            messageTv.setText(msg);
        }
        return this;
    }

    public PayDialog setMessageTextStyle(@StyleRes int style) {
        if (!isCustomView) {
            messageTv.setTextAppearance(mContext, style);
        }
        return this;
    }

    public PayDialog setMaxMessageLine(int maxLine) {
        if (!isCustomView) {
            messageTv.setMaxLines(maxLine);
        }
        return this;
    }

    public PayDialog setMessageGravity(int gravity) {
        if (!isCustomView) {
            messageTv.setGravity(gravity);
        }
        return this;
    }

    /**
     * The listener receives this dialog and BUTTON_POSITIVE. The click is handled by the TextView,
     * not by AlertDialog's own button, so the dialog is not dismissed automatically; the listener
     * must call dismiss itself. An empty text hides the button in show() even though the listener
     * is attached.
     */
    public PayDialog setPositiveBtnText(String text, @NonNull final OnClickListener listener) {
        if (!isCustomView) {
            this.positiveText = text;
            positiveTv.setText(text);
            positiveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(PayDialog.this, AlertDialog.BUTTON_POSITIVE);
                }
            });
        }
        return this;
    }

    public PayDialog setPositiveBtnTextColor(@ColorInt int color) {
        if (!isCustomView) {
            positiveTv.setTextColor(color);
        }
        return this;
    }

    /**
     * A null drawable is ignored. If only the positive text is set, show() replaces this
     * background with p_draw_10dp_ff7e00.
     */
    public PayDialog setPositiveBtnBackground(Drawable drawable) {
        if (!isCustomView && drawable != null) {
            positiveTv.setBackgroundDrawable(drawable);
        }
        return this;
    }

    /**
     * Same as the positive button, but reports BUTTON_NEGATIVE and likewise does not dismiss on
     * its own.
     */
    public PayDialog setNegativeBtnText(String text, @NonNull final OnClickListener listener) {
        if (!isCustomView) {
            this.negativeText = text;
            negativeTv.setText(text);
            negativeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(PayDialog.this, AlertDialog.BUTTON_NEGATIVE);
                }
            });
        }
        return this;
    }

    public PayDialog setNegativeBtnTextColor(@ColorInt int color) {
        if (!isCustomView) {
            negativeTv.setTextColor(color);
        }
        return this;
    }

    public PayDialog setNegativeBtnStyle(@StyleRes int style) {
        if (!isCustomView) {
            negativeTv.setTextAppearance(mContext, style);
        }
        return this;
    }

    @Override
    public void show() {
        // Visibility is decided from the stored texts at show time, so the setters may be called
        // in any order before show().
        setVisibility(titleTv, title);
        setVisibility(messageTv, message);
        setVisibility(positiveTv, positiveText);
        setVisibility(negativeTv, negativeText);

        setBtnBackground();

        // setContentView must come after super.show(), because AlertDialog installs its own layout
        // when first created, and that would replace a view set earlier.
        super.show();
        if (contentView != null) {
            setContentView(contentView);
        }
    }

    /**
     * Works in either mode and bypasses this class's show(), so none of the title or button
     * handling runs. An empty msg keeps the text the layout already has.
     */
    public void showSafeLoading(String msg) {
        contentView = View.inflate(mContext, R.layout.p_base_safe_loading_layout, null);
        if (contentView != null) {
            if (!BaseCoreUtil.isEmpty(msg)) {
                TextView loadingMsg = contentView.findViewById(R.id.notice_tv);
                loadingMsg.setText(msg);
            }
            super.show();
            setContentView(contentView);
        }
    }

    public void showDefaultLoading() {
        showDefaultLoading("");
    }

    /**
     * Passing an empty string keeps the layout's own text in textView1.
     */
    public void showDefaultLoading(String msg) {
        contentView = View.inflate(mContext, R.layout.p_base_default_loading, null);
        if (contentView != null) {
            if (!BaseCoreUtil.isEmpty(msg)) {
                TextView tv = contentView.findViewById(R.id.textView1);
                tv.setText(msg);
            }
            super.show();
            setContentView(contentView);
        }
    }

    /**
     * 通用矩形加载dialog
     *
     * @param message     显示文本
     * @param resId       进度条动画资源
     * @param diss        消失时间，ms
     * @param contentType 0:白底；1:黑底
     */
    public void showSquareLoading(String message, int resId, int diss, int contentType) {
        showSquareLoading(message, resId, diss, contentType, 150, 140);
    }

    /**
     * contentType 0 gives p_color_999999 text on p_draw_15dp_white, and 1 gives white text on
     * p_draw_15dp_black. Any other value gives white text on p_draw_15dp_white. The four-argument
     * overload sizes the box at 150 by 140 dp.
     */
    public void showSquareLoading(String message, int resId, int diss, int contentType, int contentWidthDp, int contentHeightDp) {
        int textColor;
        int resViewId;
        if (contentType == 0) {
            textColor = mContext.getResources().getColor(R.color.p_color_999999);
            resViewId = R.drawable.p_draw_15dp_white;
        } else if (contentType == 1) {
            textColor = mContext.getResources().getColor(R.color.white);
            resViewId = R.drawable.p_draw_15dp_black;
        } else {
            textColor = mContext.getResources().getColor(R.color.white);
            resViewId = R.drawable.p_draw_15dp_white;
        }

        contentView = View.inflate(mContext, R.layout.p_base_common_dialog_loading, null);
        initWidthAndHeight(contentView, contentWidthDp, contentHeightDp, resViewId);

        // Text color is applied only when a message is given. With an empty message, the layout's
        // text and color stay as inflated.
        if (!BaseCoreUtil.isEmpty(message)) {
            TextView loadingMsg = contentView.findViewById(R.id.loadingtext);
            loadingMsg.setText(message);
            loadingMsg.setTextColor(textColor);
        }

        // A resId of zero or below keeps the layout's own progress drawable.
        if (resId > 0) {
            ProgressBar pb = contentView.findViewById(R.id.progressbar);
            pb.setIndeterminateDrawable(mContext.getResources().getDrawable(resId));
        }

        super.show();
        if (contentView != null) {
            setContentView(contentView);
        }

        // With diss above zero, a Timer dismisses the dialog diss ms after showing, for example
        // 1500 means 1.5 seconds. The task cancels its own timer so the timer thread ends after
        // one run. A diss of zero or below leaves the dialog open until dismissed elsewhere.
        if (diss > 0) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    dismiss();
                }
            }, diss);
        }

        // Back dismisses the dialog and consumes the key. Menu is consumed and does nothing. Every
        // other key returns false and gets default handling. This listener stays set if the dialog
        // is shown again later.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else {
                    return KeyEvent.KEYCODE_MENU == keyCode;
                }
            }
        });
    }

    /**
     * Needs R.id.root in the inflated layout with layout params already present; the width and
     * height in dp are turned into pixels by BaseCoreUtil.dip2px.
     */
    private void initWidthAndHeight(View contentView, int contentWidthDp,
                                    int contentHeightDp, int resViewId) {
        if (contentView == null) {
            return;
        }

        contentView.setVisibility(View.VISIBLE);
        View loading = contentView.findViewById(R.id.root);
        loading.getLayoutParams().width = BaseCoreUtil.dip2px(mContext, contentWidthDp);
        loading.getLayoutParams().height = BaseCoreUtil.dip2px(mContext, contentHeightDp);
        loading.setBackgroundResource(resViewId);
    }

    /**
     * In custom mode the default views are null, so it returns early. Otherwise text that
     * BaseCoreUtil.isEmpty reports empty makes the view GONE, freeing its space rather than just
     * hiding it.
     */
    private void setVisibility(TextView view, String text) {
        if (isCustomView) {
            return;
        }

        if (!BaseCoreUtil.isEmpty(text)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Positive text without negative text gives the positive button the p_draw_10dp_ff7e00
     * drawable. With neither text, the divider and the whole button row are hidden. With a
     * negative text, the backgrounds are left unchanged.
     */
    private void setBtnBackground() {
        if (isCustomView) {
            return;
        }

        if (!BaseCoreUtil.isEmpty(positiveText) && BaseCoreUtil.isEmpty(negativeText)) {
            positiveTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.p_draw_10dp_ff7e00));
        } else if (BaseCoreUtil.isEmpty(positiveText) && BaseCoreUtil.isEmpty(negativeText)) {
            dividingLine.setVisibility(View.GONE);
            buttonLnl.setVisibility(View.GONE);
        }
    }


    /**
     * Caches the default views once. The title maps to p_view_dialog_msg, the message to
     * p_view_dialog_msgsub, positive to the orange button id and negative to the white button id.
     */
    private void createDefaultDialog(Context context) {
        contentView = View.inflate(context, R.layout.p_base_pay_dialog, null);
        titleTv = contentView.findViewById(R.id.p_view_dialog_msg);
        messageTv = contentView.findViewById(R.id.p_view_dialog_msgsub);
        positiveTv = contentView.findViewById(R.id.qy_dialog_orange_btn);
        negativeTv = contentView.findViewById(R.id.qy_dialog_white_btn);
        dividingLine = contentView.findViewById(R.id.qy_dialog_line);
        buttonLnl = contentView.findViewById(R.id.qy_dialog_btn_layout);
    }

    /**
     * A touch outside never cancels the dialog, while the back key still can unless changed. The
     * transparent window background lets the layout's own drawable show through, with the screen
     * behind dimmed to 0.3.
     */
    private void setWindowProperty() {
        setCanceledOnTouchOutside(false);

        Window window = getWindow();

        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setDimAmount(0.3f);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置手机全屏
        }
    }
}
