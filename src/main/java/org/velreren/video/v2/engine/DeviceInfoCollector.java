package org.velreren.video.v2.engine;

import android.content.Context;
import android.os.Build;

import org.velreren.video.util.DeviceUtil;
import org.velreren.video.util.gaid.GaidUtil;
import org.velreren.video.util.oaid.OaidUtil;
import org.velreren.video.v2.bean.IqidModel;

/**
 * Gathers what the id request sends of the device. The hardware ids (Android ID, serial, cuid,
 * model) are read once and kept until the local qiyi id is made anew; the OAID and GAID are read
 * at each request, as they may come later.
 */
public class DeviceInfoCollector {
    private static IqidModel sCachedIds;

    public static synchronized IqidModel gatherModel(Context context) {
        if (sCachedIds == null) {
            IqidModel ids = new IqidModel();
            ids.androidId = DeviceUtil.getAndroidId(context);
            ids.serial = DeviceUtil.getBuildSerial(context);
            ids.cuid = DeviceUtil.getBaiduCuid(context);
            ids.model = DeviceUtil.getMobileModel();
            sCachedIds = ids;
        }
        IqidModel model = new IqidModel();
        model.androidId = sCachedIds.androidId;
        model.serial = sCachedIds.serial;
        model.cuid = sCachedIds.cuid;
        model.model = sCachedIds.model;
        model.osVersion = Build.VERSION.RELEASE;
        model.manufacturer = Build.MANUFACTURER;
        model.oaid = OaidUtil.getOaid(context);
        model.gaid = GaidUtil.getGaid(context);
        return model;
    }

    /** Drops the kept hardware ids, so that the next gathering reads them again. */
    public static synchronized void clearCacheWhenRefreshQyid(Context context) {
        sCachedIds = null;
    }
}
