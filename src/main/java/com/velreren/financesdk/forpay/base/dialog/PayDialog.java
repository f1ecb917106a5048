/*
 * Builds a centered payment dialog that a tap outside does not close, either from the default
 * layout with title, message and two buttons or from a caller's view. Callers chain setters, then
 * call show, which hides each text view whose stored text is empty, picks the button background,
 * and sets the content view only after super.show. In custom-view mode most setters do nothing,
 * and showDefaultLoading shows a loading layout instead.
 */
package com.velreren.financesdk.forpay.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;

public class PayDialog extends AlertDialog {
    /**
     * Texts are kept so show can decide visibility; a null or empty value hides the matching view.
     */
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * These views are looked up only in createDefaultDialog, so they stay null for the
     * one-argument constructor and for a custom view.
     */
    private LinearLayout mPayDialogContainer;
    private TextView titleTv, messageTv, positiveTv, negativeTv;
    private View dividingLine, dialogDivider;
    private LinearLayout buttonLnl;
    /**
     * When true and only a positive text is set, show gives the positive button the orange rounded
     * drawable.
     */
    private boolean useDefaultBackgroud = true;

    public static PayDialog newInstance(Activity context) {
        return new PayDialog(context);
    }

    public static PayDialog newInstance(Activity context, View customView) {
        return new PayDialog(context, customView);
    }

    public void setUseDefaultBackgroud(boolean useDefaultBackgroud) {
        this.useDefaultBackgroud = useDefaultBackgroud;
    }

    //是否自定义的 View
    private boolean isCustomView;
    /**
     * View passed to setContentView after super.show: the caller's view, the default layout or the
     * loading layout.
     */
    private View contentView;
    private Context mContext;

    /**
     * Leaves isCustomView false without inflating a layout, so the default view fields are not
     * filled here.
     */
    private PayDialog(Context context) {
        super(context);
        mContext = context;
        setWindowProperty();
        isCustomView = false;
    }

    /**
     * A non-null view switches to custom mode, where text setters are skipped; a null view
     * inflates the default layout instead.
     */
    private PayDialog(Context context, View customView) {
        super(context);
        mContext = context;
        setWindowProperty();
        if (customView != null) {
            isCustomView = true;
            contentView = customView;
        } else {
            isCustomView = false;
            createDefaultDialog(context);
        }
    }

    public PayDialog setTitleText(String title) {
        if (!isCustomView) {
            this.title = title;
            titleTv.setText(title);
        }
        return this;
    }

