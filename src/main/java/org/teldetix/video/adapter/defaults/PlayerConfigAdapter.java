/*
 * Answers the player SDK's configuration queries by reading values when each method is called. The
 * values come from two preference helpers, the remote switch reader, the operator lookup and a few
 * device checks. The class holds no fields, so every call reads again. Most boolean answers
 * compare a stored integer with 0 or 1, and the default given at each read decides the answer when
 * a key is absent. getUserAgent and isStereo both derive their result from the private
 * getTrailerType lookup.
 */
package org.teldetix.video.adapter.defaults;

import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfig;
import com.iqiyi.video.qyplayersdk.util.SharedPrefsUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.switcher.SwitchCenter;

import org.teldetix.video.adapter.sdk.qoe.QoeSupport;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.elder.ElderUtils;
import com.velreren.qytraffic.basewrapper.OperatorUtil;

/**
 * SDK功能配置适配器
 */
public class PlayerConfigAdapter extends FeatureConfig {

    @Override
    public int getBufferSize() {
        // Always 1, with no setting consulted.
        return 1;
    }

    @Override
    public boolean isAutoPlayEnabled() {
        // True only when the stored value is exactly 1. The default of 0 makes an absent key
        // false.
        return 1 == SharedPrefsUtils.getInt(QyContext.getAppContext(), "sdk_stop_load_on_pause", 0);
    }

    @Override
    public boolean isDolbyEnabled() {
        // The default is 1, so an absent key counts as enabled.
        int cardPlayStatus = SharedPrefsUtils.getInt(QyContext.getAppContext(), "stop_load_on_pause", 1);
        // -1 与 1 均视为开启
        return -1 == cardPlayStatus || 1 == cardPlayStatus;
    }

    @Override
    public boolean isHdrSupported() {
        return SwitchCenter.getReader().getSwitchInt("support_surface_opt") == 1;
    }

