package com.velreren.zt.live.player.bottomtip.bean;

/**
 * A bottom tip on the Dolby audio switch and its trial (DefChangeDolbyTipController shows it).
 */
public abstract class AbsDefDolbyTips implements IBottomTipsBean {

  @Override
  public int getType() {
    return 11;
  }

  /** Whether the switch is still under way. */
  public abstract boolean isDolbyChanging();

  /** The audio type switched from; 1 is Dolby. */
  public abstract int getFromType();

  /** The audio type switched to; 1 is Dolby. */
  public abstract int getToType();

  /** The position at which the Dolby trial ends. */
  public abstract long getDolbyTrialWatchingEndTime();
}
