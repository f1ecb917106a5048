/*
 * Builds the kernel info request URL from the player strategy and the device: lowercase platform
 * type, a fixed SDK version, the client type and an ABI filter, then appends common parameters
 * through UrlAppendCommonParamTool with argument 3.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import com.velreren.baselib.utils.device.DeviceArchChecker;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class GetKernelInfoTask extends PlayerRequestSafeImpl {

    private static final String URL = "http://iface.example/video/3.0/kernel";

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        // The ABI filter is 2 when ArmV7 is chosen and 0 otherwise, but a 64-bit capable device
        // that uses 64-bit libraries gets 1 regardless; for example, ArmV7 set together with
        // 64-bit libraries on a 64-bit device gives 1.
        int abiFilter = PlayerStrategy.getInstance().isUseArmV7() ? 0x2 : 0x0;
        // 支持64位且使用64位库时，abiFilter取1
        if (DeviceArchChecker.is64BitCapable(context) && PlayerStrategy.getInstance().isUse64bitLib()) {
            abiFilter = 0x1;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(URL);
        builder.append("?");
        builder.append("app_p=")
                .append(PlatformUtil.getPlatFormType(context).toLowerCase()).append("&");

        builder.append("sdk_v=").append("14.7.0.1").append("&");
        builder.append("k_client_type=").append(PlayerStrategy.getInstance().getKClientType()).append("&");
        builder.append("abiFilter=").append(abiFilter);

        String url = UrlAppendCommonParamTool.appendCommonParamsAllSafe(builder.toString(), context, 3);
        return url;
    }
}
