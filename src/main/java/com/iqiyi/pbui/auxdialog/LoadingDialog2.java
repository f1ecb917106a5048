/*
 * Shows a ProgressDialog whose content is replaced by a custom layout with an animated
 * ProgressLoadingDrawable and an optional message. The drawable and message view exist only after
 * onCreate runs, which Dialog.show triggers on the first show; before that, setMessage only stores
 * the text and updateLoading just dismisses. show starts the animation and dismiss stops it, and
 * both log RuntimeExceptions instead of throwing. updateLoading switches the drawable's state, and
 * for a finished progress state it dismisses the dialog 800 ms later and notifies the caller.
 */
package com.iqiyi.pbui.auxdialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

/**
 * 带进度动画的 loading 弹窗
 */
public class LoadingDialog2 extends ProgressDialog{

    /**
     * Used to inflate the layout in onCreate.
     */
    Context context;

    ProgressLoadingDrawable loadingDrawable;

    View loadingView;
    TextView messageView;
    /**
     * Main-looper handler, so the delayed dismissal in updateLoading runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Text kept for onCreate to apply when setMessage is called before the view exists.
     */
    String message;

    public LoadingDialog2(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * progress true sets drawable state 1, false sets state 2. With no drawable yet (onCreate not
     * run), the dialog is dismissed and nothing else happens.
     */
    public void updateLoading(boolean progress, final String message, final ProgressLoadingDrawable.LoadListener loadListener){
        if(loadingDrawable == null){
            dismiss();
            return;
        }
        if(progress){
            loadingDrawable.updateLoadingState(1);
        }else {
            loadingDrawable.updateLoadingState(2);
        }
        loadingDrawable.setLoadListener(new ProgressLoadingDrawable.LoadListener() {

            @Override
            public void onLoad(int type, int status, boolean progress) {
                // Inside this callback, progress is the callback's own argument, not the method
                // parameter, and message is the final method parameter, not the field.
                if(type == 1 || type == 2){
                    if(status == 1 && !StringUtils2.isEmpty(message)){
                        setMessage(message);
                    }
                    // For a finished progress (status 2), dismissal waits 800 ms. The caller's
                    // listener then receives onLoad(1, 2, true).
                    if(progress && status == 2){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                if (loadListener != null) {
                                    loadListener.onLoad(1, 2, true);
                                    // 清空监听
                                    loadingDrawable.setLoadListener(null);
                                }
                            }
                        }, 800);
                    }
                }
            }
        });
    }
    @Override
    public void dismiss() {
        // Any RuntimeException from dismissing or stopping the drawable is logged rather than
        // thrown. The view and message references are cleared either way.
        try {
            super.dismiss();
            if (loadingDrawable != null) {
                loadingDrawable.stop();
            }
        } catch (RuntimeException e) {
            ExceptionLogger.printStackTrace(e);
        }
        // clear resources
        this.loadingView = null;
        this.message = null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dim that the dialog window would otherwise draw behind the loading view.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        loadingView = View.inflate(context, R.layout.psdk_layout_login_loading_dialog,null);

        PBUIHelper.setBgForLoadingView(this.loadingView);
        messageView = loadingView.findViewById(R.id.phone_custom_toast_text);
        if(FontSizeHelper.isLargeFontMode() && messageView != null){
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils2.dipToPx(21.0F));
        }
        ImageView loadingImageView = (ImageView)loadingView.findViewById(R.id.phone_custom_toast_img);
        // Below API 21 the image view is drawn with a software layer.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            loadingImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        loadingDrawable = new ProgressLoadingDrawable();
        // The stroke color comes from the theme config's loadingColor, and the stroke width is 2
        // dp converted to pixels.
        int colorInt = StringUtils2.parseColor(ThemeManager.getInstance().getConfig().loadingColor);
        loadingDrawable.setPaintColor(0, colorInt);
        loadingDrawable.setPaintWidth(StringUtils2.dipToPx(2.0F));

        loadingImageView.setImageDrawable(loadingDrawable);

        loadingView.setVisibility(View.VISIBLE);

        // Applies any message stored by setMessage before the view existed.
        if (messageView != null) {
            messageView.setText(message);
        }
        // Replaces ProgressDialog's default content with the inflated layout.
        setContentView(loadingView  );
    }
    @Override
    public void show() {
        try {
            // super.show runs onCreate on the first show, so loadingDrawable exists by the time it
            // is started.
            super.show();
            if (loadingDrawable != null) {
                loadingDrawable.start();
            }
        } catch (RuntimeException e) {
            ExceptionLogger.printStackTrace(e);
        }
    }
    /**
     * This String overload is picked over ProgressDialog's CharSequence setMessage for String
     * arguments. A null or empty text is ignored and keeps the previous message.
     */
    public void setMessage(String message) {
        if (StringUtils2.isEmpty(message)) {
            return;
        }
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
