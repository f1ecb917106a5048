package com.velreren.zt.live.room.liveroom.multivision;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.utils.PrefsUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * A multi-view guide over the player: a bubble beside its anchor (the vision layer's column),
 * shown in its screen mode until dismissed; markShown keeps it from being offered again (the
 * room reads the key before it adds the guide).
 */
abstract class VisionGuideLayer extends BaseExtLayer {
    private final String shownKey;
    private final boolean landscape;
    private View anchorView;
    private TextView bubble;
    private boolean dismissed;

    VisionGuideLayer(String shownKey, boolean landscape) {
        this.shownKey = shownKey;
        this.landscape = landscape;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    @Override
    protected View createView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        bubble = new TextView(activity);
        bubble.setText(R.string.zt_live10_vision_guide);
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = DensityUtils.dpToPx(10f);
        bubble.setPadding(padding, padding / 2, padding, padding / 2);
        bubble.setBackgroundResource(R.drawable.zt_live10_round_dark);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                markShown();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL);
        params.rightMargin = DensityUtils.dpToPx(136f);
        root.addView(bubble, params);
        return root;
    }

    @Override
    public void onScreenChanged(ScreenMode screenMode, int width, int height) {
        super.onScreenChanged(screenMode, width, height);
        if (bubble != null) {
            boolean inMode = screenMode != null && screenMode.isLandscape() == landscape;
            boolean anchorShown = anchorView == null || anchorView.getVisibility() == View.VISIBLE;
            bubble.setVisibility(!dismissed && inMode && anchorShown ? View.VISIBLE : View.GONE);
        }
    }

    public void dismiss() {
        dismissed = true;
        if (bubble != null) {
            bubble.setVisibility(View.GONE);
        }
    }

    public void markShown() {
        if (mActivity != null) {
            PrefsUtils.putBoolean(mActivity, shownKey, true);
        }
    }
}
