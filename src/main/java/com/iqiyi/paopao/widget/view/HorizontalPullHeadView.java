/*
 * A header for horizontal pulls, with an arrow view and a vertical hint text inflated from a
 * layout. Pull progress is mapped onto the arrow only above a threshold, and the explode flag
 * switches the hint between "keep swiping left to open the detail page" and "release to open the
 * detail page".
 */
package com.iqiyi.paopao.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.R;

/**
 * 横向拉动时显示的头部View
 */
public class HorizontalPullHeadView extends FrameLayout {
    private LayoutInflater inflater;
    private TextView hintTextView;
    /**
     * 松手进入的progress阈值
     */
    private float threshold = 0.8f;
    private boolean explodeState;

    private RotateArrowView arrowView;

    public HorizontalPullHeadView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HorizontalPullHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HorizontalPullHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(this.getContext());
        inflater.inflate(R.layout.yq, this);
        arrowView = findViewById(R.id.pp_horizontal_pull_waterdrop);
        hintTextView = findViewById(R.id.pp_horizontal_pull_tv);
        setExplodeState(false);
    }

    public TextView getmHintTextView() {
        return hintTextView;
    }

    public void setPullProgress(float progress) {
        // Progress at or below 0.8 maps to 0; above it, the range 0.8 to 1 is stretched to 0 to 1,
        // e.g. 0.9 gives 0.1 times 5, which is 0.5.
        progress = Math.max(progress, threshold);
        float exceedProgress = (progress - threshold) * (1 / (1 - threshold));
        arrowView.setProgress(exceedProgress);
    }

    public boolean isExploded() {
        return explodeState;
    }

    /**
     * 设置是否处于释放进入详情页状态
     */
    public void setExplodeState(boolean exciteState) {
        if (exciteState) {
            // One character per line, so the hint reads top to bottom.
            hintTextView.setText("释\n放\n进\n入\n详\n情\n页\n\n");
        } else {
            hintTextView.setText("继\n续\n左\n滑\n进\n入\n详\n情\n页");
        }
        this.explodeState = exciteState;
    }
}
