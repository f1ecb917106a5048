/*
 * A bottom-bar control that either calls player.refresh or, when playback lags far behind live,
 * offers a sync action in its place. initViews wires both views to onClick and starts a looping
 * Lottie spinner on refresh, which stops when parent reports the movie started. It also uses
 * progress callbacks to choose which of the two views is shown. release removes both listeners
 * registered on parent.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.zt.live.player.BusinessEventListener;
import com.velreren.zt.live.player.LivePlayerListener;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.util.BitRateUtil;
import com.velreren.baselib.utils.ui.DensityUtils;

public class RefreshBtn extends AbsPlayerFrameLayout implements View.OnClickListener {

  private ImageButton refreshButton;//刷新按钮
  private LottieAnimationView refreshAnimation;//刷新动画
  private TextView syncText = null;//同步线上
  private View refreshContainer = null;//刷新
  /**
   * Held so release can remove the same instances.
   */
  private BusinessEventListener movieStartListener;
  private LivePlayerListener progressListener = null;

  @Override
  public long getBtnId() {
    return 16L;
  }

  public RefreshBtn(@NonNull Context context) {
    super(context);
  }

  public RefreshBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public RefreshBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public RefreshBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public RefreshBtn(Context context, int visibleMode, int position) {
    super(context);
    LayoutInfo layoutInfo = getLayoutInfo();
    layoutInfo.setMode(visibleMode);
    layoutInfo.setId(position);
    // Mode 2 gets a 15dp left margin; other modes get 8dp.
    layoutInfo.getLayoutParams().leftMargin = DensityUtils.dp2px((visibleMode == 2) ? 15.0F : 8.0F);
  }

  @Override
  public void onClick(View v) {
    // One listener serves both clickable views, so the view id picks the action.
    int id = v.getId();
    if (id == R.id.btn_refresh) {
      player.refresh();
      // The spinner runs until the movie-start callback calls setRefreshing(false).
      setRefreshing(true);
      parent.showLoading();
      parent.onButtonAction(RefreshBtn.this, "refresh");
    } else if (id == R.id.tv_sync) {
      if (player.getCurrentState().isOnPaused()) {
        player.resume();
      }
      player.seekTo(-1L);
      parent.onButtonAction(RefreshBtn.this, "sync");
    }
  }

  @Override
  public void release() {
    parent.removeBusinessListener(movieStartListener);
    parent.removePlayerListener(progressListener);
    super.release();
  }

  @Override
  protected void setupView(Context context) {
    inflate(context, R.layout.layout_btn_refresh, this);
    initViews(this);
  }

  @Override
  protected LayoutInfo createLayoutInfo() {
    // Wrap-content width and 30dp height at BOTTOM; mode stays 1 unless the three-argument
    // constructor sets it.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(30.0F));
    return new LayoutInfo(Gravity.BOTTOM, layoutParams);
  }

  protected void initViews(View root) {
    refreshContainer = root.findViewById(R.id.container_refresh);
    syncText = root.findViewById(R.id.tv_sync);
    syncText.setOnClickListener(this);
    refreshButton = root.findViewById(R.id.btn_refresh);
    refreshAnimation = root.findViewById(R.id.lottie_refresh);
    refreshAnimation.setAnimation("refresh.json");
    // Loops until setRefreshing(false) cancels it.
    refreshAnimation.loop(true);
    root.setVisibility(View.VISIBLE);
    refreshButton.setOnClickListener(this);
    refreshAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // 播放完毕后还原图片
        refreshAnimation.setProgress(0);
      }

      @Override
      public void onAnimationStart(Animator animation) {
        refreshButton.setVisibility(View.GONE);
        refreshAnimation.setVisibility(View.VISIBLE);
      }
    });
    // Starts with the static button shown and the spinner hidden; onAnimationStart swaps them when
    // a refresh begins.
    refreshButton.setVisibility(View.VISIBLE);
    refreshAnimation.setVisibility(View.GONE);

    // A movie start ends the refreshing state that a click began.
    movieStartListener = new BusinessEventListener.MovieStartListener() {
      @Override
      public void onMovieStart() {
        setRefreshing(false);
      }
    };

    parent.addBusinessListener(movieStartListener);

    // Each progress update decides again between the sync text and the refresh container.
    progressListener = new LivePlayerListener.PlayerListener() {
      @Override
      public void onProgressChanged(long currentTime) {
        updateSyncVisibility(currentTime);
      }
    };
    parent.addPlayerListener(progressListener);
  }

  public void setRefreshing(boolean isRefreshing) {
    // With animations disabled neither branch runs, so the button stays visible and no spinner
    // shows; exceptions from the animation view are caught and ignored.
    if (BitRateUtil.isAnimationEnabled()) {
      try {
        if (isRefreshing) {
          refreshButton.setVisibility(View.GONE);
          refreshAnimation.setVisibility(View.VISIBLE);
          refreshAnimation.setSpeed(1);
          refreshAnimation.playAnimation();
        } else {
          refreshAnimation.cancelAnimation();//如果是需要停止动画，直接调用此方法，让动画停在那一帧
          refreshAnimation.setVisibility(View.GONE);
          refreshButton.setVisibility(View.VISIBLE);
        }
      } catch (Exception e) {
      }
    }
  }

  private void updateSyncVisibility(long currentTime) {
    long endTime = player.getLiveCurrentTime();
    // Sync replaces refresh only when the position is positive and lags the live time by more than
    // 100000, in the units both values share. For example, live 500000 and current 350000 give a
    // gap of 150000, so sync shows; a current of 0 keeps refresh.
    if (currentTime > 0 && (endTime - currentTime) > 100000L) {
      syncText.setVisibility(VISIBLE);
      refreshContainer.setVisibility(GONE);
    } else {
      syncText.setVisibility(GONE);
      refreshContainer.setVisibility(VISIBLE);
    }
  }
}
