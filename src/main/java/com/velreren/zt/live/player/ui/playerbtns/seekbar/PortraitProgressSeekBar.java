/*
 * Portrait progress bar placed at the bottom in layout mode 1, 32 dp tall and full width, with a
 * layout weight of 1.
 */
package com.velreren.zt.live.player.ui.playerbtns.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.baselib.utils.ui.DensityUtils;

public class PortraitProgressSeekBar extends ProgressSeekBar {

    public PortraitProgressSeekBar(Context context, int id) {
        super(context, id);
    }

    public PortraitProgressSeekBar(@NonNull Context context) {
        super(context);
    }

    public PortraitProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PortraitProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(32));
        // Weight 1 lets a LinearLayout parent share its spare space with this bar.
        layoutParams.weight = 1;
        return new IPlayerBtn.LayoutInfo(1, IPlayerBtn.Gravity.BOTTOM, layoutParams);
    }

    @Override
    protected void setupView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        // Same order as the landscape bar: orientation and gravity first, then the portrait layout
        // is inflated, and initView runs last because it finds the time labels and the seek bar by
        // id.
        View.inflate(context, R.layout.layout_btn_seekbar_portrait, this);
        initView(this);
    }
}
