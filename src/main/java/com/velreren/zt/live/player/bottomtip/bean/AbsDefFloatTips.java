/*
 * Base for float tip beans: the fixed type 10 makes TipsManager route them to the float presenter.
 */
package com.velreren.zt.live.player.bottomtip.bean;

public abstract class AbsDefFloatTips implements  IBottomTipsBean {

  @Override
  public int getType() {
    return 10;
  }

  public abstract String getDefaultTipText();
}
