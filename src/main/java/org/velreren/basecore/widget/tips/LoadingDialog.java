package org.velreren.basecore.widget.tips;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import org.velreren.basecore.widget.tips.R;

/**
 * A loading tip: a turning ring with a text; told the outcome, it shows a tick or a cross with
 * the outcome's text and, when asked, closes itself once that is drawn.
 */
public class LoadingDialog extends android.app.Dialog {
    private final ProgressLoadingDrawable mDrawable = new ProgressLoadingDrawable();
    private TextView mTextView;
    private CharSequence mText;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.standard_dialog_style);
        mDrawable.setPaintColor(0, 0xFFFFFFFF);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basecore_loading_dialog);
        ((ImageView) findViewById(R.id.loading_image)).setImageDrawable(mDrawable);
        mTextView = findViewById(R.id.loading_text);
        setText(mText);
    }

    private void setText(CharSequence text) {
        mText = text;
        if (mTextView != null) {
            mTextView.setText(text);
            mTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
        mDrawable.updateLoadingState(ProgressLoadingDrawable.STATE_LOADING);
        mDrawable.start();
    }

    public void show(CharSequence message) {
        setText(message);
        show();
    }

    public void loadSuccess(@StringRes int textId) {
        loadSuccess(getContext().getString(textId), true);
    }

    public void loadSuccess(CharSequence text, boolean autoDismiss) {
        finish(ProgressLoadingDrawable.STATE_SUCCESS, text, autoDismiss);
    }

    public void loadFail(@StringRes int textId) {
        loadFail(getContext().getString(textId), true);
    }

    public void loadFail(CharSequence text, boolean autoDismiss) {
        finish(ProgressLoadingDrawable.STATE_FAIL, text, autoDismiss);
    }

    private void finish(int state, final CharSequence text, final boolean autoDismiss) {
        mDrawable.setLoadListener(new ProgressLoadingDrawable.LoadListener() {
            @Override
            public void onLoad(int loadState, int animationState, boolean isAnimationFinish) {
                if (animationState == 1) {
                    setText(text);
                } else if (isAnimationFinish && autoDismiss) {
                    dismiss();
                }
            }
        });
        mDrawable.updateLoadingState(state);
        if (!mDrawable.isRunning()) {
            mDrawable.start();
        }
    }

    @Override
    public void dismiss() {
        mDrawable.setLoadListener(null);
        mDrawable.stop();
        if (isShowing()) {
            super.dismiss();
        }
    }
}
