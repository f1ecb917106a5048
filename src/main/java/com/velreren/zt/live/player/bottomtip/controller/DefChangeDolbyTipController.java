/*
 * Builds the Dolby switch tip and picks its text from the bean's from and to types, the Dolby
 * trial state read through mCallback, and the user's VIP types. renderWith is called once while a
 * switch is in progress and again when it settles. The isUserSwitch flag carries that state
 * between the two calls, so that the settled call shows the result of a switch the user made.
 * Without a user switch, non-VIP users instead get the text for the end of the trial.
 */
package com.velreren.zt.live.player.bottomtip.controller;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.bean.AbsDefDolbyTips;
import com.velreren.zt.live.player.util.BitRateUtil;
import com.velreren.zt.live.room.LoginHelper;

import java.util.List;

public class DefChangeDolbyTipController extends BaseTipController<AbsDefDolbyTips> {

  /**
   * Put on mDolbyText as its tag only when the trial-end text is shown; the other result texts set
   * the tag to null.
   */
  private static final String DOLBY_TIP_CLICK_TAG = "to_vip";
  private TextView mDolbyText;
  private TextView mBuyVipLeft;
  private ImageView mDolbyTipVipImg;
  private TextView mDolbyOpenCloseTv;
  private View mContentView;
  /**
   * Set to true by a render while a switch is in progress, and cleared after the next settled
   * render has used it.
   */
  private boolean isUserSwitch;
  private long mDolbyTryTime;

  public DefChangeDolbyTipController(Context context) {
    super(context);
    mContentView = LayoutInflater.from(context)
        .inflate(R.layout.player_tips_bottom_dolby, null);
    initWidgets(mContentView);
    // The VIP image is decided once, when the controller is built, and not updated on later
    // renders.
    if (isVip()) {
      mDolbyTipVipImg.setVisibility(View.VISIBLE);
    } else {
      mDolbyTipVipImg.setVisibility(View.GONE);
    }
  }

  private void initWidgets(View contentView) {
    mDolbyText = contentView.findViewById(R.id.player_dolby_tip);
    mBuyVipLeft = contentView.findViewById(R.id.buy_vip_image_left);
    mDolbyOpenCloseTv = contentView.findViewById(R.id.player_dolby_open_or_close_text);
    mDolbyOpenCloseTv.setVisibility(View.GONE);
    mDolbyTipVipImg = contentView.findViewById(R.id.player_dolby_tip_vip_image);
  }

  private boolean isDolbyTryEnd() {
    if (mCallback != null) {
      return mCallback.isDolbyTryEnd();
    }
    return false;
  }

  private boolean isDolbyTryEndChanging() {
    if (mCallback != null) {
      return mCallback.isDolbyTryEndChanging();
    }
    return false;
  }

  private boolean isVip() {
    List<Integer> stars = LoginHelper.getVipTypes();
    // Counts as VIP when the list from LoginHelper contains the value 1 or 6; a null list means
    // not VIP.
    return stars != null && (stars.contains(1) || stars.contains(6));
  }

  @Override
  public View getContentView() {
    return mContentView;
  }

  @Override
  public void setScreenMode(ScreenMode screenMode) {

  }

  @Nullable
  @Override
  protected Rect getRootViewPadding(int orientation) {
    // An empty rect with a null margin makes handleCutout apply zero padding, plus the cutout
    // height on the side of the landscape orientation.
    return new Rect();
  }

  @Nullable
  @Override
  protected Rect getRootViewMargin() {
    return null;
  }


