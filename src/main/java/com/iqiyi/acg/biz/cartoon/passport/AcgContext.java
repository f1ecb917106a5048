/*
 * Supplies the identifiers and device data the passport SDK requests through IContext. Constants
 * such as the agent types, platform, union app, ptid and modulus are returned as literals. Device
 * ids, MAC address, language, network security parameters and region are read through QyContext,
 * ModeContext and helper utilities. Those calls use the static QyContext.sAppContext rather than a
 * passed-in context.
 */
package com.iqiyi.acg.biz.cartoon.passport;

import androidx.core.util.Pair;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.external.IContext;

import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class AcgContext implements IContext {
    @Override
    public String getAgentType() {
        return "204";
    }

    @Override
    public String getAgentTypeForH5() {
        // Both branches return "13", so the result is the same whatever ApkInfoUtil.isQiyiPackage
        // reports.
        if (!ApkInfoUtil.isQiyiPackage(QyContext.sAppContext)) {
            return "13";
        }
        return "13";
    }

    @Override
    public String getPingbackPlatform() {
        return "2_24_250";
    }

    @Override
    public String getUnionApp() {
        return "005";
    }

    @Override
    public String getRSAModulus() {
        return "8983556970082806072261113298370959076142893170423488416059191100210358114802049032983889493302173157165863643606239492524847800665553743035328512591065037";
    }

    @Override
    public String getQdsc(String content) {
        // Starts as an empty string so that an Error thrown by getMD5Key is logged and "" is
        // returned instead. RuntimeExceptions are not caught here and propagate to the caller.
        String result = "";
        try {
            result = AcgHttpUtil.getMD5Key(Passport.getApplicationContext(), content);
        } catch (Error e) {
            L.e(e);
        }
        return result;
    }

    @Override
    public String getIMEI() {
        return QyContext.getIMEI(QyContext.sAppContext);
    }

    @Override
    public String getMacAddress() {
        return QyContext.getEncodedMacAddress(QyContext.sAppContext);
    }

    @Override
    public Pair<String, String> getGPSInfo() {
        // No location is supplied: both halves of the pair are empty strings, not null.
        return Pair.create("", "");
    }

    @Override
    public String getLang() {
        return ModeContext.getSysLangString();
    }

    @Override
    public Map<String, String> getNetworkSecurityParams() {
        return UrlAppendCommonParamTool.getNetworkSecurityParams(QyContext.sAppContext);
    }

    @Override
    public String getApp_lm() {
        if (ModeContext.isTaiwanMode()) {
            return "tw";
        } else {
            return "cn";
        }
    }

    @Override
    public String getPtid() {
        return "02023591010000000000";
    }

    @Override
    public String getDeviceId() {
        // Falls back to getQyidv2 when the QyContext id is null or empty, so the returned id comes
        // from one of two sources.
        String qiyiid = QyContext.getQiyiId(QyContext.sAppContext);
        if (TextUtils.isEmpty(qiyiid)) {
            return getQyidv2();
        }
        return qiyiid;
    }


    @Override
    public String getQdscAndQdec(String content) {
        return null;
    }

    @Override
    public String getQyidv2() {
        return DeviceUtils.getQyIdV2(QyContext.sAppContext);
    }
}