    @Override
    public boolean isPreloadEnabled() {
        // Below API 33 (TIRAMISU) the answer is false regardless of the switch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false;
        }
        // 开关内容为逗号分隔的厂商列表
        String spatialAudioSettings = SwitchCenter.getReader().getValue("support_android_spatial_audio");
        if (!TextUtils.isEmpty(spatialAudioSettings)) {
            // Entries are compared whole and without regard to case. For example, the value
            // "foo,bar" with manufacturer "BAR" returns true, while an empty or unset value
            // returns false.
            String[] deviceList = spatialAudioSettings.split(",");
            for (int i = 0; i < deviceList.length; i++) {
                if (Build.MANUFACTURER.equalsIgnoreCase(deviceList[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isPipEnabled() {
        int decode = SharedPreferencesFactory.get(QyContext.getAppContext(), "USER_DECODE_TYPE", -1);
        // A stored decode type of 0 forces false before the switch is read. The default of -1
        // leaves the decision to the switch.
        if (decode == 0) {
            return false;
        }
        return 1 == SwitchCenter.getReader().getSwitchInt("support_open_local_zqyh");
    }

    @Override
    public boolean isLowLatencyEnabled() {
        return 1 == SwitchCenter.getReader().getSwitchInt("ply_preload_support_pre_decode");
    }

    @Override
    public boolean isCastEnabled() {
        // True when the key is absent (default 0) or stored as 0. Any other stored value gives
        // false.
        return 0 == SharedPrefsUtils.getInt(QyContext.getAppContext(), "support_upload_count_down_vv", 0);
    }

    @Override
    public int isSoftDecodeEnabled() {
        // Returns the raw switch integer, not a 0/1 flag.
        return SwitchCenter.getReader().getSwitchInt("new_zqyh_rate_policy");
    }

    @Override
    public boolean isLiveEnabled() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "is_sensitive_user_rate", 1) == 1;
    }

    /**
     * 是否上报 Playercore vv
     * @return
     */
    @Override
    public int getReportPlaycoreCount() {
        return SwitchCenter.getReader().getSwitchInt("report_playcore_count");
    }

    @Override
    public boolean isMultiAudioEnabled() {
        // Reads from the qy_media_player_sp file. Only the value 2 enables the feature, so the
        // default of 0 gives false.
        int vertion = SharedPrefsUtils.getIntFromSp(QyContext.getAppContext(), "ta_version", 0, "qy_media_player_sp");
        boolean isMultiAudioEnabled = vertion == 2;
        return isMultiAudioEnabled;
    }

    @Override
    public boolean isTrackingEnabled() {
        return SwitchCenter.getReader().getSwitchInt("upload_local_video_status") == 1;
    }

    @Override
    public boolean isVerbose() {
        int val = SharedPreferencesFactory.get(QyContext.getAppContext(), "player_pool", 0);
        // Needs both a positive player_pool value and a device that is not classed as low-end. For
        // example, a value of 3 on a low-end device gives false.
        boolean videoWarn = val > 0 && !DeviceUtil.isLowEndDevice(QyContext.getAppContext());
        return videoWarn;
    }

    @Override
    public boolean isGestureEnabled() {
        return false;
    }

    /**
     * 获得开关配置
     * @param switchFlag
     * @return
     */
    @Override
    public int getCodeForKey(String switchFlag) {
        return SwitchCenter.getReader().getSwitchInt(switchFlag);
    }

    @Override
    public int getTimeoutSeconds() {
        // 未配置或非正数时默认 8
        int timeout = SwitchCenter.getReader().getSwitchInt("player_max_core_limit");
        return timeout <= 0 ? 8 : timeout;
    }

    @Override
    public int getRetryCount() {
        // Returns 20 when the key is absent from qy_media_player_sp.
        return SharedPrefsUtils.getIntFromSp(QyContext.getAppContext(), "feed_preload_maxsize", 20,
            "qy_media_player_sp");
    }

    @Override
    public int getMaxSize() {
        // Converts QoeSupport's wireless-kit check into 1 (enabled) or 0.
        return QoeSupport.isHuaweiWirelessKitEnabled() ? 1 : 0;
    }

    @Override
    public int getMinSize() {
        return SwitchCenter.getReader().getSwitchInt("play_time_for_save_rc");
    }

    @Override
    public int getWidth() {
        return SwitchCenter.getReader().getSwitchInt("player_sleep_delay_time");
    }

    @Override
    public int getHeight() {
        return SwitchCenter.getReader().getSwitchInt("player_support_cuva_edr");
    }

    @Override
    public int getFrameRate() {
        return SwitchCenter.getReader().getSwitchInt("support_high_fr");
    }

    @Override
    public String getUserAgent() {
        String trailerType = getTrailerType();
        // The result is the fixed prefix, a colon, and the trailer type. With the switch unset,
        // this is the prefix followed by ":trailer".
        String userAgent = "PHA-ADR_PHA-APL_1_ccply1385" + ":" + trailerType;
        return userAgent;
    }

    @Override
    public int getProfileLevel() {
        return SharedPrefsUtils.getIntFromSp(QyContext.getAppContext(), "vertical_preload_max_size", 20,
            "qy_media_player_sp");
    }

    private String getTrailerType() {
        String trailer = SwitchCenter.getReader().getValue("PHA-ADR_PHA-APL_1_ccply1385");
        if (TextUtils.isEmpty(trailer)) {// 未配置时默认 trailer
            trailer = "trailer";
        }
        return trailer;
    }

    @Override
    public boolean isTablet() {
        int val = SwitchCenter.getReader().getSwitchInt("ctype_tvid_impr");
        boolean bool = val == 1;
        return bool;
    }

    @Override
    public boolean isRotated() {
        return ElderUtils.isElderMode();
    }

    @Override
    public boolean isMuted() {
        int isForceTurnOnH265 = SharedPreferencesFactory.get(QyContext.getAppContext(), "is_force_turn_on_h265", 0);
        return isForceTurnOnH265 == 1;
    }

    @Override
    public boolean isFullscreen() {
        // Unlike isPipEnabled, this reads USER_DECODE_TYPE through SharedPrefsUtils from
        // default_sharePreference. It returns true exactly when that value is 0, and the default
        // of -1 gives false.
        int decodeType = SharedPrefsUtils.getIntFromSp(QyContext.getAppContext(), "USER_DECODE_TYPE", -1,
            "default_sharePreference");
        return decodeType == 0;
    }

    @Override
    public boolean isStereo() {
        String userAgent = getTrailerType();
        // With the switch unset, getTrailerType yields "trailer", so the default answer is true.
        // Only "trailer" and "trailer1" match, and the comparison is case-sensitive.
        boolean canStereo = TextUtils.equals(userAgent, "trailer") || TextUtils.equals(userAgent, "trailer1");
        return canStereo;
    }

    @Override
    public boolean isNightMode() {
        // The default is 1, so an absent key gives true.
        return SharedPrefsUtils.getInt(QyContext.getAppContext(), "is_open_rc_heartbeat_mechanism", 1) == 1;
    }

    /**
     * 按运营商读取对应开关，width 为 2 时读取 feed 开关
     * @param width
     * @return
     */
    @Override
    public boolean isSupportedFormat(int width) {
        OperatorUtil.OPERATOR operatorTypeV2 = OperatorUtil.getOperatorTypeV2(QyContext.getAppContext());
        // Operators other than the three named cases use the generic switches. For every operator,
        // any width other than 2 reads the plain switch instead of the feed_ one.
        switch (operatorTypeV2) {
            //用户运营商是移动
            case CHINA_MOBILE: {
                return width == 2 ? SwitchCenter.getReader().getSwitchInt("feed_player_china_mobile_auto_mode") == 1 : SwitchCenter.getReader().getSwitchInt("player_china_mobile_auto_mode") == 1;
            }
            case CHINA_UNICOM: {
                return width == 2 ? SwitchCenter.getReader().getSwitchInt("feed_player_china_unicom_auto_mode") == 1 : SwitchCenter.getReader().getSwitchInt("player_china_unicom_auto_mode") == 1;
            }
            case CHINA_TELECOM: {
                return width == 2 ? SwitchCenter.getReader().getSwitchInt("feed_player_china_telecom_auto_mode") == 1 : SwitchCenter.getReader().getSwitchInt("player_china_telecom_auto_mode") == 1;
            }
            default: {
                return width == 2 ? SwitchCenter.getReader().getSwitchInt("feed_player_auto_mode") == 1 : SwitchCenter.getReader().getSwitchInt("player_auto_mode") == 1;
            }
        }
    }
}
