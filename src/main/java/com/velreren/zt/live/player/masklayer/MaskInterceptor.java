package com.velreren.zt.live.player.masklayer;

import com.velreren.zt.live.player.masklayer.bean.MaskBean;

/** Asked by MaskLayerManager.postMask before a mask is shown: true drops the mask. */
public interface MaskInterceptor {
    boolean intercept(MaskBean maskBean);
}
