/*
 * Three getters forward to PrivacyContext, two of them passing the app context.
 * getSupportedFormats instead splits the GPS location string from LocationHelper into two
 * comma-separated parts.
 */
package org.teldetix.video.adapter.defaults;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.SdkInfoProvider;
import com.velreren.baselib.privacy.ctx.PrivacyContext;

import org.velreren.android.gps.LocationHelper;
import org.velreren.context.QyContext;

public class LocationAdapter implements SdkInfoProvider {
    @Override
    public String getSdkName() {
        return PrivacyContext.getSdkName(QyContext.getAppContext());
    }

    @Override
    public int getSdkVersionCode() {
        return PrivacyContext.getSdkVersionCode();
    }

    @Override
    public String getBuildChannel() {
        return PrivacyContext.getBuildChannel(QyContext.getAppContext());
    }

    @Override
    public String[] getSupportedFormats() {
        // The two empty strings are returned unless the location splits into exactly two parts.
        // For example, "a,b" gives {"a","b"}, while "a,b,c" gives {"",""}. "a," also falls back,
        // because split drops the trailing empty part and leaves length 1.
        String[] strArr = {"", ""};
        String gPSLocationStr = LocationHelper.getGPSLocationStr(QyContext.getAppContext(), "PlayerLocationAdapter");
        if (!TextUtils.isEmpty(gPSLocationStr)) {
            String[] split = gPSLocationStr.split(",");
            if (split.length == 2) {
                return split;
            }
        }
        return strArr;
    }
}
