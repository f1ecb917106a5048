/*
 * Hosts the player's tip overlays: it inflates one layout into the given parent, takes three
 * containers from it (float, bottom and custom), and puts one presenter on each. Screen,
 * multi-view, landscape-reverse and hide events fan out to all three presenters. showTip and
 * updateTip send each bean to one presenter, chosen by its type. A TipsCallback, built once in
 * initPresenters, is given only to the bottom presenter; it reads player state live through
 * controllerView on every call, and lets that presenter fade the float tips.
 */
package com.velreren.zt.live.player.bottomtip;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.presenter.BottomTipsPresenter;
import com.velreren.zt.live.player.bottomtip.presenter.CustomTipsPresenter;
import com.velreren.zt.live.player.bottomtip.presenter.FloatTipsPresenter;
import com.velreren.zt.live.player.bottomtip.presenter.TipsCallback;
import com.velreren.zt.live.player.bottomtip.presenter.TipsRenderer;
import com.velreren.zt.live.player.bottomtip.bean.IBottomTipsBean;
import com.velreren.zt.live.player.model.AudioTrackInfo2;
import com.velreren.zt.live.player.model.multivision.MultiViewDisplayMode;
import com.velreren.zt.live.player.player.IActivityLifeCycle;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.util.AudioTrackUtil;
import com.velreren.baselib.utils.ui.DensityUtils;

/*包括 AbsControllerView 上的提示tips + 可操作tips*/
public class TipsManager implements IActivityLifeCycle {

  /**
   * The three containers are looked up once in the constructor; onScreenChanged later sets the
   * float container's left margin and the custom container's right margin.
   */
  private FrameLayout floatTipsLayout = null;
  private FrameLayout bottomTipsContainer = null;
  private FrameLayout customTipsLayout = null;
  private TipsRenderer floatTipsPresenter = null;
  private TipsRenderer bottomTipsPresenter = null;
  private TipsRenderer customTipsPresenter = null;
  /**
   * Created in initPresenters and handed only to bottomTipsPresenter; the float and custom
   * presenters never receive it.
   */
  private TipsCallback tipsCallback;

  private AbsControllerView controllerView;
  private Activity activity;

  public TipsManager(Activity context, AbsControllerView controllerView,
      ViewGroup parent) {
    this.controllerView = controllerView;
    this.activity = context;
    // With attachToRoot set to true, inflate returns the root it was given, so v is parent itself
    // and the lookups below search parent's whole subtree.
    ViewGroup v = (ViewGroup) LayoutInflater.from(context)
        .inflate(R.layout.player_bottom_tips_view, parent, true);
    floatTipsLayout = v.findViewById(R.id.layout_float_tips);
    bottomTipsContainer = v.findViewById(R.id.bottom_tips_container);
    customTipsLayout = v.findViewById(R.id.layout_custom_tips);
    // Must run after the three containers are found, because each presenter is built over one of
    // them.
    initPresenters();
  }

  private ILivePlayer getLivePlayer() {
    return controllerView.getLivePlayer();
  }

  private void initPresenters() {
    // Every method asks controllerView for the player again, so it always reflects the current
    // player; when there is none, queries fall back to false or 0 instead of throwing.
    this.tipsCallback = new TipsCallback() {
      @Override
      public boolean isDolbyAtmos() {
        if (getLivePlayer() == null) {
          return false;
        }
        // Atmos is reported only when there is a current audio track and AudioTrackUtil accepts
        // it.
        AudioTrackInfo2 trackInfo2 = getLivePlayer().getAudioTrackInfo();
        return trackInfo2 != null && AudioTrackUtil.isDolbyAtmosTrack(trackInfo2);
      }

      @Override
      public boolean isTipsBlocked() {
        return false;
      }

      @Override
      public long getCurrentPosition() {
        if (getLivePlayer() != null) {
          return getLivePlayer().getCurrentPosition();
        } else {
          return 0;
        }
      }

      @Override
      public boolean isDolbyTryEnd() {
        return getLivePlayer() != null && getLivePlayer().isDolbyTryEnd();
      }

      @Override
      public boolean isDolbyTryEndChanging() {
        return getLivePlayer() != null && getLivePlayer().isDolbyTryEndChanging();
      }

      // Lets the bottom presenter, which holds this callback, change the alpha of the separate
      // float tips presenter.
      @Override
      public void setFloatTipsAlpha(float alpha) {
        if (floatTipsPresenter != null) {
          floatTipsPresenter.setTipsAlpha(alpha);
        }
      }

      @Override
      public int getRateMode() {
        // Portrait gives 1 and every other screen mode gives 0.
        return controllerView.getScreenMode().isPortrait() ? 1 : 0;
      }
    };
    floatTipsPresenter = new FloatTipsPresenter(activity, controllerView, floatTipsLayout);
    customTipsPresenter = new CustomTipsPresenter(activity, controllerView, customTipsLayout);
    bottomTipsPresenter = new BottomTipsPresenter(activity, controllerView, bottomTipsContainer);
    bottomTipsPresenter.setTipsCallback(tipsCallback);
  }

