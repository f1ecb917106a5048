/*
 * An icon button that toggles the screen lock held by parent and keeps its image in step with that
 * state. It is placed at LEFT in mode 2.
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

public class LockBtn extends AbsPlayerFrameLayout {
  /**
   * Created in setupView; onShow and the click handler both expect it to exist.
   */
  ImageView lockIcon; //锁屏按钮

  public LockBtn(Context context, int position) {
    this(context);
    getLayoutInfo().setId(position);
  }

  @Override
  protected LayoutInfo createLayoutInfo() {
    // Wrap-content size with a 20dp left margin.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.leftMargin = DensityUtils.dp2px(20.0F);
    return new LayoutInfo(2, IPlayerBtn.Gravity.LEFT, layoutParams);
  }

  @Override
  public void onShow(boolean isFull) {
    setVisibility(VISIBLE);
    // Re-reads the lock from parent on each show, since the state lives in parent, not here.
    lockIcon.setImageResource(parent.isScreenLocked() ? R.drawable.player_landscape_screen_off : R.drawable.player_landscape_screen_on);
  }

  @Override
  protected void setupView(Context context) {
    lockIcon = new ImageView(context);
    lockIcon.setImageResource(R.drawable.player_landscape_screen_on);
    lockIcon.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (parent != null) {
          // isLocked is the state before the click, so the image follows the new state: locked
          // before gives screen_on, unlocked before gives screen_off, matching onShow.
          boolean isLocked = parent.isScreenLocked();
          parent.setScreenLocked(!isLocked);
          lockIcon.setImageResource(isLocked ? R.drawable.player_landscape_screen_on : R.drawable.player_landscape_screen_off);
          // Only when locking are the controls forced visible; onButtonAction then receives the
          // new lock state.
          if (!isLocked) {
            parent.setControlVisible(true);
          }
          parent.onButtonAction(LockBtn.this, !isLocked);
        }
      }
    });
    addView(lockIcon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  @Override
  public long getBtnId() {
    return 128L;
  }

  public LockBtn(@NonNull Context context) {
    super(context);
  }

  public LockBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public LockBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public LockBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
