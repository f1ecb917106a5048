/*
 * Declares what each player control button provides: an id, an init step with a ControlCallback,
 * show and hide hooks, a display check and release. It also declares LayoutInfo, which carries the
 * mode, id, gravity and margin layout params each button returns for its placement.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface IPlayerBtn {

  enum Gravity {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
    CENTER,
    CUSTOM
  }

  class LayoutInfo {

    /**
     * Defaults to 1 unless set; ToggleBtn branches on 1 versus 2 or 3.
     */
    private int mode = 1;
    /**
     * Defaults to 0; buttons built with a position store it here.
     */
    private int id;
    private Gravity gravity;
    private ViewGroup.MarginLayoutParams layoutParams;

    /**
     * Leaves gravity and layoutParams null; SpaceBtn fills in the params right after.
     */
    public LayoutInfo() {
    }

    /**
     * for default
     */
    public LayoutInfo(Gravity gravity, @NonNull ViewGroup.MarginLayoutParams layoutParams) {
      this.gravity = gravity;
      this.layoutParams = layoutParams;
    }

    public LayoutInfo(int mode, Gravity gravity, @NonNull ViewGroup.MarginLayoutParams layoutParams) {
      this.mode = mode;
      this.gravity = gravity;
      this.layoutParams = layoutParams;
    }

    public ViewGroup.MarginLayoutParams getLayoutParams() {
      return layoutParams;
    }

    public void setLayoutParams(ViewGroup.MarginLayoutParams layoutParams) {
      this.layoutParams = layoutParams;
    }

    public int getId() {
      return id;
    }

    public void setId(int id) {
      this.id = id;
    }

    public int getMode() {
      return mode;
    }

    public void setMode(int mode) {
      this.mode = mode;
    }

    public Gravity getGravity() {
      return gravity;
    }

    public void setGravity(Gravity gravity) {
      this.gravity = gravity;
    }
  }

  /**
   * 默认的button定义
   *
   * @return 默认显示的button id
   */
  long getBtnId();

  /**
   * @param context 上下文
   * @param parent ControlCallback
   */
  void init(@NonNull Context context, @NonNull ControlCallback parent);

  boolean isDefault(); //如果是custom的button，是否是custom场景下的default

  void setDefault(boolean isCustomDefault);

  @NonNull
  LayoutInfo getLayoutInfo();

  void onShow(boolean isFull);

  void onHide();

  @NonNull
  View getView();

  boolean shouldDisplay();

  void release();
}
