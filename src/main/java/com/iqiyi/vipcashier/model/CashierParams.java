/*
 * Holds the query parameters that open the VIP cashier, filled from a launch Uri by parseUri and
 * read by other classes through public fields. parseUri copies each query value, fills some gaps
 * from stored preferences or PingbackReporter, keeps the amount and auto-renew pair only when both
 * are present, applies more_vip defaults, and calls parseExtendContent to unpack
 * marketExtendContent into loginGuide and unpacked. It also reads gateway settings from
 * preferences and resets channel and the refresh flags. resolveProductName depends on pid, so it
 * should run after parseUri.
 */
package com.iqiyi.vipcashier.model;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.infoAux.DeviceIdProvider;
import com.iqiyi.basepay.product.SignKeyProvider;
import com.iqiyi.basepay.util.PrefsUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.vipname.VipTypeNames;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class Cashier parameters
 */
public class CashierParams {
    public String gateway;

    public String appoint;

    public String marketExtendContent;

    public boolean loginFirst;

    /**
     * Starts as an empty string, but parseUri overwrites it with the raw query value, which the
     * Android Uri API returns as null when pid is absent and more_vip is not 1.
     */
    public String pid = "";

    public String s2;
    public String s3;
    public String s4;
    public String vipType = "";
    public boolean moreVip = false;
    public String productName = "";
    public String amount = "";
    public String aid = "";

    public String fc = "";

    public String fr = "";

    public String fv = "";

    public String test = "";

    /**
     * Renew auto value
     */
    public String vipPayAutoRenew = "";

    public String expCard = "";

    /**
     * Auto renew state
     */
    public String autoRenewState = "yes";

    public String channel = "";

    public String src = "";

    public String source = "";

    public boolean needRefresh = false;

    public boolean needReload = false;

    public String diyTag = "";

    public String rpage = "";

    public String loginGuide = "";

    public String extra = "";

    /**
     * Already unpacked
     */
    public int unpacked = 0;

    /**
     * Use local user gateway
     */
    public boolean useLocalGateway = false;

    public String gatewayCode1 = "0";
    public String gatewayCode2 = "0";
    public String gatewayCodeC = "0";
    public String gatewayCodeD = "0";
    public String extraData = "";
    public Map<String, String> extraParams = new HashMap<>();

    /**
     * Overwrites autoRenewState and expCard directly; a later parseUri replaces expCard from the
     * query, so call this after parsing if the card must survive.
     */
    public void setAutoRenewParams(String state, String card) {
        autoRenewState = state;
        expCard = card;
    }

