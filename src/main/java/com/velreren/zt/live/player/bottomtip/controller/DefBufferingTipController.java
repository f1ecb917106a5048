/*
 * Builds and fills the buffering tip: a content text, an optional button and a close icon. Clicks
 * on the text or the button go to onActionClick of the bean rendered last, and the close icon
 * calls the close callback. Its padding rect, combined with handleCutout, insets the tip for each
 * orientation.
 */
package com.velreren.zt.live.player.bottomtip.controller;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.bean.AbsDefBufferingTips;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 缓冲/流畅度提升TIP（默认提供）
 */
public class DefBufferingTipController extends BaseTipController<AbsDefBufferingTips> {

  private static final String TAG = "DefBufferTipController";
  private View mContentView;
  private Context mContext;
  private TextView mFeedbackCnt,mFeedbackBtn;
  private ImageView mCloseBtn;
  /**
   * Set on every renderWith call; the click listeners read it at click time, so a click always
   * goes to the latest bean.
   */
  private AbsDefBufferingTips mBottomTipsBuffering;

  public DefBufferingTipController(Context context) {
    super(context);
    mContext = context;
    // Inflated without a parent; the tip presenter that uses getContentView is expected to attach
    // it.
    mContentView = LayoutInflater.from(context).inflate(R.layout.player_tips_buffering, null);
    initWidgets(mContentView);
  }

  private void initWidgets(View contentView) {
    mFeedbackCnt = contentView.findViewById(R.id.tipBufferingContent);
    // The text and the button share the same action, so tapping either one gives the bean the
    // clicked View to tell them apart.
    mFeedbackCnt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mBottomTipsBuffering != null) {
          mBottomTipsBuffering.onActionClick(v);
        }
      }
    });

    mFeedbackBtn = contentView.findViewById(R.id.tipBufferingBtn);
    mFeedbackBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mBottomTipsBuffering != null) {
          mBottomTipsBuffering.onActionClick(v);
        }
      }
    });

    mCloseBtn = contentView.findViewById(R.id.closeImgRateChangeTips);
    mCloseBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Does nothing until setCloseCallback has been called.
        if (mCloseCallback != null) {
          mCloseCallback.onCloseClick();
        }
      }
    });
  }

  @Override
  public View getContentView() {
    return  mContentView;
  }

  @Nullable
  @Override
  protected Rect getRootViewPadding(int orientation) {
    // Portrait gives a 15dp left inset; other orientations give 20dp left and 5dp bottom, and
    // handleCutout adds the cutout height to the left in landscape.
    if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
      return new Rect(DensityUtils.dp2px(15),0, 0, 0);
    } else {
      return new Rect(DensityUtils.dp2px(20),0, 0, DensityUtils.dp2px(5));
    }
  }

  @Nullable
  @Override
  protected Rect getRootViewMargin() {
    // Returning null makes handleCutout use the padding path.
    return null;
  }

  @Override
  public int renderWith(AbsDefBufferingTips bean) {
    this.mBottomTipsBuffering = bean;
    if (bean != null) {
      if (!TextUtils.isEmpty(bean.getBtnTxt())) {
        mFeedbackBtn.setVisibility(View.VISIBLE);
        mFeedbackBtn.setText(mBottomTipsBuffering.getBtnTxt());
      } else {
        mFeedbackBtn.setVisibility(View.GONE);
      }
      if (!TextUtils.isEmpty(mBottomTipsBuffering.getContentTxt())) {
        mFeedbackCnt.setVisibility(View.VISIBLE);
        mFeedbackCnt.setText(mBottomTipsBuffering.getContentTxt());
      } else {
        mFeedbackCnt.setVisibility(View.GONE);
      }
      return mFeedbackCnt.getText().length();
    } else {
     return 0;
    }
  }

  @Override
  public void setScreenMode(ScreenMode screenMode) {

  }
}
