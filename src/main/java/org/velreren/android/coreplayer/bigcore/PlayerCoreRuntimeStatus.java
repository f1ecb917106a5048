/*
 * Holds mutable runtime state for the player core. This includes which kernel type is active, the
 * results and errors of library loading, the library exclusion flags, the codec and area mode, and
 * the ad version. Most fields are public and are written directly by other classes, with getters
 * and a few setters beside them. Only the three volatile flags and the copy-on-write library list
 * guarantee visibility across threads; the other fields are plain. mCurrentKernelType starts as
 * SYSTEM_CORE and mCurrentCoreAreaMode starts as -1 until another class assigns them.
 */
package org.velreren.android.coreplayer.bigcore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 *里面有个核心大核so加载是否成功的状态 isInitializeIQiyiPlayer
 *
 */
public class PlayerCoreRuntimeStatus {

    /**
     * Kernel type ids are kept as strings so they can be compared with mCurrentKernelType.
     */
    public static final String SYSTEM_CORE = "4";
    public static final String TP_PLAYKERNEL_ID = "1";
    public static final String TP_SIMPLIFIED_PLAYKERNEL_ID = "5";
    // 大核是否加载成功，需要关注
    public volatile boolean mLoadCupidLibSuccess = true;
    /**
     * Starts false and is volatile, so a write from the loading thread becomes visible to readers
     * on other threads.
     */
    public volatile boolean isInitializeIQiyiPlayer = false;
    public volatile boolean isInitializeLiveNet = false;
    /**
     * Not volatile and has no setter, so it is assigned directly and read through
     * isSetWoFlowParams.
     */
    public boolean isSetWoFlowParams;

    public boolean isSupportHWDecodeUseNative;
    /**
     * Copy-on-write, so readers can iterate while another thread adds a library name. Each add
     * copies the whole list.
     */
    public CopyOnWriteArrayList<String> mCurrentLoadLib = new CopyOnWriteArrayList<>();
    public String mCoreLibLoadError;
    public String mCurrentKernelType = SYSTEM_CORE;
    public int mCodecType = 0;
    /**
     * -1 means no area mode has been set yet.
     */
    public int mCurrentCoreAreaMode = -1;
    public String mAdVersion = "";
    public int isOpenEpg;
    public String mInitMctoPlayerState;
    public int mServerBlockCount = 0;
    /**
     * Package-private and starts as an empty object, so classes in this package read and write it
     * directly.
     */
    JSONObject mBigCoreJson = new JSONObject();
    public boolean mIsUsingFullFfmpeg = false;
    public String mAgentType = "";
    private boolean livenetLoadSuccess;
    private boolean mExcludeIQAE;
    private boolean excludeLiveLib;
    private boolean excludeChinaDrm;
    private boolean mIsAbleReadMacAddress;
    /**
     * Null until setCustomSimpleCorePath is called. The setter and getter keep the caller's map
     * reference as it is.
     */
    private Map<String, String> customSimpleCorePath;

    /**
     * NOTE: not used now
     */
    @Deprecated
    public void setCanObtainMediaCodecInfo(boolean available) {
    }

    public boolean isExcludeIQAE() {
        return mExcludeIQAE;
    }

    /**
     * Returns the same field as isExcludeIQAE.
     */
    public boolean getExcludeIQAE() {
        return mExcludeIQAE;
    }

    public void setExcludeIQAE(boolean isExcludeIQAE) {
        this.mExcludeIQAE = isExcludeIQAE;
    }

    public boolean isExcludeLiveLib() {
        return excludeLiveLib;
    }

    public void setExcludeLiveLib(boolean isExcludeLiveLib) {
        this.excludeLiveLib = isExcludeLiveLib;
    }

    public boolean isExcludeChinaDrm() {
        return excludeChinaDrm;
    }

    public void setExcludeChinaDrm(boolean isExcludeChinaDrm) {
        this.excludeChinaDrm = isExcludeChinaDrm;
    }

    public boolean isAbleReadMacAddress() {
        return mIsAbleReadMacAddress;
    }

    public void setAbleReadMacAddress(boolean isAbleReadMacAddress) {
        this.mIsAbleReadMacAddress = isAbleReadMacAddress;
    }

    public boolean isSupportHWDecodeUseNative() {
        return isSupportHWDecodeUseNative;
    }

    public boolean isSetWoFlowParams() {
        return isSetWoFlowParams;
    }

    public void setInitMctoPlayerState(String initMctoPlayerState) {
        this.mInitMctoPlayerState = initMctoPlayerState;
    }

    public int getCodecType() {
        return mCodecType;
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions and can change its
     * contents.
     */
    public List<String> getCurrentLoadLib() {
        return mCurrentLoadLib;
    }

    public boolean isLoadCupidLibSuccess() {
        return mLoadCupidLibSuccess;
    }

    public String getCoreLibLoadError() {
        return mCoreLibLoadError;
    }

    public String getCurrentKernelType() {
        return mCurrentKernelType;
    }

    public boolean isInitializeIQiyiPlayer() {
        return isInitializeIQiyiPlayer;
    }

    public int getCurrentCoreAreaMode() {
        return mCurrentCoreAreaMode;
    }

    public String getAdVersion() {
        return mAdVersion;
    }

    public int getIsOpenEpg() {
        return isOpenEpg;
    }

    public int getServerBlockCount() {
        return mServerBlockCount;
    }

    public boolean isLivenetLoadSuccess() {
        return livenetLoadSuccess;
    }

    public void setLivenetLoadSuccess(boolean isLivenetLoadSuccess) {
        this.livenetLoadSuccess = isLivenetLoadSuccess;
    }

    public Map<String, String> getCustomSimpleCorePath() {
        return customSimpleCorePath;
    }

    public void setCustomSimpleCorePath(Map<String, String> customSimpleCorePath) {
        this.customSimpleCorePath = customSimpleCorePath;
    }
    
}