  @Override
  public int renderWith(AbsDefDolbyTips defDolbyTips) {
    int fromType = defDolbyTips.getFromType();
    int toType = defDolbyTips.getToType();
    mDolbyTryTime = defDolbyTips.getDolbyTrialWatchingEndTime();

    if (defDolbyTips.isDolbyChanging()) {
      isUserSwitch = true;
      if (toType == 1) {
        mDolbyText.setText(Html.fromHtml(
            getContentView().getContext()
                .getString(R.string.play_control_vip_dolby_opening)));
        mBuyVipLeft.setVisibility(View.GONE);
      } else {
        boolean isEndChanging = isDolbyTryEndChanging();
        boolean isEnd = isDolbyTryEnd();
        // While the trial is ending or has ended, the closing text is left as it was and only the
        // tag and the buy view are reset.
        if (!isEndChanging && !isEnd) {
          if (isVip()) {
            mDolbyText.setText(Html.fromHtml(
                getContentView().getContext()
                    .getString(R.string.play_control_vip_dolby_closing)));
          } else {
            mDolbyText.setText(Html.fromHtml(
                getContentView().getContext()
                    .getString(R.string.play_control_dolby_closing)));
          }
        }
        mDolbyText.setTag(null);
        mBuyVipLeft.setVisibility(View.GONE);
      }
    } else {
      if (isUserSwitch) {
        // When the settled types are equal, nothing is shown as the result of the switch, but the
        // flag is still cleared below.
        if (fromType != toType) {
          if (toType == 1) {
            // When toType is 1, devices that support Dolby audio get an Atmos or surround
            // confirmation from the callback; the others get the open-success text in its VIP or
            // non-VIP form.
            if (BitRateUtil.isDolbyAudioSupported(getContentView().getContext())) {
              if (mCallback.isDolbyAtmos()) {
                mDolbyText.setText(getContentView().getContext()
                    .getText(R.string.play_control_dolby_changed_quanjing));
                mDolbyText.setTag(null);
              } else {
                mDolbyText.setText(getContentView().getContext()
                    .getText(R.string.play_control_dolby_changed_huanrao));
                mDolbyText.setTag(null);
              }
              mBuyVipLeft.setVisibility(View.GONE);
            } else {
              if (isVip()) {
                mDolbyText.setText(Html.fromHtml(getContentView().getContext()
                    .getText(R.string.play_control_vip_dolby_open_success)
                    .toString()));
              } else {
                mDolbyText.setText(Html.fromHtml(getContentView().getContext()
                    .getText(R.string.play_control_dolby_open_success)
                    .toString()));
              }
              mDolbyText.setTag(null);
              mBuyVipLeft.setVisibility(View.GONE);
            }

          } else {
            boolean isEnd = mCallback.isDolbyTryEnd();
            // A trial that has ended shows the free-end text and the buy view instead of a close
            // confirmation.
            if (isEnd) {
              mDolbyText.setText(getContentView().getContext()
                  .getText(R.string.play_control_dolbu_free_end_tips));
              mBuyVipLeft.setVisibility(View.VISIBLE);
              mDolbyOpenCloseTv.setVisibility(View.GONE);
            } else {
              if (isVip()) {
                mDolbyText.setText(Html.fromHtml(getContentView().getContext()
                    .getText(R.string.play_control_vip_dolby_close_success)
                    .toString()));
              } else {
                mDolbyText.setText(Html.fromHtml(getContentView().getContext()
                    .getText(R.string.play_control_dolby_close_success)
                    .toString()));
              }
              mBuyVipLeft.setVisibility(View.GONE);
            }
            mDolbyText.setTag(null);
          }
        }
        isUserSwitch = false;
      } else {
        if (!isVip()) {
          long currentTipPos = mCallback.getCurrentPosition();
          // Trial-end text is shown once the position reaches 10,000 before mDolbyTryTime; for
          // example, with an end time of 60000, any position from 50000 on qualifies, and the
          // method returns before the type checks.
          if (currentTipPos >= mDolbyTryTime - 10 * 1000) {
            mDolbyText.setText(Html.fromHtml(
                getContentView().getContext().getString(R.string.play_control_dolby_try_end_and_open)));
            mDolbyText.setTag(DOLBY_TIP_CLICK_TAG);
            mBuyVipLeft.setVisibility(View.GONE);
            return 0;
          }

          if (fromType == toType) {
            // Equal types mean there is nothing to report, so the view is made invisible but keeps
            // its space in the layout.
            mContentView.setVisibility(View.INVISIBLE);
          } else {
            if (toType == 1) {
              if (isVip()) {
                mDolbyText.setText(Html.fromHtml(getContentView().getContext()
                    .getString(R.string.play_control_vip_dolby_open_success)));
              } else {
                mDolbyText.setText(Html.fromHtml(getContentView().getContext()
                    .getString(R.string.play_control_dolby_open_success)));
              }
              mDolbyText.setTag(null);
              mBuyVipLeft.setVisibility(View.GONE);
            }
          }

        }
      }
    }
    return 0;
  }
}
