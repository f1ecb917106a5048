/*
 * Contract for the player overlay mask. It holds a status, error text, cover, episode length and
 * login state, and reports its events to an IPlayMaskView.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface IBaseVideolMaskView {
    int getMaskStatu();

    void setIPlayMaskView(IPlayMaskView iPlayMaskView);

    void setCurrentEpisodeVideoLength(long videoLength);

    void checkLoginState(boolean isLogin);

    void setErrorMask(int mode, String desc);

    void setConverUrl(String url);

    void setMaskStatu(int status);
}
