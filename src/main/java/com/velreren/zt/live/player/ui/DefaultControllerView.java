/*
 * Hosts three screen-mode presenters (portrait, landscape, portrait-full) and routes player
 * events, touches, back presses, lock changes and button changes to whichever one is current. Each
 * presenter is built the first time its mode is entered, via updateMaskSize and initManagers.
 * Buttons added before then wait in per-mode lists and are handed to the presenter when it is
 * created. The portrait-full controls sit in a layout used as a page of a ViewPager, whose page
 * count and scrolling depend on one flag in the portrait-full control config. Ad playback hides
 * the controls of every created presenter and stops paging.
 */
package com.velreren.zt.live.player.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.TipsManager;
import com.velreren.zt.live.player.bottomtip.bean.AbsDefRateTips;
import com.velreren.zt.live.player.bottomtip.controller.BaseTipController;
import com.velreren.zt.live.player.bottomtip.controller.DefChangeRateTipController;
import com.velreren.zt.live.player.masklayer.MaskLayerManager;
import com.velreren.zt.live.player.model.PlayData2;
import com.velreren.zt.live.player.model.multivision.MultiViewDisplayMode;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.ui.extlayer.DefaultExtLayerManager;
import com.velreren.zt.live.player.ui.extlayer.IExtLayerManager;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.ui.screens.IScreenPresenter;
import com.velreren.zt.live.player.ui.screens.LandscapeFullscreenPresenterImpl;
import com.velreren.zt.live.player.ui.screens.PortraitFullscreenPresenterImpl;
import com.velreren.zt.live.player.ui.screens.PortraitScreenPresenterImpl;
import com.velreren.zt.live.player.flag.FlagChecker;
import com.velreren.zt.live.player.widgets.DispatchEventViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;

/**
 * 播放控制面板，无数据层，UI逻辑的控制层.
 */
public class DefaultControllerView extends AbsControllerView {

  /**
   * Each presenter stays null until its mode is first entered, then is kept and reused on every
   * later entry into that mode.
   */
  private IScreenPresenter portraitPresenter;
  private IScreenPresenter landscapePresenter;
  private IScreenPresenter portraitFullPresenter;
  /**
   * The presenter for the active screen mode; touch, back, visibility and lock queries go only to
   * it. Null until initManagers first picks a mode.
   */
  private IScreenPresenter currentPresenter;

  private RelativeLayout portraitControllerLayout;
  private RelativeLayout landscapeControllerLayout;
  /**
   * Created in code rather than inflated; initPagerAdapter makes it a page of pagerView, and
   * getControllerLayout returns it for portrait-full.
   */
  private RelativeLayout portraitFullLayout;

  /**
   * Buttons added with layout position 1 before portraitPresenter exists wait here and are drained
   * into it on creation; the landscape (2) and portrait-full (3) lists work the same way.
   */
  private final List<IPlayerBtn> portraitButtons = new ArrayList<>(0);
  private final List<IPlayerBtn> landscapeButtons = new ArrayList<>(0);
  private final List<IPlayerBtn> portraitFullButtons = new ArrayList<>(0);
  private DispatchEventViewPager pagerView;
  /**
   * Only stored by setPortFullPagerChangeListener; initPagerAdapter attaches it to the pager,
   * possibly as null.
   */
  private ViewPager.OnPageChangeListener pageChangeListener;
  /**
   * Read only when each presenter is first constructed, so a later setSkinConfig does not restyle
   * presenters that already exist.
   */
  private SkinConfig skinConfig = SkinConfigProvider.getDefault();

  public DefaultControllerView(@NonNull Context context) {
    super(context);
  }

  /**
   * Passes the same flag to setLockedState on every presenter created so far: false from
   * onMovieStart, true from release.
   */
  private void notifyPresenters(boolean isReset) {
    if (portraitPresenter != null) {
      portraitPresenter.setLockedState(isReset);
    }
    if (landscapePresenter != null) {
      landscapePresenter.setLockedState(isReset);
    }
    if (portraitFullPresenter != null) {
      portraitFullPresenter.setLockedState(isReset);
    }
  }

