/*
 * A bottom-row button that asks parent to switch screen mode according to its own layout mode,
 * then reports that mode through onButtonAction.
 */
package com.velreren.zt.live.player.ui.playerbtns;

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

public class ToggleBtn extends AbsPlayerFrameLayout implements View.OnClickListener {

  /**
   * Replaces whatever layout params getLayoutInfo held with a square of 30dp in mode 1 or 40dp
   * otherwise, plus a 15dp left margin.
   */
  public ToggleBtn(Context context, int visibleMode, int position) {
    this(context);
    LayoutInfo layoutInfo = getLayoutInfo();
    layoutInfo.setMode(visibleMode);
    layoutInfo.setId(position);
    layoutInfo.setGravity(Gravity.BOTTOM);
    int size = DensityUtils.dp2px(visibleMode == 1 ? 30.0F : 40.0F);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
    layoutParams.leftMargin = DensityUtils.dp2px(15.0F);
    layoutInfo.setLayoutParams(layoutParams);
  }

  @Override
  public long getBtnId() {
    // 1 << 11, distinct from the other shown buttons' ids.
    return 2048L;
  }

  @Override
  public void onClick(View v) {
    int mode = getLayoutInfo().getMode();

    // Mode 1 requests switchScreenMode(true) and modes 2 or 3 request false; any other mode
    // switches nothing but is still reported.
    if (mode == 1) {
      parent.switchScreenMode(true);
    } else if (mode == 2 || mode == 3) {
      parent.switchScreenMode(false);
    }
    parent.onButtonAction(ToggleBtn.this, mode);
  }

  @Override
  protected void setupView(Context context) {
    ImageView toggle = new ImageView(context);
    // CENTER draws the image unscaled in the middle of the view.
    toggle.setScaleType(ImageView.ScaleType.CENTER);
    toggle.setImageResource(R.drawable.player_toggle_btn);
    toggle.setOnClickListener(this);
    addView(toggle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  public ToggleBtn(@NonNull Context context) {
    super(context);
  }

  public ToggleBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public ToggleBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ToggleBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
