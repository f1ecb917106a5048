/*
 * Parses the configuration's adExtrasInfo string into an AdExtraEntity once, in the static
 * factory, and exposes that entity; the holder has no other way to set it.
 */
package com.iqiyi.webview.biz.ad;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

public class AdExtraHolder {

    private AdExtraEntity adExtra;

    public static AdExtraHolder fromConfiguration(CommonWebViewConfiguration configuration) {
        AdExtraHolder holder = new AdExtraHolder();
        holder.adExtra = AdExtraEntity.fromJSON(configuration.adExtrasInfo);
        return holder;
    }

    public AdExtraEntity getAdExtra() {
        return adExtra;
    }
}
