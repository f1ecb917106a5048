/*
 * Supplies the common request parameters that UrlAppendCommonParamTool asks for. Client version
 * and platform type come from QyContext and PlatformUtil. Passport and player info are new default
 * beans, and every other getter returns an empty string.
 */
package org.teldetix.video.utils;

import android.content.Context;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class SdkPlayerCommonParamGetter implements UrlAppendCommonParamTool.ICommonParamGetter {
    @Override
    public UrlAppendCommonParamTool.PassportCommonBean getPassportInfo() {
        return new UrlAppendCommonParamTool.PassportCommonBean();
    }

    @Override
    public UrlAppendCommonParamTool.PlayerCommonBean getPlayerInfo() {
        return new UrlAppendCommonParamTool.PlayerCommonBean();
    }

    @Override
    public String getClientVersion(Context context) {
        return QyContext.getClientVersion(context);
    }

    @Override
    public String getPlatFormType() {
        // Ignores any caller context and reads the application context stored in
        // QyContext.sAppContext, so it depends on that field having been set.
        return PlatformUtil.getPlatFormType(QyContext.sAppContext);
    }

    @Override
    public String getCupId() {
        return "";
    }

    @Override
    public String getLocationInfo(Context context, int type) {
        return "";
    }

    @Override
    public String getQdSg(Context context) {
        return "";
    }

    @Override
    public String getSkinId() {
        return "";
    }
}
