/*
 * Back button for the player controls with id 1, the lowest bit of the config masks, laid out as a
 * 30dp square at the top. A click performs the activity's back press in mode 1 or asks the
 * controller to leave the current screen mode in modes 2 and 3, then reports the action.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.player.R;
import com.velreren.baselib.utils.ui.DensityUtils;

public class BackBtn extends AbsPlayerFrameLayout implements View.OnClickListener {

    /**
     * Mode and id are stored on the lazily created LayoutInfo; the left margin is 5dp in mode 1
     * and 10dp otherwise.
     */
    public BackBtn(Context context, int mode, int id) {
        this(context);
        LayoutInfo info = getLayoutInfo();
        info.setMode(mode);
        info.setId(id);
        info.getLayoutParams().leftMargin = DensityUtils.dip2px(mode == 1 ? 5.0f : 10.0f);
    }

    @Override
    public long getBtnId() {
        // shouldDisplay tests this against the lowest bit of the mode's config mask.
        return 1L;
    }

    @Override
    protected LayoutInfo createLayoutInfo() {
        int size = DensityUtils.dip2px(30.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        return new LayoutInfo(Gravity.TOP, layoutParams);
    }

    @Override
    public void onClick(View v) {
        // After either branch, the callback is told of the click along with the mode; modes other
        // than 1, 2 and 3 only report it.
        int mode = getLayoutInfo().getMode();
        if (mode == 1) {
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        } else if (mode == 2 || mode == 3) {
            parent.switchScreenMode(false);
        }
        parent.onButtonAction(this, mode);
    }

    @Override
    public void onHide() {
        // In mode 1 the button stays visible when the controls hide.
        if (getLayoutInfo().getMode() != 1) {
            super.onHide();
        }
    }

    @Override
    protected void setupView(Context context) {
        ImageView exit = new ImageView(context);
        exit.setScaleType(ImageView.ScaleType.CENTER);
        exit.setImageResource(R.drawable.player_back_btn);
        // 5dp on every side around the centred icon.
        int padding = DensityUtils.dip2px(5.0f);
        exit.setPadding(padding, padding, padding, padding);
        exit.setOnClickListener(this);
        addView(exit, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public BackBtn(@NonNull Context context) {
        super(context);
    }

    public BackBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BackBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BackBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
