/*
 * Builds an AlertDialog that shows either a built-in message layout (main message, sub message,
 * white and orange buttons) or a caller-supplied view, and can also show several loading layouts.
 * The static factories pick a window style and decide whether a custom view is used; the
 * hasCustomView flag set at construction turns every styling setter and the visibility pass into
 * no-ops for custom views. Setters only store text and style the inflated views; show() then hides
 * each part whose text is empty, adjusts the divider and button row, shows the dialog and installs
 * contentView. The loading methods inflate their own layout into contentView and show it directly,
 * skipping that visibility pass.
 */
package com.iqiyi.basepay.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 对话框：提示语、副提示语、白色按钮与黄色按钮；
 * 也可以使用自定义 view，或显示 loading
 */
public class LoadingDialogFactory extends AlertDialog {
    private String msg;//提示语
    private String subMsg;//副提示语
    private String whiteText;//白色按钮描述语
    private String orangeText;//黄色按钮描述语
    private TextView msgText;//提示语 view
    private TextView subMsgText;//副提示语 view
    private TextView orangeButton;//黄色按钮 view
    private TextView whiteButton;//白色按钮 view
    /**
     * divider sits next to the white button and follows its visibility in show(); line separates
     * the button row and is hidden with it when both button texts are empty.
     */
    private View divider, line;
    private View contentView;//对话框内容 view
    private Context context;
    /**
     * True when the caller supplied a view; the built-in child views are then never inflated and
     * stay null, so every setter checks this flag before touching them.
     */
    private boolean hasCustomView;
    private LinearLayout buttonLayout;
    private ViewGroup layoutRoot;

    /**
     * 初始化实例
     */
    private LoadingDialogFactory(Context context) {
        super(context);
        this.context = context;
        setupWindow();
        hasCustomView = false;
        initViews(context);
    }

    /**
     * style 1 gives a 0.5 dim, style 2 no dim, and any other value the default 0.3 dim; a null
     * view falls back to the built-in layout.
     */
    private LoadingDialogFactory(Context context, View view, int style) {
        super(context);
        this.context = context;
        if (style == 1) {
            setupWindowDimmed();
        } else if (style == 2) {
            setupWindowTransparent();
        } else {
            setupWindow();
        }

        if (view != null) {
            hasCustomView = true;
            contentView = view;
        } else {
            hasCustomView = false;
            initViews(context);
        }
    }

    public static LoadingDialogFactory create(Context context, View view) {
        return new LoadingDialogFactory(context, view, 0);
    }

    public static LoadingDialogFactory createDimmed(Context context, View view) {
        return new LoadingDialogFactory(context, view, 1);
    }

    /**
     * Passes a null view, so the dialog uses the built-in message layout with a fully transparent
     * dim.
     */
    public static LoadingDialogFactory createTransparent(Context context) {
        return new LoadingDialogFactory(context, null, 2);
    }

    public static LoadingDialogFactory create(Activity activity) {
        return new LoadingDialogFactory(activity);
    }

    public static LoadingDialogFactory create(Activity activity, View view) {
        return new LoadingDialogFactory(activity, view, 0);
    }

