package com.velreren.zt.live.player.masklayer.bean;

public interface MaskBean {
    /**
     * NORMAL and CUSTOM have no controller by default, so showing either clears the mask layer.
     */
    int NORMAL = 256;
    int INIT = 257;
    int LOADING = 258;
    int NETWORK = 259;
    int PLAY_ERROR = 260;
    int LIVE_NOT_BEGIN = 261;
    int LIVE_OVER = 262;
    int LIVE_LOOK_BACK = 263;
    int LIVE_PAY = 264;
    int CUSTOM = 512;

    /*
     * mask bean type
     * */
    int getMaskType();

    /*
     * mask bean priority
     *
     * a shown mask is not replaced by a mask with a higher value
     * */
    int getPriority();
}
