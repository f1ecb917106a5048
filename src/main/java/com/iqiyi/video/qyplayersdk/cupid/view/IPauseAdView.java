package com.iqiyi.video.qyplayersdk.cupid.view;

import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonPauseAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

/**
 * The pause ad's view as PauseAdViewManger drives it (GPhonePauseAdView): its ad, the player's
 * size and page lifecycle, whether it shows, and the presenter it reports to.
 */
public interface IPauseAdView {
    void setAdPresent(IQYAdContract.IQYAdPresenter adPresent);

    void updateAdModel(CupidAD<CommonPauseAD> adModel);

    boolean isShow();

    void hideAdViews();

    void notifyPauseAdViewVisible();

    void notifyPauseAdViewInvisible();

    void changeVideoSize(boolean isFullScreen, boolean isLand, int xOffset, int yOffset);

    void onActivityPause();

    void onActivityResume();

    void switchToPip(boolean isPip);

    void release();
}