    /**
     * Shared window setup: transparent background, centred, fullscreen flag, and touches outside
     * do not cancel; the three setup methods differ only in dim amount (0.3, 0.5, 0).
     */
    private void setupWindow() {
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setDimAmount(0.3f);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setupWindowDimmed() {
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setDimAmount(0.5f);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setupWindowTransparent() {
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setDimAmount(0f);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 初始化组件
     */
    private void initViews(Context context) {
        // Must run before any setter, because the setters write straight into these views.
        contentView = View.inflate(context, R.layout.p_base_pay_dialog, null);
        layoutRoot = contentView.findViewById(R.id.p_dialog_layout);
        msgText = contentView.findViewById(R.id.p_view_dialog_msg);
        subMsgText = contentView.findViewById(R.id.p_view_dialog_msgsub);
        orangeButton = contentView.findViewById(R.id.qy_dialog_orange_btn);
        whiteButton = contentView.findViewById(R.id.qy_dialog_white_btn);
        divider = contentView.findViewById(R.id.dialog_divider);
        line = contentView.findViewById(R.id.qy_dialog_line);
        buttonLayout = contentView.findViewById(R.id.qy_dialog_btn_layout);
    }

    /**
     * 提示内容
     */
    public LoadingDialogFactory setMsg(String value) {
        if (!hasCustomView) {
            msg = value;
            msgText.setText(value);
        }
        return this;
    }

    /**
     * 副提示内容
     */
    public LoadingDialogFactory setSubMsg(String value) {
        if (!hasCustomView) {
            subMsg = value;
            subMsgText.setText(value);
        }
        return this;
    }

    /**
     * 副提示语颜色
     */
    public LoadingDialogFactory setSubMsgColor(int color) {
        if (!hasCustomView) {
            subMsgText.setTextColor(color);
        }
        return this;
    }

    public LoadingDialogFactory setSubMsgSize(int value) {
        if (!hasCustomView) {
            // The size is in dp, so a value of 14 renders as 14 dp whatever the user's font scale.
            subMsgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value);
        }
        return this;
    }

    /**
     * 白色按钮文本及点击监听
     */
    public LoadingDialogFactory setWhiteButton(final String value, @NonNull final OnClickListener listener) {
        if (!hasCustomView) {
            whiteText = value;
            whiteButton.setText(value);
            // The click only forwards to the listener; the dialog stays open unless the listener
            // dismisses it.
            whiteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The white button reports itself as BUTTON_NEGATIVE, so one listener shared
                    // by both buttons can tell them apart by the which argument.
                    listener.onClick(LoadingDialogFactory.this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
        return this;
    }

    public LoadingDialogFactory setWhiteButtonColor(@ColorInt int value) {
        if (!hasCustomView) {
            whiteButton.setTextColor(value);
        }
        return this;
    }

    /**
     * 黄色按钮文本及点击监听
     */
    public LoadingDialogFactory setOrangeButton(final String value, @NonNull final OnClickListener listener) {
        if (!hasCustomView) {
            orangeText = value;
            orangeButton.setText(value);
            orangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The orange button reports itself as BUTTON_POSITIVE.
                    listener.onClick(LoadingDialogFactory.this, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        return this;
    }

    public LoadingDialogFactory setOrangeButtonColor(@ColorInt int value) {
        if (!hasCustomView) {
            orangeButton.setTextColor(value);
        }
        return this;
    }

    public LoadingDialogFactory setButtonBackgroundColor(int value) {
        if (!hasCustomView) {
            // Colours both the divider beside the white button and the line above the button row.
            divider.setBackgroundColor(value);
            line.setBackgroundColor(value);
        }
        return this;
    }

    public LoadingDialogFactory setMsgColor(int color) {
        if (!hasCustomView) {
            msgText.setTextColor(color);
        }
        return this;
    }

    public LoadingDialogFactory setMsgSize(int value) {
        if (!hasCustomView) {
            msgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value);
        }
        return this;
    }


    public LoadingDialogFactory setWhiteButtonTextSize(float value) {
        if (!hasCustomView) {
            whiteButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value);
        }
        return this;
    }

    public LoadingDialogFactory setOrangeButtonTextSize(float value) {
        // Non-positive sizes are ignored for the orange button only; the white-button setter
        // applies any value.
        if (!hasCustomView && value > 0) {
            orangeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value);
        }
        return this;
    }

    public LoadingDialogFactory setWhiteButtonBackground(Drawable value) {
        if (!hasCustomView) {
            whiteButton.setBackgroundDrawable(value);
        }
        return this;
    }

    public LoadingDialogFactory setOrangeButtonBackground(Drawable value) {
        // A null drawable is ignored here, while setWhiteButtonBackground passes null through and
        // clears that button's background.
        if (!hasCustomView && value != null) {
            orangeButton.setBackgroundDrawable(value);
        }
        return this;
    }

    public LoadingDialogFactory setBackgroundRes(int res) {
        if (!hasCustomView) {
            // The root may be absent from the inflated layout, hence the null check.
            if (layoutRoot != null) {
                layoutRoot.setBackgroundResource(res);
            }
        }
        return this;
    }


    /**
     * 根据文本是否为空切换各 view 的可见性后显示
     */
    @Override
    public void show() {
        updateText(msgText, msg);
        updateText(subMsgText, subMsg);
        updateText(orangeButton, orangeText);
        updateText(whiteButton, whiteText);
        // For example, when no white text was set the white button is GONE, so the divider is
        // hidden too and the orange button stands alone.
        if (whiteButton != null && divider != null) {
            if (whiteButton.getVisibility() == View.GONE) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
        updateButtons();
        // The content view is set after super.show() so that it replaces the layout AlertDialog
        // installs the first time it is shown.
        super.show();
        if (null != contentView) {
            this.setContentView(contentView);
        }
    }

    private void updateText(TextView tv, String msg) {
        if (hasCustomView) {
            return;
        }

        // Text that StringUtils2 treats as empty hides the view, so a part whose setter was never
        // called does not take up space.
        if (!StringUtils2.isEmpty(msg)) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    private void updateButtons() {
        if (hasCustomView) {
            return;
        }
        // 两个按钮文本都为空时隐藏按钮区域
        if ((StringUtils2.isEmpty(orangeText) || !StringUtils2.isEmpty(whiteText))
                && StringUtils2.isEmpty(orangeText) && StringUtils2.isEmpty(whiteText)) {
            line.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示默认 loading
     *
     * @param content 当前未使用
     */
    public void showWithMessage(String content) {
        // Replaces any built-in or custom content with the default loading layout.
        showDefaultLoading(content, 0);
    }

    /**
     * 显示无文字的默认 loading
     */
    public void showDefault() {
        showWithMessage("");
    }

    public void setWidth270() {
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            // 270 dp is converted to pixels for the current screen density, while the height
            // follows the content.
            lp.width = StringUtils2.dp2px(getContext(), 270);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void setFullScreen() {
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Makes the window fill the screen in both directions; the background stays
            // transparent.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    /**
     * 显示默认样式的 loading
     *
     * @param secondMsg 当前未使用
     * @param textColor 当前未使用
     */
    public void showDefaultLoading(final String secondMsg, @ColorInt final int textColor) {
        try {
            // Inflation replaces contentView, and hasCustomView is left unchanged, so the message
            // setters keep working on the old built-in views and have no visible effect.
            contentView = View.inflate(context, R.layout.p_base_default_loading, null);
            if (contentView != null) {
                super.show();
                setContentView(contentView);
            }
        } catch (Exception e) {
            // Any failure while inflating or showing is only logged, and the dialog may then stay
            // hidden.
            Log2.logDebug("showDefaultLoading", e.getMessage());
        }
    }

    /**
     * 展示自定义的 loading
     *
     * @param Msg           text 文本
     * @param resGray       进度条 drawable 资源，大于 0 时使用
     * @param filePath      动画文件，
     * @param cancelSeconds 自动关闭窗口的延迟，单位毫秒，大于 0 时生效
     */

    public void showCommonLoading(String Msg, int resGray, String filePath, int cancelSeconds) {
        contentView = View.inflate(context, R.layout.p_base_common_dialog_loading, null);
        contentView.setVisibility(View.VISIBLE);
        // With an empty message, the layout's own default text stays in place.
        if (!StringUtils2.isEmpty(Msg)) {
            TextView textView = contentView.findViewById(R.id.loadingtext);
            textView.setText(Msg);
        }
        ProgressBar progressBar = contentView.findViewById(R.id.progressbar);
        LottieAnimationView mAnimationView = contentView.findViewById(R.id.p_progressbar);
        // A non-empty path is handed to Lottie as an asset animation and the plain progress bar is
        // hidden.
        if (!StringUtils2.isEmpty(filePath)) {
            mAnimationView.setAnimation(filePath);
            progressBar.setVisibility(View.GONE);
            mAnimationView.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the plain progress bar is shown, with its spinner drawable replaced only
            // when resGray is a positive resource id.
            if (resGray > 0) {
                progressBar.setIndeterminateDrawable(this.context.getResources().getDrawable(resGray));
            }
            progressBar.setVisibility(View.VISIBLE);
            mAnimationView.setVisibility(View.GONE);
        }
        super.show();
        if (null != contentView) {
            setContentView(contentView);
        }
        if (cancelSeconds > 0) {
            // The timer fires once after cancelSeconds milliseconds, then cancels itself so its
            // thread ends, and dismisses the dialog.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    dismiss();
                }
            }, cancelSeconds);
        }
        // Back closes the loading dialog, Menu is consumed, and every other key goes to the
        // default handling.
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;
                } else {
                    return false;
                }

            }
        });
    }

    /**
     * Shows the dialog through the normal visibility pass, then adds the same Back and Menu key
     * handling as showCommonLoading.
     */
    public void showWithKeyListener() {
        show();
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
