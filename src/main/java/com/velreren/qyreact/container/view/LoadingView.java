/*
 * Shows a loading overlay inflated from a layout, holding a Lottie spinner, a progress hint and a
 * body whose background color can be set. The constructor finds the body and the spinner, while
 * the hint is looked up only on the first progress update. The show and hide methods start and
 * stop the spinner and toggle its visibility.
 */
package com.velreren.qyreact.container.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.qyreact.R;

public class LoadingView extends FrameLayout implements ILoadingView{
    TextView mHint;
    LottieAnimationView mCircleLoadingView;
    View mLoadingBody;
    public LoadingView(Context context) {
        super(context);
        inflate(context,R.layout.main_loading_view,this);

        mLoadingBody = findViewById(R.id.lab_footer);
        mCircleLoadingView = (LottieAnimationView)findViewById(R.id.lab_footer_circle_loading);
    }

    @Override
    public void onBundleProgressUpdate(String progress) {
        // The hint is found once and cached in mHint for later updates.
        if(mHint == null){
            mHint = (TextView)findViewById(R.id.loading_hint);
        }
        mHint.setVisibility(View.VISIBLE);
        // For progress "42", the text is the localized loading_progress string followed by "42%".
        String progressText = getResources().getString(R.string.loading_progress)+progress+"%";
        mHint.setText(progressText);
    }

    public void showAnimation() {
        // While the spinner is already animating, playAnimation is not called again.
        if(mCircleLoadingView != null && !mCircleLoadingView.isAnimating()){
            mCircleLoadingView.setVisibility(View.VISIBLE);
            mCircleLoadingView.playAnimation();
        }
    }

    public void hideAnimation() {
        if(mCircleLoadingView != null){
            mCircleLoadingView.cancelAnimation();
            mCircleLoadingView.setVisibility(View.GONE);
        }
    }

    public void setLoadingColor(@ColorInt int color) {
        mLoadingBody.setBackgroundColor(color);
    }
}
