package com.iqiyi.video.qyplayersdk.debug.doctor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;

/**
 * What the doctor pages show of one player instance, kept per instance id as DebugInfoManager
 * keeps its managers. Entries nobody recorded read as null.
 */
public class DebugInfoData {

    private static final Map<String, DebugInfoData> instances = new HashMap<>();

    private PlayData playData;
    private String vplayRequest;
    private String vplayResponse;
    private String movieJson;
    private String basicInfo;
    private String pumaDebugInfo;
    private List<PlayerRate> freeRates;
    private List<PlayerRate> vipRates;
    private List<PlayerRate> vcodecRates;
    private List<PlayerRate> finalRates;

    public static synchronized DebugInfoData getInstance(String id) {
        DebugInfoData data = instances.get(id);
        if (data == null) {
            data = new DebugInfoData();
            instances.put(id, data);
        }
        return data;
    }

    public PlayData getPlayData() {
        return playData;
    }

    public String getVplayRequest() {
        return vplayRequest;
    }

    public String getVplayResponse() {
        return vplayResponse;
    }

    public String getMovieJson() {
        return movieJson;
    }

    public String getBasicInfo() {
        return basicInfo;
    }

    public String getPumaDebugInfo() {
        return pumaDebugInfo;
    }

    public List<PlayerRate> getFreeRates() {
        return freeRates;
    }

    public List<PlayerRate> getVipRates() {
        return vipRates;
    }

    public List<PlayerRate> getVcodecRates() {
        return vcodecRates;
    }

    public List<PlayerRate> getFinalRates() {
        return finalRates;
    }
}
