/*
 * Loading dialog with a custom spinner drawable and a message, shown without dimming the screen
 * behind it. The view is built in onCreate, which the platform runs on the first show(), so text
 * set earlier through setDisplayedText is stored and applied then. dismiss(boolean, …) first lets
 * the drawable play a success or failure animation and shows the final message. It then closes the
 * dialog 800 ms after the animation finishes. Plain dismiss() clears the stored text and the view
 * reference.
 */
package com.iqiyi.pbui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.config.PsdkUIController;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PBUtils;
import com.iqiyi.psdk.baseui.R;

import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;

public class LoadingProgressDialog extends ProgressDialog {
    TextView mMessageView;
    View loadingView;
    /**
     * Holds the text until the message view exists; it is reset to null on every plain dismiss().
     */
    String displayedText;
    Context context;
    ProgressLoadingDrawable mLoadingDrawable;
    /**
     * Bound to the main looper, so the delayed close runs on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    public LoadingProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        loadingView = View.inflate(context, R.layout.psdk_layout_login_loading_dialog, null);
        mMessageView = (TextView) loadingView.findViewById(R.id.phone_custom_toast_text);
        ImageView imageLoader = (ImageView)loadingView.findViewById(R.id.phone_custom_toast_img);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            imageLoader.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        }
        mLoadingDrawable = new ProgressLoadingDrawable();
        // The spinner color comes from the UI bean's loadingCircleColor string. The ui config
        // value replaces it whenever that value is non-zero; 0 means no override.
        int tempColor = PBUtils.parseColor(PsdkUIController.getInstance().getUIBean().loadingCircleColor);
        if (PB.uiconfig().getLoadingCircleColor() != 0) {
            tempColor = PB.uiconfig().getLoadingCircleColor();
        }
        mLoadingDrawable.setPaintColor(0, tempColor);
        // The stroke width is 4 dp converted to pixels for the current screen.
        mLoadingDrawable.setPaintWidth(PBUtils.dip2px(4));
        imageLoader.setImageDrawable(mLoadingDrawable);
        loadingView.setVisibility(View.VISIBLE);
        mMessageView.setText(displayedText);
        setContentView(loadingView);
    }

    @Override
    public void dismiss() {
        // Exceptions from closing the window or stopping the drawable are logged and dropped. The
        // fields below are reset either way.
        try {
            super.dismiss();
            if(mLoadingDrawable != null) {
                mLoadingDrawable.stop();
            }
        } catch (Exception e) {
            PassportLog.d( "LoadingProgressDialog--> ", e.getMessage());
        }
        loadingView = null;
        displayedText = null;
    }

    public void dismiss(boolean isSuccess, final String message,final ProgressLoadingDrawable.LoadListener listener) {
        // mLoadingDrawable is set only in onCreate, so a dialog that was never shown closes at
        // once, with no animation and no listener callback.
        if(mLoadingDrawable == null) {
            dismiss();
            return;
        }
        // 加载状态：1 成功，2 失败
        if(isSuccess) {
            mLoadingDrawable.updateLoadingState(1);
        } else {
            mLoadingDrawable.updateLoadingState(2);
        }
        // Replaces any listener already on the drawable. Only load states 1 and 2 are handled.
        // Animation state 1 shows a non-empty message, and a finished animation in state 2
        // schedules the close.
        mLoadingDrawable.setLoadListener(new ProgressLoadingDrawable.LoadListener() {
            @Override
            public void onLoad(int loadState, int animationState, boolean isAnimationFinish) {

                if(loadState == 1 || loadState == 2) {
                    if(animationState == 1 && !PBUtils.isEmpty(message)) {
                        setDisplayedText(message);

                    }
                    if(isAnimationFinish && animationState == 2) {
                        // After 800 ms the dialog is dismissed. When a listener was passed, it
                        // gets the fixed values (1, 2, true) whatever the outcome, and the
                        // drawable's listener is then cleared.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                if(listener != null) {
                                    listener.onLoad(1, 2, true);
                                    mLoadingDrawable.setLoadListener(null);
                                }
                            }
                        }, 800);
                    }
                }

            }
        });


    }
    /**
     * Works before and after onCreate: the value is always stored and is pushed to the view only
     * when the view exists.
     */
    public void setDisplayedText(String displayedText) {
        this.displayedText = displayedText;
        if (mMessageView != null) {
            mMessageView.setText(this.displayedText);
        }
    }

    @Override
    public void show() {
        try {
            // On the first call super.show() runs onCreate, so the drawable exists by the time
            // start() is reached. Exceptions are logged and swallowed.
            super.show();
            if(mLoadingDrawable != null) {
                mLoadingDrawable.start();
            }
        } catch (Exception e) {
            PassportLog.d( "LoadingProgressDialog--> ", e.getMessage());
        }
    }
}
