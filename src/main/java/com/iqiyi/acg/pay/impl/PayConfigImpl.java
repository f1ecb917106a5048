/*
 * Gives the payment library its request parameters: the key comes from AppInitializer's export
 * key, and every other value is a fixed empty string or null.
 */
package com.iqiyi.acg.pay.impl;

import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.basepay.api.provider.PayParamsProvider;

public class PayConfigImpl implements PayParamsProvider {
    public String getKey() {
        return AppInitializer.getExportKey();
    }

    public String getP1() {
        return "";
    }

    public String getToken() {
        return null;
    }

    public String getVersion() {
        return "";
    }

    @Override
    public String getSid() {
        return null;
    }

    public String getHu() {
        return "";
    }

    public String getMode() {
        return "";
    }
}
