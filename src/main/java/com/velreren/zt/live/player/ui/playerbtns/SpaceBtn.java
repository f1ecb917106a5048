/*
 * An invisible, never-drawn view that fills the leftover row space among the player buttons. Its
 * LayoutInfo gives it zero width with weight 1, it reports id 0, shouldDisplay returns true, and
 * its lifecycle hooks do nothing. Only the default flag is stored.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public class SpaceBtn extends View implements IPlayerBtn {

  private boolean defaultState;
  private LayoutInfo layoutInfo;

  /**
   * Uses super(context) rather than this(context), so visibility is not switched to INVISIBLE
   * here; draw is empty either way.
   */
  public SpaceBtn(Context context, int mode, Gravity gravity, int position) {
    super(context);
    // Builds the lazily created LayoutInfo, then overrides its id, mode and gravity.
    LayoutInfo layoutInfo = getLayoutInfo();
    layoutInfo.setId(position);
    layoutInfo.setMode(mode);
    layoutInfo.setGravity(gravity);
  }

  public SpaceBtn(Context context) {
    super(context);
    // INVISIBLE keeps the view's layout space, which a spacer needs, whereas GONE would drop it; a
    // non-VISIBLE value set earlier is left alone.
    if (getVisibility() == VISIBLE) {
      setVisibility(INVISIBLE);
    }
  }

  public SpaceBtn(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (getVisibility() == VISIBLE) {
      setVisibility(INVISIBLE);
    }
  }

  public SpaceBtn(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (getVisibility() == VISIBLE) {
      setVisibility(INVISIBLE);
    }
  }

  @TargetApi(21)
  public SpaceBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    if (getVisibility() == VISIBLE) {
      setVisibility(INVISIBLE);
    }
  }

  @Override
  public long getBtnId() {
    return 0;
  }

  @Override
  public void init(@NonNull Context context, @NonNull ControlCallback parent) {

  }

  @Override
  public boolean isDefault() {
    return defaultState;
  }

  @NonNull
  @Override
  public LayoutInfo getLayoutInfo() {
    if (layoutInfo == null) {
      layoutInfo = new LayoutInfo();
      // Width 0 with weight 1 lets a LinearLayout give this view its share of the remaining width;
      // height wraps.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.weight = 1.0f;
      layoutInfo.setLayoutParams(params);
    }
    return layoutInfo;
  }

  @Override
  public void onShow(boolean isFull) {

  }

  @Override
  public void onHide() {

  }

  @NonNull
  @Override
  public View getView() {
    return this;
  }

  @Override
  public boolean shouldDisplay() {
    return true;
  }

  @Override
  public void release() {

  }

  /**
   * EXACTLY takes the spec size, AT_MOST the smaller of the two, and UNSPECIFIED the given size;
   * for example, a minimum of 0 under AT_MOST 120 yields 0.
   */
  private static int measureSize(int size, int spec) {
    int result = size;
    int specMode = MeasureSpec.getMode(spec);
    int specSize = MeasureSpec.getSize(spec);
    switch (specMode) {
      case MeasureSpec.EXACTLY:
        result = specSize;
        break;
      case MeasureSpec.AT_MOST: {
        result = Math.min(size, specSize);
      }
      break;
      case MeasureSpec.UNSPECIFIED:
      default:
        break;
    }
    return result;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int minWidth = getSuggestedMinimumWidth();
    int minHeight = getSuggestedMinimumHeight();

    setMeasuredDimension(measureSize(minWidth, widthMeasureSpec),
        measureSize(minHeight, heightMeasureSpec));
  }

  @Override
  public void setDefault(boolean defaultState) {
    this.defaultState = defaultState;
  }

  /**
   * Skipping super.draw means neither the background nor any content is ever painted.
   */
  @SuppressLint("MissingSuperCall")
  @Override
  public void draw(Canvas canvas) {
  }
}
