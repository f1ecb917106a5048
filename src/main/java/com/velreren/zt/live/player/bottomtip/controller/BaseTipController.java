/*
 * Base for the views inside a tip. Subclasses inflate a content view and fill it in renderWith,
 * and handleCutout insets that view for display cutouts. It holds three pieces of state that
 * callers set: the business callback, the close callback and the multi-view flag. The multi-view
 * flag decides whether reverse landscape gets cutout space.
 */
package com.velreren.zt.live.player.bottomtip.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.velreren.zt.live.base.util.CutoutUtil;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.presenter.TipsCallback;
import com.velreren.zt.live.player.bottomtip.bean.IBottomTipsBean;

/**
 * The context passed in must be an Activity; the constructor casts it and throws
 * ClassCastException for any other Context.
 */
public abstract class BaseTipController<T extends IBottomTipsBean> {
  protected TipsCallback mCallback;
  /**
   * 记录当前是多窗口模式还是单窗口模式
   */
  private boolean isMultiView;
  protected Activity mActivity;

  public void setMultiViewMode(boolean isMultiView) {
    this.isMultiView = isMultiView;
  }

  public BaseTipController(Context context) {
    mActivity = (Activity) context;
  }


  // 适配异形屏，留海效果
  public void handleCutout(int orientation) {
    View mContentView = getContentView();
    if (mContentView != null) {
      int cutoutMargin = CutoutUtil.getCutoutHeight(mActivity);
      Rect mRootViewMargin = getRootViewMargin();
      if (mRootViewMargin != null) {
        ViewGroup.MarginLayoutParams
            layoutParams =
            (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
        // Margins need MarginLayoutParams; a view that is not yet attached has no params, so the
        // method stops here.
        if (layoutParams == null) {
          return;
        }
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
          layoutParams
              .setMargins(mRootViewMargin.left + cutoutMargin, mRootViewMargin.top,
                  mRootViewMargin.right, mRootViewMargin.bottom);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
          if (isMultiView) {
            layoutParams
                .setMargins(mRootViewMargin.left, mRootViewMargin.top,
                    mRootViewMargin.right, mRootViewMargin.bottom);
          }else{
            layoutParams
                .setMargins(mRootViewMargin.left, mRootViewMargin.top,
                    mRootViewMargin.right + cutoutMargin, mRootViewMargin.bottom);
          }

        } else {
          layoutParams
              .setMargins(mRootViewMargin.left, mRootViewMargin.top, mRootViewMargin.right,
                  mRootViewMargin.bottom);
        }
        // Changing margins on the existing params object does not trigger a layout pass by itself,
        // so one is requested here.
        mContentView.requestLayout();
      } else {
        Rect mRootViewPadding = getRootViewPadding(orientation);
        if (mRootViewPadding != null) {
          if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mContentView.setPadding(mRootViewPadding.left + cutoutMargin, mRootViewPadding.top,
                mRootViewPadding.right, mRootViewPadding.bottom);
          } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            if (isMultiView) {
              mContentView
                  .setPadding(mRootViewPadding.left, mRootViewPadding.top, mRootViewPadding.right,
                      mRootViewPadding.bottom);
            }else{
              mContentView
                  .setPadding(mRootViewPadding.left, mRootViewPadding.top, mRootViewPadding.right + cutoutMargin,
                      mRootViewPadding.bottom);
            }
          } else {
            mContentView
                .setPadding(mRootViewPadding.left, mRootViewPadding.top, mRootViewPadding.right,
                    mRootViewPadding.bottom);
          }
        }
      }
    }
  }

  /**
   * Subclasses read mCallback for player state; it stays null until this is called.
   */
  public void setBottomTipBussinessCallback(TipsCallback callback) {
    this.mCallback = callback;
  }

  /**
   * 返回佔位时的length
   */
  public abstract int renderWith(T bean);

  public abstract View getContentView();

  @Nullable
  protected abstract Rect getRootViewMargin();

  @Nullable
  protected abstract Rect getRootViewPadding(int orientation);

  public abstract void setScreenMode(ScreenMode screenMode);

  //tips关闭时的callback
  protected CloseCallback mCloseCallback;
  public void setCloseCallback(CloseCallback mCloseCallback){
    this.mCloseCallback = mCloseCallback;
  }

  public interface CloseCallback {
      void onCloseClick();
  }
}
