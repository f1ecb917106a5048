/*
 * Gathers the player-module facts the download code needs: codec abilities, H.265 rates, HDR, EDR
 * and Dolby Vision support, decode type, player config and native library paths. Answers come by
 * three routes: the player API from ModuleApiProvider, numbered PlayerExBean requests through
 * ModuleManager's player module, and the v2 ModuleManager looked up by the name "player". Some
 * flags are read straight from SharedPreferences instead.
 */
package com.iqiyi.video.download.module;

import android.text.TextUtils;

import com.iqiyi.video.download.deliver.DownloadQosHelper;
import org.teldetix.video.adapter.modules.ModuleApiProvider;

import java.util.List;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class PlayerHelper {

    /**
     * Maps a null ability to an empty string so callers never get null.
     */
    public static String getVCodecAbility2(String codecName){
        String ability = ModuleApiProvider.getPlayerApi().getVCodecAbility(codecName);
        return ability == null ? "" : ability;
    }

    public static Object isThirdPartnerPlatform() {
        return PlatformUtil.isThirdPartnerPlatform();
    }

    /**
     * An empty or null answer to request 204 is recorded as QoS code 5003-1 and replaced with "4".
     */
    public static String getDecodeType() {
        PlayerExBean playerExBean = PlayerExBean.obtain(204);
        String decodeType = (String) ModuleManager.getInstance().getPlayerModule().getDataFromModule(playerExBean);
        if(TextUtils.isEmpty(decodeType)){
            DownloadQosHelper.recordQosCode(QyContext.getAppContext(), "5003-1");
            decodeType = "4";
        }

        return decodeType;
    }

    public static Object getSecurityHeaderInfo(){
        return PlatformUtil.getSecurityHeaderInfo(QyContext.getAppContext());
    }

    /**
     * Any non-null answer to request 506 is cast to String, so an answer of another type throws
     * ClassCastException.
     */
    public static String getPlayerConfig(){
        PlayerExBean playerExBean = PlayerExBean.obtain(506);
        Object config = ModuleManager.getInstance().getPlayerModule().getDataFromModule(playerExBean);
        return config != null ? (String) config : null;
    }

    public static int[] getSupportH265RateLists2(){
        return ModuleApiProvider.getPlayerApi().getSupportH265RateLists();
    }

    /**
     * Read only from SharedPreferences and off unless the stored value is 1, unlike
     * isCuvaHdrSupported, which asks the player API.
     */
    public static boolean isCuvaEdrSupported(){
        return SharedPreferencesFactory.get(QyContext.getAppContext(),
                "player_support_cuva_edr", 0) == 1;
    }

    public static boolean isCuvaHdrSupported() {
        boolean result = ModuleApiProvider.getPlayerApi().checkVCodecAbility("cuva_hdr");
        return result;
    }

    /**
     * Allowed only when the player reports support and download_forbid_dolby is 0, which is also
     * its value when absent.
     */
    public static boolean isDolbyVisionDownloadAllowed(){
        IPlayerApi playerApi = ModuleApiProvider.getPlayerApi();
        boolean supportDolby = playerApi.isSupportDownloadDolbyVision();
        DebugLog.d("DownloadModulePlayer","supportDownloadDolbyVision:" + supportDolby);
        return SharedPreferencesFactory.get(QyContext.getAppContext(),
                "download_forbid_dolby",0) == 0 && supportDolby;
    }

    /**
     * True when set_support_edr is absent or 0.
     */
    public static boolean isSetSupportEdrOff() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "set_support_edr", 0) == 0;
    }

    public static boolean isHdrSupported(){
        boolean result = ModuleApiProvider.getPlayerApi().checkVCodecAbility("hdr");
        return result;
    }

    /**
     * The player API answers with an int; only 1 counts as supported.
     */
    public static boolean isRateSupportH2652(int rate){
        boolean result = ModuleApiProvider.getPlayerApi().isRateSupportH265(rate) == 1;
        return result;
    }

    public static Map<String, String> getEffectiveLibPath2(List<String> libs){
        return org.velreren.video.module.v2.ModuleManager.getModule("player", IPlayerApi.class).getEffectiveLibPath(libs);
    }

    public static void initCubeDownload(){
        DebugLog.d("DownloadModulePlayer","initCube downloadBigCoreIfNeed");
        org.velreren.video.module.v2.ModuleManager.getModule("player", IPlayerApi.class).downloadBigCoreIfNeed(QyContext.getAppContext());
    }


}
