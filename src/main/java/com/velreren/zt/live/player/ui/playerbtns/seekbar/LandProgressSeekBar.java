/*
 * Landscape progress bar that stretches across the parent with 20 dp side margins and sits
 * directly above the bottom button container, using custom gravity in layout mode 2.
 */
package com.velreren.zt.live.player.ui.playerbtns.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.baselib.utils.ui.DensityUtils;

public class LandProgressSeekBar extends ProgressSeekBar {

    public LandProgressSeekBar(Context context, int id) {
        super(context, id);
    }

    public LandProgressSeekBar(@NonNull Context context) {
        super(context);
    }

    public LandProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LandProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LandProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DensityUtils.dp2px(20);
        layoutParams.rightMargin = DensityUtils.dp2px(20);
        // ABOVE refers to a sibling id, so this placement only works when a view with
        // player_btn_container_bottom shares the same RelativeLayout parent.
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.player_btn_container_bottom);
        return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.CUSTOM, layoutParams);
    }

    @Override
    protected void setupView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        // Orientation and gravity are set first, then the land layout is inflated into this view;
        // initView must come after inflation because it looks up the child views by id.
        LinearLayout.inflate(context, R.layout.layout_btn_seekbar_land, this);
        initView(this);
    }
}
