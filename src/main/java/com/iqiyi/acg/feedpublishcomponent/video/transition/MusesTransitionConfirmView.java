/*
 * Builds a centred horizontal row with two image buttons, confirm and then cancel, plus a bottom
 * padding. The owner attaches click handling through setOkCallback and setCancelCallback. cancel()
 * simulates a tap on the cancel button, so dismissing from code runs the same listener as a real
 * tap.
 */
package com.iqiyi.acg.feedpublishcomponent.video.transition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.feedpublishcomponent.R;

public class MusesTransitionConfirmView extends LinearLayout{
    private int buttonMargin;
    private int bottomPadding;

    private ImageView okButton;
    private ImageView cancelButton;

    public MusesTransitionConfirmView(@NonNull Context context) {
        this(context, null);
    }

    public MusesTransitionConfirmView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusesTransitionConfirmView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Both sizes are converted from dp once, here. buttonMargin must be set before
        // createButton runs, because each button reads it for its side margins.
        buttonMargin = DensityUtils.dip2px(context, 39);
        bottomPadding = DensityUtils.dip2px(context, 20);
        setPadding(0, 0, 0, bottomPadding);

        // The order of creation fixes the order of the children: the confirm button is added first
        // and sits on the left.
        okButton = createButton(context, attrs, defStyleAttr, R.drawable.acg_edit_video_transition_ok);
        cancelButton = createButton(context, attrs, defStyleAttr, R.drawable.acg_edit_video_transition_cancel);
    }

    @NonNull
    private ImageView createButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int bkid) {
        // This row's attrs and defStyleAttr are passed on to each ImageView, so each button parses
        // the same attribute set the row was inflated with.
        ImageView button = new ImageView(context, attrs, defStyleAttr);
        button.setImageResource(bkid);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each button gets 39 dp on both sides, so the two buttons end up 78 dp apart.
        params.leftMargin = params.rightMargin = buttonMargin;
        params.gravity = Gravity.CENTER;
        button.setLayoutParams(params);

        addView(button);

        return button;
    }

    void setOkCallback(OnClickListener callback) {
        okButton.setOnClickListener(callback);
    }

    void setCancelCallback(OnClickListener callback) {
        cancelButton.setOnClickListener(callback);
    }

    /**
     * When no cancel listener has been set, performClick invokes nothing.
     */
    public void cancel() {
        cancelButton.performClick();
    }
}
