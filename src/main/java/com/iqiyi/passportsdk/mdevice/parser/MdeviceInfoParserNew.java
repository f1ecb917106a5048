/*
 * Turns a device-status JSON reply into an MdeviceInfoNew. Code and msg are always copied. Only
 * when code is "A00000" and a data object exists are the master, online and trust sections read
 * into their nested beans. A missing section leaves its bean field unset, so callers must check
 * each one for null.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.utils.JsonUtil2;

import org.json.JSONObject;

public class MdeviceInfoParserNew extends AbsParser<MdeviceInfoNew> {
    @Override
    public MdeviceInfoNew parse(JSONObject json) {
        MdeviceInfoNew bean = new MdeviceInfoNew();
        bean.code = readString(json, "code");
        bean.msg = readString(json, "msg");

        JSONObject dataObj = readObj(json, "data");
        // Any other code, or a success with no data, returns a bean that carries just code and
        // msg.
        if (!"A00000".equals(bean.code) || dataObj == null) {
            return bean;
        }

        JSONObject master = readObj(dataObj, "master");
        JSONObject online = readObj(dataObj, "online");
        JSONObject trust = readObj(dataObj, "trust");

        if (master != null) {
            MdeviceInfoNew.MasterBean masterBean = new MdeviceInfoNew.MasterBean();
            masterBean.accountState = JsonUtil2.getIntValue(master, "account_state");
            masterBean.deviceState = JsonUtil2.getIntValue(master, "device_state");
            // The device name is read only when account_state is 2, and the user name only when
            // device_state is 2; otherwise both stay unset.
            if (masterBean.accountState == 2) {
                masterBean.deviceName = readString(master, "device_name");
            }
            if (masterBean.deviceState == 2) {
                masterBean.userName = readString(master, "user_name");
            }
            bean.masterBean = masterBean;
        }

        if (online != null) {
            MdeviceInfoNew.OnlineBean onlineBean = new MdeviceInfoNew.OnlineBean();
            onlineBean.isOverLimit = JsonUtil2.getIntValue(online, "is_over_limit");
            bean.onlineBean = onlineBean;
        }

        if (trust != null) {
            MdeviceInfoNew.TrustBean trustBean = new MdeviceInfoNew.TrustBean();
            trustBean.deviceProtectStatus = JsonUtil2.getIntValue(trust, "device_protect_status");
            bean.trustBean = trustBean;

        }
        return bean;

    }
}
