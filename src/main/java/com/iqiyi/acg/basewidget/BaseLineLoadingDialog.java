/*
 * Shows a modal loading indicator: a progress drawable with optional tint text beneath it. Text
 * given to the constructor or to setLoadingText is held until onCreate inflates the layout, and
 * the first show triggers onCreate. Show then starts the drawable's animation. Dismiss stops it,
 * closes the dialog and clears any pending callbacks on the main-thread handler.
 */
package com.iqiyi.acg.basewidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.publicresources.R;

/**
 * @Function: 基线加载对话框
 */
public class BaseLineLoadingDialog extends Dialog {
    private CharSequence              mLoadingText      = "";
    private BaseLineProgressLoadingDrawable mLoadingDrawable;
    private boolean mIsAnimating = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private TextView mTintView;

    public BaseLineLoadingDialog(@NonNull Context context) {
        this(context, null);
    }

    public BaseLineLoadingDialog(@NonNull Context context, String loadingText) {
        super(context, R.style.BaseLineTipsLoadingDialog);
        mLoadingText = loadingText;
    }

    /** The tint text under the loading image; before the first show it is kept for onCreate. */
    public void setLoadingText(CharSequence loadingText) {
        mLoadingText = loadingText;
        // Empty or null text is stored but leaves the current label as it is, so this cannot clear
        // a label that is already set.
        if (mTintView != null && !TextUtils.isEmpty(loadingText)) {
            mTintView.setText(loadingText);
        }
    }

    public void setMessage(CharSequence message) {
        setLoadingText(message);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.baseline_tips_loading_dialog, null);
        ImageView loadingImageView = (ImageView) view.findViewById(R.id.baseline_loading_dialog_image);
        mTintView = (TextView) view.findViewById(R.id.baseline_loading_dialog_tint);

        // With the one-argument constructor the text is null, so the label keeps whatever the
        // layout itself gives it.
        if (!TextUtils.isEmpty(mLoadingText)) {
            mTintView.setText(mLoadingText);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            loadingImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mLoadingDrawable = new BaseLineProgressLoadingDrawable();
        loadingImageView.setImageDrawable(mLoadingDrawable);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }


    @Override
    public void show() {
        super.show();
        // super.show runs onCreate on the first call, so the drawable exists here; the null check
        // only matters if onCreate never ran.
        if (mLoadingDrawable != null) {
            mLoadingDrawable.start();
            mIsAnimating = true;
        }
    }

    @Override
    public void dismiss() {
        // Dismissing a hidden dialog returns before it touches the drawable or the handler.
        if (!isShowing()) {
            return;
        }

        try {
            if (mLoadingDrawable != null) {
                mLoadingDrawable.stop();
                mIsAnimating = false;
            }
            super.dismiss();
        } catch (Exception e) {
            Log.e("BaseLineLoadingDialog", "dismiss exception: " + e.getMessage());
        } finally {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