    public void parseUri(Uri data) {
        // A null Uri leaves every field at its current value.
        if (data == null) {
            return;
        }

        // A missing or empty fc falls back to PrefsUtil.getVipFc(); fv below does the same with
        // PrefsUtil.getAdCupidFv().
        fc = data.getQueryParameter("fc");
        if (StringUtils2.isEmpty(fc)) {
            fc = PrefsUtil.getVipFc();
        }

        // Plain copies such as aid, fr, s2 to s4, test and amount become null when the parameter
        // is absent, not the empty-string defaults.
        aid = data.getQueryParameter("aid");

        fv = data.getQueryParameter("fv");
        if (StringUtils2.isEmpty(fv)) {
            fv = PrefsUtil.getAdCupidFv();
        }

        fr = data.getQueryParameter("fr");
        s2 = data.getQueryParameter("s2");
        s3 = data.getQueryParameter("s3");
        s4 = data.getQueryParameter("s4");

        test = data.getQueryParameter("test");

        amount = data.getQueryParameter("amount");
        appoint = data.getQueryParameter("appoint");
        vipPayAutoRenew = data.getQueryParameter("vippayautorenew");
        expCard = data.getQueryParameter("expCard");

        diyTag = data.getQueryParameter("diy_tag");

        rpage = data.getQueryParameter("rpage");
        if (StringUtils2.isEmpty(rpage)) {
            rpage = PingbackReporter.pageName;
        }

        // Only the exact value "1" turns loginFirst on; any other value or no value gives false.
        loginFirst = TextUtils.equals(data.getQueryParameter("isLoginFirst"), "1");

        // A non-empty expCard clears the amount and auto-renew pair. After that, the pair survives
        // only when both are present: amount=12 with no vippayautorenew ends with both empty.
        if (!StringUtils2.isEmpty(expCard)) {
            amount = "";
            vipPayAutoRenew = "";
        }
        if (StringUtils2.isEmpty(amount) || StringUtils2.isEmpty(vipPayAutoRenew)) {
            amount = "";
            vipPayAutoRenew = "";
        }

        vipType = data.getQueryParameter("viptype");
        pid = data.getQueryParameter("pid");
        String moreVipStr = data.getQueryParameter("more_vip");
        // With more_vip=1, an empty viptype defaults to "1" and an empty pid to the default sign
        // key; otherwise both stay exactly as queried, possibly null.
        if (TextUtils.equals(moreVipStr, "1")) {
            moreVip = true;
            if (StringUtils2.isEmpty(vipType)) {
                vipType = "1";
            }
            if (StringUtils2.isEmpty(pid)) {
                pid = SignKeyProvider.getDefaultSignKey();
            }
        } else {
            moreVip = false;
        }

        marketExtendContent = data.getQueryParameter("marketExtendContent");
        // The query value, already decoded by Uri, is URL-encoded once here with the platform
        // default charset; parseExtendContent then decodes it twice as UTF-8 before reading it as
        // JSON.
        if (!StringUtils2.isEmpty(marketExtendContent)) {
            marketExtendContent = URLEncoder.encode(marketExtendContent);
        }
        parseExtendContent();

        // Both keys are stored even when the parameters are absent, so they can map to null.
        extraParams.put("src_p1", data.getQueryParameter("src_p1"));
        extraParams.put("scenecode", data.getQueryParameter("scenecode"));

        gateway = PrefsUtil.getString2(
                PayManager.getInstance().context,
                "PHA-ADR_PHA-APL_1_gatewayAbtest", "", true);
        // When vipUseLocalGatewayAbtest is "1", the stored gateway is replaced by a value derived
        // from the device id.
        useLocalGateway =
                "1".equals(PrefsUtil.getString2(
                        PayManager.getInstance().context,
                        "vipUseLocalGatewayAbtest", "", true));
        if (useLocalGateway) {
            gateway = DeviceIdProvider.getLocalGateway(
                    DeviceIdProvider.getDeviceId());
        }

        // Each gateway code falls back to "0" when its preference is unset.
        gatewayCode1 = PrefsUtil.getString2(
                PayManager.getInstance().context,
                "vipPayCashierGateway1", "0", true);
        gatewayCode2 = PrefsUtil.getString2(
                PayManager.getInstance().context,
                "vipPayCashierGateway2", "0", true);
        gatewayCodeC = PrefsUtil.getString2(
                PayManager.getInstance().context,
                "vipPayCashierGatewayC", "0", true);
        gatewayCodeD = PrefsUtil.getString2(
                PayManager.getInstance().context,
                "vipPayCashierGatewayD", "0", true);

        // channel and both refresh flags are reset on every parse, so values from an earlier Uri
        // never carry over.
        channel = "";

        needRefresh = false;
        needReload = false;
    }

    public void resolveProductName() {
        productName = VipTypeNames.getVipType(pid);
    }

    /**
     * Empty content resets loginGuide and unpacked. Otherwise missing JSON keys give "" and 0
     * through optString and optInt; on any decode or JSON failure only loginGuide is cleared, and
     * unpacked keeps its previous value.
     */
    private void parseExtendContent() {
        if (StringUtils2.isEmpty(marketExtendContent)) {
            loginGuide = "";
            unpacked = 0;
        } else {
            try {
                String content = URLDecoder.decode(
                        URLDecoder.decode(marketExtendContent, "UTF-8"), "UTF-8");
                JSONObject jsonObject = new JSONObject(content);
                loginGuide = jsonObject.optString("loginguide");
                unpacked = jsonObject.optInt("unpacked");
            } catch (Exception e) {
                loginGuide = "";
            }
        }
    }
}