  /**
   * During an ad, paging is always off; otherwise paging is on only when the portrait-full config
   * has the flag tested below, the same flag that gives the pager its extra page.
   */
  private void updatePagerScrollable(boolean playing) {
    if (pagerView == null) {
      return;
    }

    if (playing) {
      pagerView.setScrollDisabled(true);
    } else {
      // 是否支持上下二次滑动控制
      if (FlagChecker.hasFlag(getLivePlayer().getPlayerConfig().getPortraitFullControlConfig(),
          4611686018427387904L)) {
        pagerView.setScrollDisabled(false);
      } else {
        pagerView.setScrollDisabled(true);
      }
    }
  }

  /**
   * Builds the landscape presenter on the first call, moves waiting mode-2 buttons into it and
   * starts it with controls hidden; later calls only reselect it and re-register this view as its
   * screen listener.
   */
  private void showLandscapePresenter() {

    if (landscapePresenter == null) {
      landscapePresenter = new LandscapeFullscreenPresenterImpl(getActivity(),
          this,
          landscapeControllerLayout,
          getLivePlayer().getPlayerConfig().getLandControlConfig(),
          skinConfig.getLandscapeSkin(),
          isPlayerAvailable());
      // 把暂存的按钮交给新建的面板
      Iterator<IPlayerBtn> tempIt = landscapeButtons.iterator();
      // Iterator.remove takes each handed-over button off the waiting list, so release() and
      // removePlayerBtn no longer treat it as waiting and a later creation pass cannot add it
      // twice.
      while (tempIt.hasNext()) {
        IPlayerBtn tempBtn = tempIt.next();
        if (tempBtn == null) {
          continue;
        }
        // Only buttons whose stored mode matches this presenter are moved; any other stays in the
        // list. Null entries are skipped, not removed.
        if (tempBtn.getLayoutInfo().getMode() == 2) {
          landscapePresenter.addPlayerBtn(tempBtn);
          tempIt.remove();
        }
      }

      landscapePresenter.setControlVisible(false);
    }
    currentPresenter = landscapePresenter;
    currentPresenter.setScreenListener(this);
  }

  /**
   * Picks the presenter for getScreenMode(); if the mode passes none of the three checks,
   * currentPresenter stays as it was.
   */
  private void initManagers() {
    if (getScreenMode().isPortrait()) {
      showPortraitPresenter();
    } else if (getScreenMode().isLandscape()) {
      showLandscapePresenter();
    } else if (getScreenMode().isPortraitFull()) {
      showPortraitFullPresenter();
    }
  }

  /**
   * Same pattern as the landscape presenter, with the portrait-full config and skin, mode-3
   * buttons, and portraitFullLayout as its container.
   */
  private void showPortraitFullPresenter() {
    if (portraitFullPresenter == null) {
      portraitFullPresenter = new PortraitFullscreenPresenterImpl(getActivity(),
          this,
          portraitFullLayout,
          getLivePlayer().getPlayerConfig().getPortraitFullControlConfig(),
          skinConfig.getPortraitFullSkin(),
          isPlayerAvailable());
      Iterator<IPlayerBtn> tempIt = portraitFullButtons.iterator();
      while (tempIt.hasNext()) {
        IPlayerBtn tempBtn = tempIt.next();
        if (tempBtn == null) {
          continue;
        }
        if (tempBtn.getLayoutInfo().getMode() == 3) {
          portraitFullPresenter.addPlayerBtn(tempBtn);
          tempIt.remove();
        }
      }

      portraitFullPresenter.setControlVisible(false);
    }
    currentPresenter = portraitFullPresenter;
    currentPresenter.setScreenListener(this);
  }

  /**
   * Acts on every presenter created so far, not just the current one: controls hidden while an ad
   * plays, shown when it ends. A presenter built later starts hidden anyway.
   */
  private void setAdPlaying(boolean adPlaying) {
    if (portraitPresenter != null) {
      portraitPresenter.setControlVisible(!adPlaying);
    }

    if (landscapePresenter != null) {
      landscapePresenter.setControlVisible(!adPlaying);
    }

    if (portraitFullPresenter != null) {
      portraitFullPresenter.setControlVisible(!adPlaying);
    }
  }

