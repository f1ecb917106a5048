/*
 * Full-screen dialog showing a rotating loading image; show and dismiss act only while the
 * Activity context is not finishing, and the rotation is started on show and cleared on dismiss.
 */
package com.iqiyi.commonwidget.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.iqiyi.commonwidget.R;

public class SimpleLoadingDialog extends Dialog {
    private ImageView mImgLoading;
    private Animation mAnimation;

    Context mContext;

    public SimpleLoadingDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen);
        mContext = context;
        setContentView(R.layout.simple_loading_dialog);
        mImgLoading = (ImageView) findViewById(R.id.loading);
    }

    @Override
    public void show() {
        // The cast requires the context to be an Activity; a finishing Activity gets no dialog.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            initAnimation();
            if (mImgLoading != null && null != mAnimation) {
                mImgLoading.setAnimation(mAnimation);
                mImgLoading.startAnimation(mAnimation);
            }
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // While the Activity is finishing this call does nothing, so the dialog is left as is.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            mImgLoading.clearAnimation();
            super.dismiss();
        }
    }


    private void initAnimation() {
        // The animation is loaded once and reused by later shows.
        if (null != mAnimation) {
            return;
        }

        mAnimation = AnimationUtils.loadAnimation(mContext, com.iqiyi.acg.publicresources.R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
    }

}
