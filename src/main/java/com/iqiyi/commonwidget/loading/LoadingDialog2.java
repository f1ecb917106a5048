/*
 * A full-screen loading dialog whose icon spins while it is shown. Both show and dismiss act only
 * while the owning activity is not finishing. show loads the rotation once and starts it on the
 * icon, and dismiss clears the animation before closing.
 */
package com.iqiyi.commonwidget.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.iqiyi.commonwidget.R;

public class LoadingDialog2 extends Dialog {
    /**
     * Must be an Activity: show and dismiss cast it to Activity, and any other Context throws
     * ClassCastException.
     */
    Context context;
    private Animation rotateAnimation;
    private ImageView loadingIcon;
    public LoadingDialog2(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
        setContentView(R.layout.simple_loading_dialog);
        loadingIcon = findViewById(R.id.loading);
    }

    private void prepareAnimation() {
        // Loaded once and reused across later show calls.
        if (rotateAnimation != null) {
            return;
        }
        rotateAnimation = AnimationUtils.loadAnimation(context, com.iqiyi.acg.publicresources.R.anim.rotate_anim);
        // A linear interpolator gives a constant rotation speed, with no easing at the start or
        // end of each turn.
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
    }

    @Override
    public void dismiss() {
        // When the activity is finishing, nothing happens: the dialog is not closed and its
        // animation is not cleared.
        if (context != null
                && !((Activity) context).isFinishing()) {
            loadingIcon.clearAnimation();
            super.dismiss();
        }
    }

    @Override
    public void show() {
        if (context != null
                && !((Activity) context).isFinishing()) {
            prepareAnimation();
            if (loadingIcon != null && rotateAnimation != null) {
                loadingIcon.setAnimation(rotateAnimation);
                loadingIcon.startAnimation(rotateAnimation);
            }
            super.show();
        }
    }
}