  /**
   * Same pattern with mode-1 buttons; this constructor, unlike the other two, gets no
   * player-availability argument.
   */
  private void showPortraitPresenter() {
    if (portraitPresenter == null) {
      portraitPresenter = new PortraitScreenPresenterImpl(getActivity(),
          this,
          portraitControllerLayout,
          getLivePlayer().getPlayerConfig().getPortraitControlConfig(),
          skinConfig.getPortraitSkin());

      Iterator<IPlayerBtn> tempIt = portraitButtons.iterator();
      while (tempIt.hasNext()) {
        IPlayerBtn tempBtn = tempIt.next();
        if (tempBtn == null) {
          continue;
        }
        if (tempBtn.getLayoutInfo().getMode() == 1) {
          portraitPresenter.addPlayerBtn(tempBtn);
          tempIt.remove();
        }
      }
      portraitPresenter.setControlVisible(false);
    }
    currentPresenter = portraitPresenter;
    currentPresenter.setScreenListener(this);
  }

  /**
   * Only in portrait-full mode: animates the pager's Y from its current value to -targetOffset
   * over 150 ms, so an offset of 200 ends with the pager's top at -200. The pager is laid out
   * again when the animation ends.
   */
  @Override
  public void animatePagerOffset(int targetOffset) {
    if (getScreenMode().isPortraitFull()) {
      ViewGroup trueView = pagerView;

      if (trueView == null) {
        return;
      }

      ObjectAnimator targetAnim = ObjectAnimator.ofFloat(trueView, "Y",
          new float[]{trueView.getY(), -targetOffset});
      targetAnim.setDuration(150);
      targetAnim.start();
      targetAnim.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          pagerView.requestLayout();
        }
      });
    }
  }

  @Override
  TipsManager createTipsManager() {
    // Uses the tips container from the layout inflated in initView; findViewById finds nothing
    // before that inflation.
    return new TipsManager(getActivity(), this, (FrameLayout) findViewById(R.id.tips_container));
  }

  @Override
  public boolean isScreenLocked() {
    if (currentPresenter == null) {
      return false;
    } else {
      return currentPresenter.isScreenLocked();
    }
  }

  /**
   * Extension layers get a lower and an upper container; onControlsLockChanged hides both while
   * controls are locked.
   */
  @Override
  IExtLayerManager createExtLayerManager() {
    IExtLayerManager manager = new DefaultExtLayerManager(getActivity(),
        this);
    manager.attachContainers((FrameLayout) findViewById(R.id.ext_layer_container),
        (FrameLayout) findViewById(R.id.ext_layer_above_container));

    return manager;
  }

  /**
   * Only states 1 and 0 change anything here; any other value is handled by the superclass alone.
   */
  @Override
  public void onAdStateChange(int state) {
    super.onAdStateChange(state);

    // 1: 广告开始，0: 广告结束
    if (state == 1) {
      setAdPlaying(true);
      updatePagerScrollable(true);
    } else if (state == 0) {
      setAdPlaying(false);
      updatePagerScrollable(false);
    }
  }

  /**
   * The current presenter gets the first chance to consume the press. If it does not, landscape
   * mode switches to portrait and consumes it, while other modes let it through. Without an
   * activity nothing is consumed.
   */
  @Override
  public boolean onKeyBack() {
    Activity activity = getActivity();

    if (activity == null) {
      return false;
    }

    boolean isConsumed = false;

    if (currentPresenter != null) {
      isConsumed = currentPresenter.onBackPressed();
    }
    if (isConsumed) {
      return true;
    }

    if (getScreenMode().isLandscape()) {
      liveVideoView.setScreenMode(ScreenMode.PORTRAIT);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void onLandscapeReverse(boolean isReverse) {
    super.onLandscapeReverse(isReverse);

    if (currentPresenter != null) {
      currentPresenter.onLandscapeReverse(isReverse);
    }
  }

  /**
   * Clears the locked state on all presenters, then shows controls only on the current one.
   */
  @Override
  public void onMovieStart() {
    super.onMovieStart();
    notifyPresenters(false);

    if (currentPresenter != null) {
      currentPresenter.setControlVisible(true);
    }
  }

  @Override
  public void onProgressChanged(long newProgress) {
    super.onProgressChanged(newProgress);
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    if (currentPresenter != null) {
      currentPresenter.onWindowFocusChanged(hasWindowFocus);
    }
  }

  /**
   * Only the current presenter changes; presenters for other modes keep their visibility.
   */
  @Override
  public void setControlVisible(boolean visible) {
    if (currentPresenter != null) {
      currentPresenter.setControlVisible(visible);
    }
  }

  @Override
  public void setPortFullPagerChangeListener(ViewPager.OnPageChangeListener listener) {
    this.pageChangeListener = listener;
  }

  /**
   * Null is ignored, so skinConfig is never null when a presenter is built.
   */
  public void setSkinConfig(SkinConfig skinConfig) {
    if (skinConfig != null) {
      this.skinConfig = skinConfig;
    }
  }

  @Override
  void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    // Lets child views draw outside this view's bounds.
    setClipChildren(false);

    LayoutInflater.from(context).inflate(R.layout.player_controller_view, this, true);
    portraitControllerLayout = (RelativeLayout) findViewById(R.id.portrait_video_controller);

    landscapeControllerLayout = (RelativeLayout) findViewById(R.id.land_video_controller);

    portraitFullLayout = new RelativeLayout(context);
    pagerView = (DispatchEventViewPager) findViewById(R.id.portrait_full_view_pager);

    // Touches are consumed only when no ad is active and a presenter exists; then every event goes
    // to the current presenter.
    setOnTouchListener(new OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (adActive) {
          return false;
        }

        if (currentPresenter != null) {
          currentPresenter.onTouchEvent(event);
          return true;
        }

        return false;
      }
    });
  }

  /**
   * Reports the current presenter's isFullscreen() value; false before any presenter exists.
   */
  @Override
  public boolean isControlVisible() {
    if (currentPresenter == null) {
      return false;
    }

    return currentPresenter.isFullscreen();
  }

  @Override
  MaskLayerManager createMaskLayerManager() {
    return new MaskLayerManager(getActivity(), (FrameLayout) findViewById(R.id.mask_container),
        (FrameLayout) findViewById(R.id.mask_container_above), this);
  }

  /**
   * With the flag, the pages are an empty RelativeLayout first and portraitFullLayout second;
   * without it, portraitFullLayout alone. The pager opens on portraitFullLayout, so with two pages
   * it starts at index 1 and the empty page is at index 0.
   */
  private void initPagerAdapter(final Context context) {
    ViewGroup.LayoutParams targetParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    portraitFullLayout.setLayoutParams(targetParams);

    final List<View> pages = new ArrayList<>();

    // Applies the non-ad scroll setting chosen by the config flag.
    updatePagerScrollable(false);

    if (FlagChecker.hasFlag(getLivePlayer().getPlayerConfig().getPortraitFullControlConfig(),
        4611686018427387904L)) {
      pages.add(new RelativeLayout(context));
      pages.add(portraitFullLayout);
      // Set only in the two-page case: tapping the portrait-full page shows the current
      // presenter's controls.
      portraitFullLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (currentPresenter != null) {
            currentPresenter.setControlVisible(true);
          }
        }
      });
    } else {
      pages.add(portraitFullLayout);
    }


    pagerView.setVisibility(VISIBLE);
    // Pages are fixed views held in the list. instantiateItem adds the view and returns the view
    // itself as the key, so isViewFromObject is an identity check and destroyItem removes that
    // same view.
    pagerView.setAdapter(new PagerAdapter() {
      @Override
      public void destroyItem(@NonNull ViewGroup container, int position,
          @NonNull Object object) {
        container.removeView(pages.get(position));
      }

      @Override
      public int getCount() {
        return pages.size();
      }

      @NonNull
      @Override
      public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
      }

      @Override
      public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
      }
    });

    // Removing before adding means calling this again with the same listener leaves it registered
    // only once.
    pagerView.removeOnPageChangeListener(pageChangeListener);
    pagerView.addOnPageChangeListener(pageChangeListener);

    // indexOf gives 1 with the flag and 0 without, since portraitFullLayout is always in the list.
    int targetPosition = pages.indexOf(portraitFullLayout);
    pagerView.setCurrentItem(targetPosition >= 0 ? targetPosition : 0);
  }

  /**
   * The pager is built only when the play data supports portrait-full; each such load installs a
   * new adapter over a freshly built page list.
   */
  @Override
  public void onPlayDataLoaded(PlayData2 playData2) {
    super.onPlayDataLoaded(playData2);
    if (playData2.supportsPortraitFull()) {
      initPagerAdapter(getContext());
    }
  }

  @Override
  public void onScreenModeChanged(ScreenMode mode, int newWidth, int newHeight) {
    super.onScreenModeChanged(mode, newWidth, newHeight);
  }

  /**
   * initManagers runs first so the presenter for the new mode exists. All three visibilities are
   * read before any updateLayout call, so each presenter sees the others' state from before
   * the change. Landscape and portrait-full receive the portrait visibility; portrait receives
   * whether either of the others was visible.
   */
  @Override
  public void updateMaskSize(int width, int height, ScreenMode mScreenModel) {
    super.updateMaskSize(width, height, mScreenModel);
    initManagers();

    boolean portraitControlVisible = (portraitPresenter != null && portraitPresenter
        .isFullscreen());
    boolean landscapeControlVisible = (landscapePresenter != null && landscapePresenter
        .isFullscreen());
    boolean portraitFullControlVisible = portraitFullPresenter != null && portraitFullPresenter
        .isFullscreen();

    // The pager holds the portrait-full layout, so it is shown only in portrait-full mode and gone
    // in every other mode.
    pagerView.setVisibility(mScreenModel == ScreenMode.PORTRAIT_FULL ? VISIBLE : GONE);

    switch (mScreenModel) {
      case PORTRAIT:
        if (landscapePresenter != null) {
          landscapePresenter.updateLayout(width, height, mScreenModel, portraitControlVisible);
        }
        if (portraitFullPresenter != null) {
          portraitFullPresenter
              .updateLayout(width, height, mScreenModel, portraitControlVisible);
        }

        if (portraitPresenter != null) {
          portraitPresenter.updateLayout(width, height, mScreenModel,
              landscapeControlVisible || portraitFullControlVisible);
        }

        break;
      case PORTRAIT_FULL:
        if (portraitPresenter != null) {
          portraitPresenter.updateLayout(width, height, mScreenModel,
              landscapeControlVisible || portraitFullControlVisible);
        }

        if (portraitFullPresenter != null) {
          portraitFullPresenter
              .updateLayout(width, height, mScreenModel, portraitControlVisible);
        }

        break;
      // Every other mode, landscape included, updates the portrait and landscape presenters and
      // leaves portrait-full alone.
      default:
        if (portraitPresenter != null) {
          portraitPresenter.updateLayout(width, height, mScreenModel,
              landscapeControlVisible || portraitFullControlVisible);
        }

        if (landscapePresenter != null) {
          landscapePresenter.updateLayout(width, height, mScreenModel,
              portraitControlVisible);
        }
        break;
    }
  }

  /**
   * Mode and gravity are written onto the button first, so removePlayerBtn can later find its list
   * from getMode(). Positions 1, 2 and 3 are portrait, landscape and portrait-full. If that
   * presenter exists, its own result is returned; otherwise the button waits in the list, and a
   * duplicate returns false. Any other position returns false, with mode and gravity already set.
   */
  @Override
  public boolean addPlayerBtn(int layoutPosition, IPlayerBtn.Gravity gravity, IPlayerBtn addBtn) {
    if (addBtn == null) {
      return false;
    }
    addBtn.getLayoutInfo().setMode(layoutPosition);
    addBtn.getLayoutInfo().setGravity(gravity);

    boolean result = false;
    switch (layoutPosition) {
      case 1:
        if (portraitPresenter != null) {
          return portraitPresenter.addPlayerBtn(addBtn);
        } else {
          if (!portraitButtons.contains(addBtn)) {
            portraitButtons.add(addBtn);
            result = true;
          }
          return result;
        }
      case 2:
        if (landscapePresenter != null) {
          return landscapePresenter.addPlayerBtn(addBtn);
        } else {
          if (!landscapeButtons.contains(addBtn)) {
            landscapeButtons.add(addBtn);
            result = true;
          }
          return result;
        }
      case 3:
        if (portraitFullPresenter != null) {
          return portraitFullPresenter.addPlayerBtn(addBtn);
        } else {
          if (!portraitFullButtons.contains(addBtn)) {
            portraitFullButtons.add(addBtn);
            result = true;
          }
          return result;
        }
      default:
        return result;
    }
  }

  /**
   * Chooses the list from the button's stored mode. A waiting button is removed there; otherwise
   * the matching presenter is asked. An unknown mode, or a button that is neither waiting nor
   * held, returns false.
   */
  @Override
  public boolean removePlayerBtn(final IPlayerBtn removeBtn) {
    if (removeBtn == null) {
      return false;
    }

    boolean result = false;
    int layoutPosition = removeBtn.getLayoutInfo().getMode();
    switch (layoutPosition) {
      case 1:
        if (!portraitButtons.remove(removeBtn)) {
          if (portraitPresenter != null && portraitPresenter.removePlayerBtn(removeBtn)) {
            result = true;
          }
        } else {
          result = true;
        }
        break;
      case 2:
        if (!landscapeButtons.remove(removeBtn)) {
          if (landscapePresenter != null && landscapePresenter.removePlayerBtn(removeBtn)) {
            result = true;
          }
        } else {
          result = true;
        }

        break;
      case 3:
        if (!portraitFullButtons.remove(removeBtn)) {
          if (portraitFullPresenter != null && portraitFullPresenter.removePlayerBtn(removeBtn)) {
            result = true;
          }
        } else {
          result = true;
        }
        break;
    }

    return result;
  }

  /**
   * Builds a bottom tip for the rate switch, then hides the controls. While the rate is changing
   * the tip is shown with a 2000 ms duration; otherwise a tip of the same kind, with duration -1,
   * is dismissed.
   */
  @Override
  public void onRateChanged(final boolean rateChanging, PlayerRate prevRate,
      final PlayerRate targetRate) {
    super.onRateChanged(rateChanging, prevRate, targetRate);

    final AbsDefRateTips toShow = new AbsDefRateTips() {
      @Override
      public BaseTipController getController() {
        // Each getController call creates a new controller for the current activity.
        return new DefChangeRateTipController(DefaultControllerView.this.getActivity());
      }

      @Override
      public boolean isRateChanging() {
        return !rateChanging;
      }

      @Override
      public PlayerRate getTargetRate() {
        return targetRate;
      }

      @Override
      public long showDuration() {
        return rateChanging ? 2000 : -1;
      }
    };

    setControlVisible(false);

    if (rateChanging) {
      showBottomTips(toShow);
    } else {
      dismissBottomTips(toShow);
    }
  }


  /**
   * This releases only the buttons still parked here. Buttons held by presenters are handled
   * through setLockedState(true).
   */
  @Override
  public void release() {
    for (IPlayerBtn btn : portraitButtons) {
      btn.release();
    }
    portraitButtons.clear();

    for (IPlayerBtn btn : landscapeButtons) {
      btn.release();
    }
    landscapeButtons.clear();

    for (IPlayerBtn btn : portraitFullButtons) {
      btn.release();
    }
    portraitFullButtons.clear();

    // true is the same flag that onMovieStart later clears with false.
    notifyPresenters(true);
  }

  /**
   * While locked, both extension containers become INVISIBLE, which keeps their layout space; a
   * container not found in the layout is skipped.
   */
  @Override
  public void onControlsLockChanged(boolean isLocked, int lockMode) {
    super.onControlsLockChanged(isLocked, lockMode);

    View extLayer = findViewById(R.id.ext_layer_container);
    View aboveLayer = findViewById(R.id.ext_layer_above_container);

    if (extLayer != null) {
      extLayer.setVisibility(isLocked ? INVISIBLE : VISIBLE);
    }

    if (aboveLayer != null) {
      aboveLayer.setVisibility(isLocked ? INVISIBLE : VISIBLE);
    }
  }

  /**
   * Forwards the button's id and extra to the tracking callback; with no callback set, the action
   * is dropped.
   */
  public void onButtonAction(IPlayerBtn iPlayerBtn, Object extra) {
    if (trackCallback != null) {
      trackCallback.onPlayerEvent(iPlayerBtn.getBtnId(), extra);
    }
  }


  /**
   * Any mode other than portrait-full and landscape gets the portrait layout.
   */
  public RelativeLayout getControllerLayout(ScreenMode mode) {
    RelativeLayout result;
    switch (mode) {
      case PORTRAIT_FULL:
        result = portraitFullLayout;
        break;
      case LANDSCAPE:
        result = landscapeControllerLayout;
        break;
      default:
        result = portraitControllerLayout;
        break;
    }
    return result;
  }

  @Override
  protected void updateMultiViewMode(MultiViewItem selectedItem, MultiViewDisplayMode multiViewMode) {
    super.updateMultiViewMode(selectedItem, multiViewMode);

    // After a multi-view change, only a current landscape presenter is told the activity's
    // requested orientation.
    if (currentPresenter instanceof LandscapeFullscreenPresenterImpl) {
      ((LandscapeFullscreenPresenterImpl) currentPresenter).onOrientationChanged(getActivity().getRequestedOrientation());
    }
  }
}
