/*
 * Holds process-wide player settings in one shared instance: client types, ad and volume strategy
 * numbers, start mode, flags for partners, other-process play and jump ads, and native library
 * choices. Setters store values without checks and getters hand them back. getAbiFilter,
 * getKClientType and useSP instead derive their answers from several stored values. initJson fills
 * a public map from library name to download URL out of a JSON string.
 */
package org.velreren.android.corejar.strategy;

import android.content.Context;

import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceArchChecker;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放器外围的各种策略类
 */
public class PlayerStrategy {
    /**
     * Platform names that ThirdPartnerConfig compares with the platform it reads or sets, to
     * choose a client version.
     */
    public static final String PARTNER_XIAOMI_APK = "GPhone_player_apk_xiaomi";
    public static final String PARTNER_BOTAIVEHI = "GPhone_trd_botaivehi";
    public static final String PARTNER_SJBAIDU_APK = "GPhone_player_apk_baidu";
    public static final String PARTNER_2345_YINGSHI = "GPhone_player_apk_yingshi";
    public static final String PARTNER_OPPO = "GPhone_sdk_oppo";
    public static final String PARTNER_COMIC = "GPhone_comic";
    public static final String PARTNER_KAIXUN = "GPhone_trd_kaixun";
    public static final String CLIENT_CARTOON = "GPhone_client_cartoon";
    public static String THIRD_COORPERATION_PACKAGE = "";

    private int mClientType;

    private int cupidClient;
    private int cupidClientType;
    private String playerIdForCupid;

    private boolean mDownloadCoreInModileNet;

    private boolean isThirdPartner = false;
    private int volumeStrategy = 0;
    private int advertisingStrategy = 0;
    private boolean isNeedShowJumpAd = false;
    private boolean isOtherProcessPlay = false;
    private IQIYIClientType mIQIYIClientType;

    private int mStartMode;

    // 大内核动态升级开关
    private boolean mBigCoreDynamicUpdate;
    // loadso策略，是否使用64位库
    private boolean use64bitLib;
    // loadso策略，是否使用armv7库
    private boolean useArmV7;
    // 是否使用本地完整so
    private boolean useLocalFullSo;

    // hash表，用来存放各个so库的下载url
    public HashMap<String, String> mHasMap;

    /**
     * Returns the instance built when SinglerHolder first loads; the null check builds a new one
     * only if that field has been cleared.
     */
    public static PlayerStrategy getInstance(){
        if (SinglerHolder.instance == null) {
            SinglerHolder.instance = new PlayerStrategy();
        }
        return SinglerHolder.instance;
    }

    static class SinglerHolder {
        static PlayerStrategy instance = new PlayerStrategy();
    }

    /**
     * Starts as BASELINE with start mode -1, which getStartMode reports until setStartMode runs;
     * the other numbers start at 0 and the flags at false.
     */
    private PlayerStrategy() {
        mIQIYIClientType = IQIYIClientType.getClientType(0);
        mStartMode = -1;
    }

    // 0: armeabi, 2: armeabi-v7a, 1: arm64-v8a
    public int getAbiFilter(Context context){
        // The checks run in order so the 64-bit test wins. With both flags set, a 64-bit capable
        // device gets 1 and a 32-bit one gets 2; with neither flag the result stays 0.
        int abiFilter = 0;
        if(useArmV7){
            abiFilter = 2;
        }
        if (DeviceArchChecker.is64BitCapable(context) && use64bitLib) {
            abiFilter = 1;
        }
        return abiFilter;
    }

    public int getAdvertisingStrategy() {
        return advertisingStrategy;
    }

    public int getClientType(){
        return mClientType;
    }

    // for cupid
    public int getCupidClient() {
        return cupidClient;
    }

    public int getCupidClientType() {
        return cupidClientType;
    }

    /**
     * Reads the same field as isDownloadCoreInModileNet.
     */
    public boolean getDownloadCoreInModileNet(){
        return mDownloadCoreInModileNet;
    }

    public IQIYIClientType getIQIYIClientType(){
        return mIQIYIClientType;
    }

    /**
     * Reports the stored client type only while big-core dynamic update is on; otherwise it gives
     * BASELINE's 0, so type 4 with the switch off yields 0.
     */
    public int getKClientType(){
        if (mBigCoreDynamicUpdate){
            return mClientType;
        }else {
            return IQIYIClientType.BASELINE.getValue();
        }
    }

    public String getPlayerIdForCupid() {
        return playerIdForCupid;
    }

    public int getStartMode(){
        return mStartMode;
    }

    public int getVolumeStrategy() {
        return volumeStrategy;
    }

