/*
 * A FrameLayout that inflates its own layout containing a Lottie animation view and passes
 * progress and play requests on to it. All constructors chain into the three-argument one, which
 * inflates the layout and looks up the animation view, so the widget is ready once it is
 * constructed.
 */
package com.iqiyi.acg.comichome.widgets;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.acg.comichome.R;

public class SignFloatingButton extends FrameLayout {

    View rootView;
    Context mContext;

    LottieAnimationView animationView;

    public SignFloatingButton(@NonNull Context context) {
        this(context, null);
    }

    public SignFloatingButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignFloatingButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with this as the root attaches the layout as a child and returns this frame,
        // so rootView is the widget itself.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.home_view_sign_floatbutton, this);
        initView();
    }

    void initView() {
        animationView = rootView.findViewById(R.id.sign_lottie);
        // Image assets referenced by the animation are loaded from the "images" folder under
        // assets.
        animationView.setImageAssetsFolder("images");
    }

    /**
     * progress is Lottie's fraction of the animation, from 0 to 1.
     */
    public void setProgress(float progress) {
        if (animationView != null) {
            animationView.setProgress(progress);
        }
    }

    public void playAnimation() {
        if (animationView != null) {
            animationView.playAnimation();
        }
    }
}
