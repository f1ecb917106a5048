/*
 * Static player helpers: reading the status bar height by reflection, deciding from two
 * shared-preference flags whether downloads are limited to Wi-Fi, ranking the VIP level from
 * PlayerPassportUtils checks, and converting dp to pixels with the global player context's display
 * density.
 */
package org.teldetix.video.tools;

import android.content.Context;
import androidx.annotation.NonNull;

import java.lang.reflect.Field;

import org.teldetix.video.mode.PlayerGlobalStatus;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;


public class PlayerTools {

    /**
     * Reads the system status bar height through the internal dimension resource; 0 on failure.
     */
    public static int getStatusBarHeight(Context mContext) {
        Class<?> c = null;
        Object dimens = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            // The resource id is read from a hidden R class field by reflection and then resolved
            // to pixels; any exception along the way leaves sbar at 0.
            c = Class.forName("com.android.internal.R$dimen");
            dimens = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(dimens).toString());
            sbar = mContext.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }


    public static boolean isOnlyWifiAllow(@NonNull final Context mContext) {
        int network_downloadpic_bigcore = SharedPreferencesFactory.get(mContext, "network_download_bigcore", 0);
        // Wi-Fi only holds unless the bigcore preference is 1 or the mobile-download preference is
        // the string "1"; with both unset, the defaults 0 and "" make this return true.
        return network_downloadpic_bigcore != 1 && !allowDownloadInMobileNetwork(mContext);
    }

    private static boolean allowDownloadInMobileNetwork(final Context mContext) {
        return "1".equals(SharedPreferencesFactory.get(mContext,
                "com.velreren.video.MOBILE_NETWORK_DOWNLOAD", ""));
    }

    public static short getVipInfo() {
        short vipInfo = 0;

        // Returns 2 when isVip() holds, 1 for silver only and 0 otherwise; a user who passes both
        // checks still gets 2.
        if (isVip()) {
            vipInfo = 2;
        } else if (PlayerPassportUtils.isSilverVip()) {
            vipInfo = 1;
        }

        DebugLog.d("PLAY_SDK_AD", "PlayerTools", "; getVipInfo = ", vipInfo);
        return vipInfo;
    }

    private static boolean isVip() {
        boolean isGoldOrStudentVip = PlayerPassportUtils.isGoldVip() || PlayerPassportUtils.isStudentVip();
        boolean isVipValid = PlayerPassportUtils.isVipValid();
        boolean isTennisVip = PlayerPassportUtils.isTennisVip();
        boolean isPlatinumVip = PlayerPassportUtils.isPlatinumVip();
        boolean isFunVip = PlayerPassportUtils.isFunVip();
        boolean isSportVip = PlayerPassportUtils.isSportVip();

        DebugLog.d("PLAY_SDK_AD", "PlayerTools", "; isVIP", isGoldOrStudentVip,
                " isValid = ", isVipValid,
                " isTennisVip =", isTennisVip,
                " isPlatinumVip =", isPlatinumVip,
                "; isFunVip = ", isFunVip);

        // && binds tighter than ||, so validity gates only gold or student membership, while
        // tennis, platinum, fun and sport membership count on their own.
        return isGoldOrStudentVip && isVipValid || isTennisVip || isPlatinumVip || isFunVip || isSportVip;
    }

    public static int dpTopx(int dp) {
        float scale = PlayerGlobalStatus.playerGlobalContext.getResources().getDisplayMetrics()
                .density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 10 dp at
        // density 1.5 gives 15.5, which becomes 15.
        return (int) ((dp * scale) + 0.5f);
    }
}
