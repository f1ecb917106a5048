/*
 * A play/pause control that mirrors the player state and toggles it on click. initViews registers
 * a player listener and a movie-start listener on parent. Their callbacks call updatePlayState,
 * which either plays a Lottie transition or swaps the static icon. While a transition runs, the
 * image button is hidden and the animation shown; when it ends, the icon is re-read from the
 * player and the views swap back. release removes both listeners and cancels the animation.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.zt.live.player.BusinessEventListener;
import com.velreren.zt.live.player.LivePlayerListener;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.util.BitRateUtil;
import com.velreren.baselib.utils.ui.DensityUtils;

public class PlayPauseBtn extends AbsPlayerFrameLayout implements View.OnClickListener {

  /**
   * Kept in fields so release can remove the exact instances added in initViews.
   */
  LivePlayerListener.PlayerListener playerListener;
  BusinessEventListener businessListener;

  private ImageButton pauseButton;//播放暂停按钮
  private LottieAnimationView pauseAnimation;//播放暂停动画

  @Override
  public long getBtnId() {
    return 2L;
  }

  public PlayPauseBtn(@NonNull Context context) {
    super(context);
  }

  public PlayPauseBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public PlayPauseBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }


  public PlayPauseBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public PlayPauseBtn(@NonNull Context context, int visibleMode, int position) {
    super(context);
    LayoutInfo layoutInfo = getLayoutInfo();
    // Mode 2 gets a 14dp left margin; any other mode gets 6dp.
    layoutInfo.getLayoutParams().leftMargin = DensityUtils.dp2px(visibleMode == 2 ? 14.0F : 6.0F);
    layoutInfo.setMode(visibleMode);
    layoutInfo.setId(position);
  }

  @Override
  protected LayoutInfo createLayoutInfo() {
    // A 30dp square at BOTTOM; mode keeps LayoutInfo's default of 1 unless the three-argument
    // constructor sets it.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(30.0F), DensityUtils.dp2px(30.0F));
    return new LayoutInfo(Gravity.BOTTOM, layoutParams);
  }

  @Override
  protected void setupView(Context context) {
    View root = LayoutInflater.from(context).inflate(R.layout.layout_btn_play_pause, this);
    initViews(root);
  }

  private void initViews(View root) {
    pauseButton = root.findViewById(R.id.btn_pause);
    pauseButton.setOnClickListener(this);
    pauseAnimation = root.findViewById(R.id.lottie_pause);
    // Lottie resolves this name from the app's assets.
    pauseAnimation .setAnimation("qiyi_player_default_pause_to_play_anim_vertical.json");
    pauseAnimation .addAnimatorListener(new AnimatorListenerAdapter() {
      // Restores the icon from isPlaying() rather than from the state that started the animation,
      // so it matches the player even if that state changed during the transition.
      @Override
      public void onAnimationEnd(Animator animation) {
        // 播放完毕后还原图片
        updateIcon(isPlaying());
        pauseButton.setVisibility(View.VISIBLE);
        pauseAnimation .setVisibility(View.GONE);
      }

      @Override
      public void onAnimationStart(Animator animation) {
        pauseButton.setVisibility(View.GONE);
        pauseAnimation .setVisibility(View.VISIBLE);
      }
    });
    // Starts with the static button shown and the animation hidden until the first state change.
    pauseButton.setVisibility(View.VISIBLE);
    pauseAnimation .setVisibility(View.GONE);

    playerListener = new LivePlayerListener.PlayerListener() {
      @Override
      public void onPlaying() {
        updatePlayState(true);
      }

      @Override
      public void onPaused() {
        updatePlayState(false);
      }
    };

    // parent must be non-null here; these same listener objects are removed in release.
    parent.addPlayerListener(playerListener);

    businessListener = new BusinessEventListener.MovieStartListener() {
      @Override
      public void onMovieStart() {
        updatePlayState(true);
      }
    };

    parent.addBusinessListener(businessListener);
  }

  @Override
  public void onClick(View v) {
    // This is the target state: a click while playing pauses, and onButtonAction receives the new
    // state.
    boolean isPlaying = !isPlaying();
    if (isPlaying) {
      player.resume();
    } else {
      player.pause();
    }
    parent.onButtonAction(this, isPlaying);
  }

  private boolean isPlaying() {
    // False when player or its current state is null.
    return player != null && player.getCurrentState() != null && player.getCurrentState().isOnPlaying();
  }

  public void updatePlayState(boolean isPlaying) {
    // With animations enabled, becoming playing runs the animation backwards (speed -1) and
    // pausing runs it forwards. Any exception, or animations being disabled, falls back to setting
    // the static icon.
    if (BitRateUtil.isAnimationEnabled()) {
      try {
        pauseButton.setVisibility(View.INVISIBLE);
        pauseAnimation .setVisibility(View.VISIBLE);
        if (isPlaying) {
          pauseAnimation .setSpeed(-1);
          pauseAnimation .playAnimation();
        } else {
          pauseAnimation .setSpeed(1);
          pauseAnimation .playAnimation();
        }
      } catch (Exception e) {
        updateIcon(isPlaying);
      }
    } else {
      updateIcon(isPlaying);
    }
  }

  @Override
  public void release() {
    parent.removePlayerListener(playerListener);
    parent.removeBusinessListener(businessListener);
    // Stops any running transition before the base release.
    pauseAnimation .cancelAnimation();
    super.release();
  }

  private void updateIcon(boolean isPlaying) {
    Drawable drawable;
    if (isPlaying) {
      drawable = context.getResources().getDrawable(R.drawable.player_pause_btn);
    } else {
      drawable = context.getResources().getDrawable(R.drawable.player_play_btn);
    }
    pauseButton.setImageDrawable(drawable);
  }
}
