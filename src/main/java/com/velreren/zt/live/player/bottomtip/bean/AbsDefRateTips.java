package com.velreren.zt.live.player.bottomtip.bean;

import org.teldetix.video.mode.PlayerRate;

/**
 * A bottom tip on a rate (definition) switch (DefChangeRateTipController shows it).
 */
public abstract class AbsDefRateTips implements IBottomTipsBean {

  @Override
  public int getType() {
    return 11;
  }

  /** Whether the switch is still under way. */
  public abstract boolean isRateChanging();

  /** The rate switched to. */
  public abstract PlayerRate getTargetRate();
}