  /**
   * Both side containers get 15dp of inset in portrait and 20dp otherwise, converted with dp2px;
   * for example, on a 3x density screen landscape gives 60px. The presenters are told about the
   * new screen only after the margins are set.
   */
  public void onScreenChanged(ScreenMode screenMode, int width, int height) {
    if (floatTipsLayout != null) {
      int leftMargin = screenMode.isPortrait() ? 15 : 20;
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatTipsLayout
          .getLayoutParams();
      // The params are cast to FrameLayout.LayoutParams, so the layout must place this container
      // in a FrameLayout.
      params.leftMargin = DensityUtils.dp2px(leftMargin);
      floatTipsLayout.setLayoutParams(params);
    }

    if (customTipsLayout != null) {
      int rightMargin = screenMode.isPortrait() ? 15 : 20;
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) customTipsLayout
          .getLayoutParams();
      params.rightMargin = DensityUtils.dp2px(rightMargin);
      customTipsLayout.setLayoutParams(params);
    }

    if (bottomTipsPresenter != null) {
      bottomTipsPresenter.onScreenChanged(screenMode, width, height);
    }
    if (floatTipsPresenter != null) {
      floatTipsPresenter.onScreenChanged(screenMode, width, height);
    }
    if (customTipsPresenter != null) {
      customTipsPresenter.onScreenChanged(screenMode, width, height);
    }
  }

  public void onFullScreenChanged(boolean fullScreen) {

  }

  public void setMultiViewMode(boolean isMultiViewMode,MultiViewDisplayMode displayMode) {
    if (bottomTipsPresenter != null) {
      bottomTipsPresenter.setMultiViewMode(isMultiViewMode,displayMode);
    }
    if (floatTipsPresenter != null) {
      floatTipsPresenter.setMultiViewMode(isMultiViewMode,displayMode);
    }
    if (customTipsPresenter != null) {
      customTipsPresenter.setMultiViewMode(isMultiViewMode,displayMode);
    }
  }

  public void onLandscapeReverse(boolean landscapeReverse) {
    if (bottomTipsPresenter != null) {
      bottomTipsPresenter.onLandscapeReverse(landscapeReverse);
    }
    if (floatTipsPresenter != null) {
      floatTipsPresenter.onLandscapeReverse(landscapeReverse);
    }
    if(customTipsPresenter !=null){
      customTipsPresenter.onLandscapeReverse(landscapeReverse);
    }
  }

  /**
   * Uses the same hideBottomTips call for all three presenters, so float and custom tips are
   * cleared along with bottom tips.
   */
  public void hideAllTips() {
    if (bottomTipsPresenter != null) {
      bottomTipsPresenter.hideBottomTips();
    }
    if (floatTipsPresenter != null) {
      floatTipsPresenter.hideBottomTips();
    }
    if (customTipsPresenter != null) {
      customTipsPresenter.hideBottomTips();
    }
  }

  // type 11: bottom tips, 10: float tips, 12: custom tips
  public void showTip(IBottomTipsBean bean) {
    // A null bean is ignored, and a bean whose type is not 10, 11 or 12 matches no branch and is
    // dropped without any effect.
    if (bean == null) {
      return;
    }
    if (bean.getType() == 11) {
      if (bottomTipsPresenter != null) {
        bottomTipsPresenter.showTip(bean);
      }
    } else if (bean.getType() == 10) {
      if (floatTipsPresenter != null) {
        floatTipsPresenter.showTip(bean);
      }
    } else if (bean.getType() == 12) {
      if (customTipsPresenter != null) {
        customTipsPresenter.showTip(bean);
      }
    }
  }

  /**
   * Routes by type exactly as showTip does, but asks the presenter to refresh the tip it already
   * shows; null and unknown types are ignored the same way.
   */
  public void updateTip(IBottomTipsBean bean) {
    if (bean == null) {
      return;
    }
    if (bean.getType() == 11) {
      if (bottomTipsPresenter != null) {
        bottomTipsPresenter.updateTip(bean);
      }
    } else if (bean.getType() == 10) {
      if (floatTipsPresenter != null) {
        floatTipsPresenter.updateTip(bean);
      }
    } else if (bean.getType() == 12) {
      if (customTipsPresenter != null) {
        customTipsPresenter.updateTip(bean);
      }
    }
  }

  /**
   * Passes the same flag to all three presenters, so every tip layer is hidden or shown together.
   */
  public void setTipsHidden(boolean hidden) {
    if (bottomTipsPresenter != null) {
      bottomTipsPresenter.setTipsHidden(hidden);
    }
    if (floatTipsPresenter != null) {
      floatTipsPresenter.setTipsHidden(hidden);
    }
    if (customTipsPresenter != null) {
      customTipsPresenter.setTipsHidden(hidden);
    }
  }
}
