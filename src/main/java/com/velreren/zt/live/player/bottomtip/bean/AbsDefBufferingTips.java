package com.velreren.zt.live.player.bottomtip.bean;

import android.view.View;

/**
 * A bottom tip after repeated buffering (DefBufferingTipController shows it): its text and an
 * action button.
 */
public abstract class AbsDefBufferingTips implements IBottomTipsBean {

  @Override
  public int getType() {
    return 11;
  }

  /** The tip's text. */
  public abstract CharSequence getContentTxt();

  /** The action button's text; without one the button is hidden. */
  public abstract CharSequence getBtnTxt();

  /** The action button (or the tip) was tapped. */
  public abstract void onActionClick(View view);
}
