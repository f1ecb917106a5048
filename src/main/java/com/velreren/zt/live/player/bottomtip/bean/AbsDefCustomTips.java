package com.velreren.zt.live.player.bottomtip.bean;

/**
 * A custom tip with a text (DefCustomTipController shows it).
 */
public abstract class AbsDefCustomTips implements IBottomTipsBean {

  @Override
  public int getType() {
    return 12;
  }

  public abstract String getDefaultTipText();
}
