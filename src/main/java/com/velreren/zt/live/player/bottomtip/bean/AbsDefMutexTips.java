package com.velreren.zt.live.player.bottomtip.bean;

/**
 * A bottom tip with a text and a close button (DefMutexTipController shows it).
 */
public abstract class AbsDefMutexTips implements IBottomTipsBean {

  @Override
  public int getType() {
    return 11;
  }

  public abstract String getDefaultTipText();

  public boolean closeable() {
    return true;
  }
}
