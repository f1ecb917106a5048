/*
 * Reads and writes a single VIP skin string under a fixed key in the shared skin store; reading
 * asks the store for an empty-string default when nothing was saved.
 */
package org.velreren.video.qyskin.base.impl.vip;

import android.content.Context;

import com.iqiyi.datastorage.DataStorage;

import org.velreren.video.qyskin.utils.SkinStorageUtils;

public class VipOperationSkinDataUtils {
    private static final String KEY_VIP_SKIN = "SP_KEY_VIP_SUGGEST_SKIN";

    private VipOperationSkinDataUtils() {
    }

    public static String getVipSkin(Context context) {
        return DataStorage.get(SkinStorageUtils.SKIN_SP_NAME).getString(KEY_VIP_SKIN, "");
    }

    public static void saveVipSkin(Context context, String vipSkin) {
        DataStorage.get(SkinStorageUtils.SKIN_SP_NAME).put(KEY_VIP_SKIN, vipSkin);
    }
}