    public void initJson(String jsonString){
        // The map is replaced before parsing, so earlier entries are gone even when the new JSON
        // fails to parse.
        mHasMap = new HashMap<>();
        try {
            JSONObject jsonBase = new JSONObject(jsonString);
            // Expects an object whose os_array holds entries with so_name and so_url; bad JSON or
            // a missing os_array throws to the catch and leaves the map empty.
            JSONArray array = jsonBase.getJSONArray("os_array");
            if(array != null){
                for (int index = 0; index < array.length(); index++){
                    JSONObject obj = array.getJSONObject(index);
                    if(obj != null){
                        // A missing key in one entry throws and ends the loop, keeping only the
                        // entries added before it.
                        String soName = obj.getString("so_name");
                        String url = obj.getString("so_url");
                        // Entries with an empty name or URL are skipped, and a repeated name keeps
                        // the later URL.
                        if(!StringUtils.isEmpty(soName) && !StringUtils.isEmpty(url)){
                            mHasMap.put(soName, url);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isDownloadCoreInModileNet() {
        return mDownloadCoreInModileNet;
    }

    public boolean isNeedShowJumpAd() {
        return isNeedShowJumpAd;
    }

    public boolean isOtherProcessPlay(){
        return isOtherProcessPlay;
    }

    public boolean isThirdPartner() {
        return isThirdPartner;
    }

    public boolean isUse64bitLib() {
        return use64bitLib;
    }

    public boolean isUseArmV7() {
        return useArmV7;
    }

    public boolean isUseLocalFullSo() {
        return useLocalFullSo;
    }

    public void setAdvertisingStrategy(int advertisingStrategy) {
        this.advertisingStrategy = advertisingStrategy;
    }

    public void setBigCoreDynamicUpdate(boolean bigCoreDynamicUpdate) {
        // Decides whether getKClientType reports the stored client type or 0.
        mBigCoreDynamicUpdate = bigCoreDynamicUpdate;
    }

    public void setClientType(int type){
        this.mClientType = type;
    }

    public void setCupidClient(int client) {
        this.cupidClient = client;
    }

    public void setCupidClientType(int cupidClientType) {
        this.cupidClientType = cupidClientType;
    }

    public void setDownloadCoreInModileNet(boolean downloadInModileNet){
        mDownloadCoreInModileNet = downloadInModileNet;
    }

    /**
     * Takes a raw number and maps it through getClientType, so unlisted numbers, 10 included,
     * become BASELINE.
     */
    public void setIQIYIClientType(int iqiyiClientType){
        mIQIYIClientType = IQIYIClientType.getClientType(iqiyiClientType);
    }

    public void setNeedShowJumpAd(boolean needShowForJumpAd){
        isNeedShowJumpAd = needShowForJumpAd;
    }

    public void setOtherProcessPlay(boolean otherProcessPlay){
        isOtherProcessPlay = otherProcessPlay;
    }

    public void setPlayerIdForCupid(String playerIdForCupid) {
        this.playerIdForCupid = playerIdForCupid;
    }

    public void setStartMode(int startPlayerModeSource){
        mStartMode = startPlayerModeSource;
    }

    public void setThirdPartner(boolean isPartner) {
        this.isThirdPartner = isPartner;
    }

    public void setUse64bitLib(boolean use64bitLib) {
        this.use64bitLib = use64bitLib;
    }

    public void setUseArmV7(boolean useArmV7) {
        this.useArmV7 = useArmV7;
    }

    public void setUseLocalFullSo(boolean useLocalFullSo) {
        this.useLocalFullSo = useLocalFullSo;
    }

    public void setVolumeStrategy(int volumeStrategy) {
        this.volumeStrategy = volumeStrategy;
    }

    /**
     * True only for the sixteen constants listed; BASELINE, every plugin constant, CLIENT_PPS and
     * CLIENT_NERVI give false. The switch never sees null, because the field is set only through
     * getClientType, which always returns a constant.
     */
    public boolean useSP(){
        switch (mIQIYIClientType){
            case CLIENT_QIXIU:
            case CLIENT_TOUTIAO:
            case CLIENT_DONGHUAWU:
            case CLIENT_A71_TVGUO:
            case GAMELIVE:
            case ANIME:
            case PAOPAO:
            case MOVIE_TICKET_APP:
            case CLIENT_QYKNOWLEDGE:
            case CLIENT_GAMELIVE:
            case CLIENT_GPLAY:
            case CLIENT_MALL:
            case CLIENT_COMICS:
            case CLIENT_CHARACTER:
            case CLIENT_EDUCATION:
            case CLIENT_CAR:
                return true;
            default:
                return false;
        }
    }
}
