/*
 * Builds the single shared Growth client in a static initializer. The client is created once, when
 * the class is first loaded, for example on the first read of GrowthConfig.growth from
 * MedalManager.fetchMedals. Its RequestInfo returns fixed strings for the key, platform, sign and
 * request id, and the app version name as the device id.
 */
package com.iqiyi.danmaku.growth;

import com.iqiyi.acg.growth.Growth;
import com.iqiyi.acg.growth.agent.RequestInfo;
import com.velreren.baselib.utils.app.PackageVersions;

import org.velreren.context.QyContext;

public class GrowthConfig {
    public static Growth growth;

    static {
        Growth.Builder builder = new Growth.Builder();
        builder.setRequestInfo(new RequestInfo() {
            @Override
            public String getDeviceId() {
                return PackageVersions.getVersionName(QyContext.getAppContext());
            }

            @Override
            public String getAppKey() {
                String platformKey = "YOUR_APP_KEY";
                return platformKey;
            }

            @Override
            public String getPlatformId() {
                return "danmu_android";
            }

            @Override
            public String getSign() {
                return "DM";
            }

            @Override
            public String getRequestId() {
                return "iQIYI";
            }
        });
        growth = builder.build();
    }
}
