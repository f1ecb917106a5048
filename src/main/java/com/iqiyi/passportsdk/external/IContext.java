/*
 * Supplies device, app and security values that the SDK reads from the host app. These include
 * network security parameters, device identifiers, GPS info, agent type, platform and language.
 * PassportConfig keeps the implementation in its getter field, set through Builder.setGetter.
 */
package com.iqiyi.passportsdk.external;

import androidx.core.util.Pair;

import java.util.Map;

public interface IContext {
    /**
     * 返回安全参数
     */
    Map<String, String> getNetworkSecurityParams();

    /**
     * 获取qdsc与qdec
     *
     * @param qdc_seed
     */
    String getQdscAndQdec(String qdc_seed);

    String getQdsc(String quinaryId);

    String getRSAModulus();

    /**
     * 获取设备唯一标识
     *
     */
    String getDeviceId();

    String getMacAddress();

    String getIMEI();

    String getQyidv2();

    /**
     * 获取Ptid
     */

    String getPtid();

    /**
     * 获取GPS信息
     */
    Pair<String, String> getGPSInfo();

    /**
     * 表示应用
     *
     * @return
     */
    String getAgentType();

    String getAgentTypeForH5();

    String getUnionApp();

    String getPingbackPlatform();

    String getLang();

    /**
     * 获取应用的lm参数
     */
    String getApp_lm();

}