    /**
     * Overrides the 0.3 dim set at construction; 0 removes the darkening behind the dialog.
     */
    public PayDialog setDialogBackgroudDim(float dim) {
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(dim);
        }
        return this;
    }

    public PayDialog setMessageText(String message) {
        if (!isCustomView) {
            this.message = message;
            messageTv.setText(message);
        }
        return this;
    }

    public PayDialog setMessageTextSize(float textSize) {

        // This checks the view rather than isCustomView, so with no default layout it does nothing
        // because messageTv is null.
        if (messageTv != null) {
            messageTv.setTextSize(textSize);
        }
        return this;
    }

    public PayDialog setPositiveBtnText(String positiveText, @NonNull final DialogInterface.OnClickListener onClickListener) {
        if (!isCustomView) {
            this.positiveText = positiveText;
            positiveTv.setText(positiveText);
            positiveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 equals DialogInterface.BUTTON_POSITIVE, so listeners can branch on the
                    // standard constant.
                    onClickListener.onClick(PayDialog.this, -1);
                }
            });
        }
        return this;
    }

    public PayDialog setPositiveBtnTextSize(float textSize) {
        if (!isCustomView) {
            // Zero or negative sizes are ignored and the layout's size stays.
            if (textSize > 0) {
                positiveTv.setTextSize(textSize);
            }
        }

        return this;
    }

    public PayDialog setPositiveBtnTextColor(@ColorInt int colorId) {
        if (!isCustomView) {
            positiveTv.setTextColor(colorId);
        }
        return this;
    }

    public PayDialog setPositiveBtnBackground(Drawable drawable) {
        if (!isCustomView && drawable != null) {
            positiveTv.setBackgroundDrawable(drawable);
        }
        return this;
    }

    /**
     * Sets text only; clicks keep whatever listener was set before, or none.
     */
    public PayDialog setNegativeBtnText(String negativeText) {
        if (!isCustomView) {
            this.negativeText = negativeText;
            negativeTv.setText(negativeText);
        }

        return this;
    }

    public PayDialog setNegativeBtnText(String negativeText, @NonNull final DialogInterface.OnClickListener onClickListener) {
        if (!isCustomView) {
            this.negativeText = negativeText;
            negativeTv.setText(negativeText);
            negativeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -2 equals DialogInterface.BUTTON_NEGATIVE.
                    onClickListener.onClick(PayDialog.this, -2);
                }
            });
        }

        return this;
    }

    public PayDialog setNegativeBtnTextSize(float textSize) {
        if (!isCustomView) {
            negativeTv.setTextSize(textSize);
        }
        return this;
    }

    public PayDialog setNegativeBtnTextColor(@ColorInt int colorId) {
        if (!isCustomView) {
            negativeTv.setTextColor(colorId);
        }
        return this;
    }

    public PayDialog setNegativeBtnBackground(Drawable drawable) {
        if (!isCustomView) {
            negativeTv.setBackgroundDrawable(drawable);
        }
        return this;
    }

    @Override
    public void show() {
        // Visibility is worked out from stored text at show time, so setters may run in any order
        // before show; a button left without text is hidden.
        setVisibility(titleTv, title);
        setVisibility(messageTv, message);
        setVisibility(positiveTv, positiveText);
        setVisibility(negativeTv, negativeText);
        setBtnBackground();
        super.show();
        // AlertDialog installs its own layout while it is first created during show, so setting
        // the content view afterwards is what makes this view appear.
        setContentView(contentView);
    }

    public void showDefaultLoading() {
        showDefaultLoading("");
    }

    public void showDefaultLoading(String loadingTxt) {
        // Replaces contentView with the loading layout, so a later show would also use it.
        contentView = View.inflate(mContext, R.layout.p_base_default_loading, null);
        if (contentView != null) {
            // An empty text keeps the layout's own label; the no-argument overload passes an empty
            // string.
            if (!TextUtils.isEmpty(loadingTxt)) {
                TextView textView = (TextView) contentView.findViewById(R.id.textView1);
                textView.setText(loadingTxt);
            }
            // Calls super.show directly, skipping this class's show and its visibility and button
            // steps.
            super.show();
            setContentView(contentView);
        }
    }


    private void setVisibility(TextView v, String text) {
        // Custom mode has no default views to toggle.
        if (isCustomView) return;
        if (!TextUtils.isEmpty(text)) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Works only when the default layout was inflated, since titleTv is otherwise null.
     */
    public PayDialog setTitleTextSize(int size) {
        titleTv.setTextSize(size);
        return this;
    }

    private void setBtnBackground() {
        if (isCustomView) return;
        // Example: positive "OK", negative empty and the flag on gives the positive button the
        // orange drawable; both empty hides the divider line and whole button row; both set leaves
        // backgrounds as they are.
        if (!TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText) && useDefaultBackgroud) {
            positiveTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.p_draw_10dp_ff7e00));
        } else if (TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText)) {
            dividingLine.setVisibility(View.GONE);
            buttonLnl.setVisibility(View.GONE);
        }

    }

    //创建弹窗
    private void createDefaultDialog(Context context) {
        // The orange-button id is the positive button and the white-button id the negative one.
        contentView = View.inflate(context, R.layout.p_base_pay_dialog, null);
        mPayDialogContainer = (LinearLayout) contentView.findViewById(R.id.p_dialog_layout);
        titleTv = (TextView) contentView.findViewById(R.id.p_view_dialog_msg);
        messageTv = (TextView) contentView.findViewById(R.id.p_view_dialog_msgsub);
        positiveTv = (TextView) contentView.findViewById(R.id.qy_dialog_orange_btn);
        negativeTv = (TextView) contentView.findViewById(R.id.qy_dialog_white_btn);
        dividingLine = contentView.findViewById(R.id.qy_dialog_line);
        dialogDivider = contentView.findViewById(R.id.dialog_divider);
        buttonLnl = (LinearLayout) contentView.findViewById(R.id.qy_dialog_btn_layout);
    }

    /**
     * 设置窗口属性
     */
    private void setWindowProperty() {
        // A tap outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // Transparent window background lets the layout's own shape show; 0.3 darkens what
            // lies behind.
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
            dialogWindow.setDimAmount(0.3f);
            dialogWindow.setGravity(Gravity.CENTER);
            // Fullscreen flag hides the status bar while this window is shown.
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    /*
     * 方法：设置整的弹窗的宽高，单位：px
     * desc: PayDialogContainer 需要在 contentView 设置之后调用
     */
    public PayDialog setPayDialogContainerWidthAndHeight(int width, int height) {
        // Null for custom or one-argument dialogs, so the call does nothing there.
        if (mPayDialogContainer == null) return this;
        ViewGroup.LayoutParams lp = mPayDialogContainer.getLayoutParams();
        // Zero or negative keeps the current dimension, e.g. (600, 0) changes only the width;
        // values go into the existing params without a layout request.
        if (width > 0) {
            lp.width = width;
        }
        if (height > 0) {
            lp.height = height;
        }
        return this;
    }

    /*
     * 方法：设置一个按钮
     */
    public PayDialog setOneButton(final String positiveText, final @ColorInt int positiveTextColor, final DialogInterface.OnClickListener listener) {
        // Hides the negative button and the divider at once, unlike the text setters that wait for
        // show; positiveText is stored so show keeps the positive button visible.
        negativeTv.setVisibility(View.GONE);
        dialogDivider.setVisibility(View.GONE);
        this.positiveText = positiveText;
        positiveTv.setText(positiveText);
        positiveTv.setTextColor(positiveTextColor);
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves the button clickable with no action.
                if (listener != null) {
                    listener.onClick(PayDialog.this, -1);
                }
            }
        });
        return this;
    }
}
