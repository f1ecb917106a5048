/*
 * Base for trial-watch float tips: it supplies a DefTrySeeTipController built from the subclass's
 * context and controller view, and offers release to stop that controller's countdown.
 */
package com.velreren.zt.live.player.bottomtip.bean;

import android.content.Context;

import com.velreren.zt.live.player.bottomtip.controller.BaseTipController;
import com.velreren.zt.live.player.bottomtip.controller.DefTrySeeTipController;
import com.velreren.zt.live.player.model.TrialTipsData;
import com.velreren.zt.live.player.ui.AbsControllerView;

public abstract class AbsDefTrySeeTips implements IBottomTipsBean  {

  private DefTrySeeTipController mTrySeeTipController;

  public abstract boolean isOperationHidden();

  public abstract AbsControllerView getControllerView();


  public abstract Context getContext();

  /**
   * 要显示的试看时请求的数据
   */
  public abstract TrialTipsData getTrialTipsData();

  @Override
  public int getType() {
    return 10;
  }

  @Override
  public BaseTipController getController() {
    // Each call builds a new controller and keeps it in the field, so release acts on the most
    // recently created one.
    mTrySeeTipController = new DefTrySeeTipController(getContext(), getControllerView());
    return mTrySeeTipController;
  }

  /**
   * 释放
   */
  public void release() {
    // Does nothing if getController was never called.
    if (mTrySeeTipController != null) {
      mTrySeeTipController.stopTrySeeCountDownTimer();
    }
  }
}
