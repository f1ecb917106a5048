/*
 * Supplies the payment pingback fields: a fixed P1 string, the second-version device id read from
 * the app context, and the export key from AppInitializer. getBIqid and getIqid return null, while
 * getDe, getMode and getHu return empty strings. Nothing is cached, so each call reads its source
 * again.
 */
package com.iqiyi.acg.pay.sdk;

import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.basemodules.QYContextModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.basepay.api.interfaces.IQYPayPingbackInterface;

public class IQYPayPingbackInterfaceImpl implements IQYPayPingbackInterface {

    @Override
    public String getP1() {
        return "2_24_250";
    }

    @Override
    public String getQiyiIdV2() {
        return QYContextModule.getQiyiIdV2(AppConstants.mAppContext);
    }

    @Override
    public String getBIqid() {
        return null;
    }

    @Override
    public String getIqid() {
        return null;
    }

    @Override
    public String getDe() {
        return "";
    }

    @Override
    public String getMode() {
        return "";
    }

    @Override
    public String getHu() {
        return "";
    }

    @Override
    public String getKey() {
        return AppInitializer.getExportKey();
    }
}
