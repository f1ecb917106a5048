/*
 * Declares the settings and preference operations the download code needs. Callers work against
 * this interface and get the DownloadSettings implementation through its getInstance. Boolean
 * results are boxed objects rather than primitives.
 */
package com.iqiyi.video.download.apm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface SettingsApi {

    void setBatteryInfo(String batteryInfo);

    Boolean allowDownloadInMobile();

    Boolean checkDownloadAllowed(String videoUrl);

    void initModule();

    /**
     * Overloaded by collection type; a raw HashMap and a raw List are both accepted.
     */
    void collectBizTrace(HashMap traceParams);

    void collectBizTrace(List traceParams);

    Boolean isCheckQsvEnabled();

    String getNewUserTypeFromSP();

    String getPPSNetIP();

    String getVideoDownloadPath(String presetPath);

    void setEnterDownloadToast(boolean flag);

    void setMyMainReddotSp(boolean flag);

    void setMyTabReddotList(boolean flag);

    void setVipTipTime(long timeMs);

    void updateReddotSp(boolean flag);

    Map<String, String> getDownloadConfigMap();

    String getSkipOpeningEnding();
}
