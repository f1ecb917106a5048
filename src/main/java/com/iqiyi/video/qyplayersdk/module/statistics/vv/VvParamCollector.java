/*
 * Collects the statistics values of one playback session and turns them into the string maps for
 * the VV2, new VV2, play-start, player-stuck and play-error reports. Raw values live in an
 * integer-keyed map. The constructor seeds that map with defaults, initPlayerInfo adds device and
 * account values, and the setters update it during playback. Two slots hold JSON text (61 for
 * player type, 83 for player info), and helpers parse them into named keys. Each build method
 * copies chosen slots into named keys of its target map, then merges the JSON fields, the segment
 * data and the global params. The VV2, new VV2, play-start and stuck maps are fields reused across
 * calls, so earlier entries persist, while the play-error map is new on each call.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoHelper;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoProvider;
import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.iqiyi.video.qyplayersdk.adapter.TrafficInfoHelper;
import com.iqiyi.video.qyplayersdk.statistics.BigCorePingbackListener;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.monitor.CoreReferenceMonitor;
import com.iqiyi.video.qyplayersdk.util.PlayDurationRecord;
import com.iqiyi.video.qyplayersdk.util.PlayerSettingsUtils;
import com.norvabex.player.nativemediaplayer.CpuInfos;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.teldetix.video.tools.DeviceUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.android.pingback.utils.BuiltinParameters;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

/**
 * param manager, including versions: VV1, VV2, VV2New, PlayErrorParams, PlayerStuckParams
 */
class VvParamCollector {
    /**
     * Filled lazily by buildPlayErrorParams from getCpuPlatform; while it stays empty the native
     * lookup is tried again on the next error build.
     */
    private String cpuPlatform;
    private String vvId;
    private String v2Id;
    private String qosId;
    /**
     * Raw values keyed by integer slot; each builder maps slots to named report keys. Because
     * ConcurrentHashMap rejects null values, a builder that copies a slot with a plain get needs
     * that slot present, so defaults are stored as "" or "0" rather than left absent.
     */
    private final ConcurrentHashMap<Integer, String> paramValues = new ConcurrentHashMap<>(90);
    /**
     * Merged by putGlobalParams as the last step of the VV2, base and play-start builds, so these
     * entries override whatever the builder wrote earlier under the same key.
     */
    private final ConcurrentHashMap<String, String> globalParams = new ConcurrentHashMap<>();
    /**
     * Merged only into the new VV2 map, at the end of buildVv2NewParams.
     */
    private final ConcurrentHashMap<String, String> customParams = new ConcurrentHashMap<>();//外部传递过来的额外参数
    /**
     * Long-lived VV2 map; putSegmentParams and putVvExtraParams read its ps2/ps3/ps4, pu2, replay,
     * vvauto, e and bkt entries to decide whether to write those keys, so once a value is present
     * it is kept on later builds.
     */
    private final ConcurrentHashMap<String, String> vvParams = new ConcurrentHashMap<>(100);
    /**
     * Copied from the base params only on the first stuck build; later builds only refresh stime
     * and tm.
     */
    private final ConcurrentHashMap<String, String> playerStuckParams = new ConcurrentHashMap<>(90);//卡顿数据
    /**
     * Also written by putParam, so values put there before the first stuck build end up in the
     * stuck report.
     */
    private final ConcurrentHashMap<String, String> baseParams = new ConcurrentHashMap<>(90);//基础参数，用于构建playerStuckParams
    private final ConcurrentHashMap<String, String> playStartParams = new ConcurrentHashMap<>(90);//播放开始参数
    private final ConcurrentHashMap<String, String> vv2NewParams = new ConcurrentHashMap<>();//VV2 新参数
    /**
     * Receives snapshots from notifyListener and single-pair maps from reportParam; while null,
     * both calls do nothing.
     */
    private BigCorePingbackListener listener;
    /**
     * Set when the field is initialised, so it equals roughly the construction time.
     */
    private long createTime = System.currentTimeMillis();//创建时间
    /**
     * Cleared after the first buildPlayerStuckParams, which stops the base params from being
     * copied again.
     */
    private boolean needBuildStuckParams = true;//需要构造卡顿参数
    /**
     * Created on the first putExtraParam and merged only into the play-error params.
     */
    private ConcurrentHashMap<String, String> extraNewParams = null;//额外新参数
    /**
     * Set by putVvExtraParams when the slot 61 JSON carries s2, s3 or s4; once non-empty,
     * putSegmentParams no longer writes its own value for that key.
     */
    private String lastS2 = "";
    private String lastS3 = "";
    private String lastS4 = "";
    
    /**
     * Defaults go in first so slots 61 and 83 hold JSON before anything merges into them. The
     * three ids each join hashCode with a separate currentTimeMillis read and differ by prefix:
     * for hash 12345 and time T they are "12345_T", "v2_12345_T" and "qos_12345_T". The two reads
     * may be a millisecond apart.
     */
    VvParamCollector() {
        initDefaultValues();
        vvId = buildVvId();
        initVvParams();
        v2Id = buildV2Id();
        qosId = buildQosId();
        initVv2NewParams();
    }

    /**
     * Seeds the slots that do not depend on device or account. The device slots 5 to 13 and 62 to
     * 67, and several others, are filled later by initPlayerInfo. Slot 4 comes from
     * BusinessValueUtils at construction.
     */
    private void initDefaultValues() {
        String businessValue = com.velreren.baselib.utils.common.BusinessValueUtils.getBusinessValue();
        paramValues.put(0, "");//tv id
        paramValues.put(1, "");//page id
        paramValues.put(2, "");//block id
        paramValues.put(3, "0");//当前播放的毫秒值
        paramValues.put(4, businessValue);//各业务方自定义
        paramValues.put(14, "");//rate
        paramValues.put(15, "");//f: clientType
        paramValues.put(16, "");//f_v: client_version
        paramValues.put(17, "");//f_extend: subFromType
        paramValues.put(18, "");
        paramValues.put(19, "0");//缓冲次数
        paramValues.put(20, "0");//策略返回时延
        paramValues.put(21, "1");//标清0，高清1
        paramValues.put(22, "0");//是否是vv2视频 默认0
        paramValues.put(23, "0");//加载耗时
        paramValues.put(24, "0");//视频播放的帧率
        paramValues.put(25, "0");//观看时长 单位：毫秒
        paramValues.put(26, "");//网络类型 ra
        paramValues.put(27, "");
        paramValues.put(28, "0");
        paramValues.put(29, "");//音轨语言
        paramValues.put(30, "");//自定义字幕类型
        paramValues.put(32, "");
        paramValues.put(33, "");//fatherid
        paramValues.put(34, "");//各业务方自定义
        paramValues.put(35, "");//标识，区分各端播放内核
        paramValues.put(36, "");//各业务方自定义
        paramValues.put(39, "");//openstream:0； fetchstream:1:2:3:4
        paramValues.put(42, "");
        paramValues.put(43, "0");//起播ts
        paramValues.put(44, "0");//错误码
        paramValues.put(47, "");
        paramValues.put(48, "");
        paramValues.put(49, "0");//播放时，客户端上报的错误码
        paramValues.put(50, "");
        paramValues.put(51, "");
        paramValues.put(53, "");//分段起始分段和层级
        paramValues.put(54, "");//播放器内核耗时
        paramValues.put(55, "");//内核收回资源耗时（毫秒）
        paramValues.put(56, "0");//15秒内是否发生过player_error 0、1
        paramValues.put(57, "0");//是否杜比模式 0否 1是 isdm
        paramValues.put(58, "0");//是否提前播放
        paramValues.put(59, "0");//是否杜比视界 duby
        paramValues.put(60, "");//前置自动播放
        // Slot 61 starts as {"playerType":"-1"} and is later extended through mergeJsonParam;
        // putVvExtraParams and putPlayerTypeParams read it.
        paramValues.put(61, buildPlayerTypeJson());//播放器类型参数 json串 包括playerType ps2等
        paramValues.put(68, "");//当前正在播放的视频tvid
        paramValues.put(69, "");//插件版本号
        paramValues.put(70, "");//fan
        paramValues.put(71, "");//upid
        paramValues.put(73, "");//耳机状态
        paramValues.put(74, "0");
        paramValues.put(75, "");
        paramValues.put(76, "0");//起播缓冲次数
        paramValues.put(77, "1");//播放倍速
        paramValues.put(78, "0");//是否观看完整视频 1:看过完整视频 0:没看过完整视频
        paramValues.put(79, "0");
        paramValues.put(80, "");
        paramValues.put(81, "");//是否断点下载 isdcdu
        paramValues.put(82, "0");//是否自动停留
        // Slot 83 starts with the fields from buildPlayerInfoJson; putPlayerInfo and
        // mergeJsonParam add to it and several builders read it back.
        paramValues.put(83, buildPlayerInfoJson());//播放器信息json串
        paramValues.put(84, "");//adplt
        paramValues.put(85, "");//广告创意id
    }

    /**
     * Returns the initial player-info JSON with the flags set to "0", citime from
     * BuiltinParameters, and hwt "2" on an HD device or "1" otherwise. A JSONException is only
     * printed, and the object is returned with the fields put before the failure.
     */
    private String buildPlayerInfoJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isswin", "0");//是否开启新开窗
            jsonObject.put("iszoomai", "0");//是否开启局部放大
            jsonObject.put("svit", "0");//是否连续播第二个视频
            //进入点播播放器的时刻，13位，以毫秒为单位
            jsonObject.put("citime", String.valueOf(BuiltinParameters.citimeInMillis()));
            jsonObject.put("r_switch", "0");
            //硬件分层： 1 低配 2 高配
            jsonObject.put("hwt", PlatformUtil.isHDDevice(QyContext.getAppContext()) ? "2" : "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Builds the JSON text {"playerType":"-1"} used as the starting value of slot 61.
     */
    private String buildPlayerTypeJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("playerType", "-1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Seeds the new VV2 flags with "0"; "ve" is added later by initPlayerInfo and the remaining
     * keys by buildVv2NewParams.
     */
    private void initVv2NewParams() {
        vv2NewParams.put("duby", "0");
        vv2NewParams.put("dolbyh", "0");
        vv2NewParams.put("ishis", "0");
        vv2NewParams.put("premduby", "0");
        vv2NewParams.put("replay", "0");
    }

    /**
     * Sets stime to the construction time, adds the dolby flags, the time zone and the init types;
     * inistype becomes "" when the context has no sub-type.
     */
    private void initVvParams() {
        long stime = System.currentTimeMillis();
        vvParams.put("stime", String.valueOf(stime));
        vvParams.put("duby", "0");
        vvParams.put("dolbyh", "0");//是否杜比Atmos，0否 1 是
        vvParams.put("ishis", "0");
        vvParams.put("premduby", "0");
        vvParams.put("timezone", getTimeZone());

        vvParams.put("inittype", "" + QyContext.getInitType());

        String initSubType = QyContext.getInitSubType();
        if (TextUtils.isEmpty(initSubType)) {
            vvParams.put("inistype", "");
        } else {
            vvParams.put("inistype", initSubType);
        }
    }

    /**
     * Used as the QoS id, read through getQosId.
     */
    private String buildQosId() {
        return "qos_" + hashCode() + "_" + System.currentTimeMillis();
    }

    private String buildVvId() {
        return hashCode() + "_" + System.currentTimeMillis();
    }

    private String buildV2Id() {
        return "v2_" + hashCode() + "_" + System.currentTimeMillis();
    }

    /**
     * Must run before the builders, because slots 10, 13, 41, 62, 63 and 67 and vvParams "ve" are
     * read by later builds with plain get calls and only get values here. A null provider falls
     * back to DeviceInfoHelper despite the annotation. A null passport adapter gives userId "",
     * login type "0" and user type "0".
     */
    @WorkerThread
    void initPlayerInfo(Context context,
                        @NonNull DeviceInfoProvider deviceProvider,
                        @NonNull IPassportAdapter passportAdapter,
                        @NonNull String playerVersion) {
        if (deviceProvider == null) {
            deviceProvider = DeviceInfoHelper.getDeviceInfo();
        }

        String deviceId = deviceProvider.getDeviceId(context);
        String displayInfo = deviceProvider.getDisplayInfo(context);
        String osVersion = DeviceUtil.getOsVersion();
        String imei = deviceProvider.getImei(context);
        String deviceModel = DeviceUtil.getDeviceModel();
        // getPlayerUuid returns the network type name, so slot 10 holds the network type and is
        // later emitted as "ntwk".
        String appVersion = getPlayerUuid(context);
        String userId = passportAdapter == null ? "" : passportAdapter.getUserId();
        String buildId = deviceProvider.getBuildId();
        String manufacturer = deviceProvider.getManufacturer(context);
        String macAddress = deviceProvider.getMacAddress(context);
        String cpuInfo = deviceProvider.getCpuArch();
        String brand = deviceProvider.getBrand();
        String sid = deviceProvider.getSid();
        String loginFrom = String.valueOf(passportAdapter == null ? 0 : passportAdapter.getLoginType());
        // "1" only when a passport adapter exists and reports a valid VIP; otherwise "0".
        String userType = passportAdapter == null || !passportAdapter.isValidVip() ? "0" : "1";
        String vvType = getDefaultVvType(context);
        String wifimac = macAddress;
        boolean isHeadSetConnected = DeviceUtils.isHeadsetConnected();

        paramValues.put(5, deviceId == null ? "" : deviceId);
        paramValues.put(6, displayInfo == null ? "" : displayInfo);
        paramValues.put(7, osVersion == null ? "" : osVersion);
        // Stores the IMEI in the "re,vre" form that putReVre splits: imei "X" becomes "X,null",
        // and an empty imei gives "null,null", which puts neither key.
        paramValues.put(8, TextUtils.isEmpty(imei) ? "null,null" : imei + ",null");
        paramValues.put(9, deviceModel == null ? "" : deviceModel);
        paramValues.put(10, appVersion == null ? "" : appVersion);
        // Unlike the other fields, a null user id falls back to "0", not "".
        paramValues.put(11, userId == null ? "0" : userId);
        paramValues.put(12, buildId == null ? "" : buildId);
        paramValues.put(13, manufacturer == null ? "" : manufacturer);
        paramValues.put(31, "");//相当于qyid
        paramValues.put(37, "");
        paramValues.put(38, "");
        paramValues.put(40, String.valueOf(userType));
        paramValues.put(41, loginFrom == null ? "" : loginFrom);
        paramValues.put(45, vvType == null ? "" : vvType);
        paramValues.put(46, "");
        paramValues.put(52, "");
        paramValues.put(62, cpuInfo == null ? "" : cpuInfo);
        paramValues.put(63, sid == null ? "" : sid);
        paramValues.put(64, "");//secure_enable
        paramValues.put(65, brand == null ? "" : brand);
        paramValues.put(66, "");//root
        paramValues.put(67, "");//qyidv2
        paramValues.put(72, macAddress == null ? "" : macAddress);
        // Replaces the "" default of slot 73 with the headset state read at init time.
        paramValues.put(73, isHeadSetConnected ? "1" : "0");
        // The wifi MAC is kept inside the slot 83 JSON; putPlayerInfoParams later reads it back as
        // "wifimac".
        putPlayerInfo("wifimac", wifimac);

        vvParams.put("ve", playerVersion);
        vv2NewParams.put("ve", playerVersion);

        // Default end type for VV2; putVvExtraParams replaces it when slot 61 has a non-empty
        // endtp.
        vvParams.put("endtp", "1");
    }

    /**
     * Calls the native CpuInfos only when DLController reports a big-core or simplified big-core
     * build. An UnsatisfiedLinkError from the native call is caught and gives "", the same as the
     * non-big-core case.
     */
    private String getCpuPlatform() {
        if (DLController.getInstance().checkIsSimplifiedBigCore() || DLController.getInstance().checkIsBigCore()) {
            try {
                return CpuInfos.GetPlatform();
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.getStackTraceString(e);
            }
        }
        return "";
    }

    //最新的一些renew参数。用于兼容一些原来的无法解决的case
    public void putExtraParam(String key, String value) {
        // Empty keys or values are dropped, so an extra param cannot be cleared once set.
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
            return;
        }
        if (extraNewParams == null) {
            extraNewParams = new ConcurrentHashMap<>(6);
        }
        extraNewParams.put(key, value);
    }

    public void setGlobalParam(String key, String value) {
        // A null value is rejected, but "" is stored; putGlobalParams skips empty values, so an
        // empty global param has no effect on the reports.
        if (!TextUtils.isEmpty(key) && value != null) {
            globalParams.put(key, value);
        }
    }

    /**
     * Returns the network type name from NetworkHelper2, or "0" when that is empty.
     */
    private String getPlayerUuid(@NonNull Context context) {
        String appVersion = org.teldetix.video.net.NetworkHelper2.getNetworkTypeName(context);
        if (StringUtils.isEmpty(appVersion)) {
            appVersion = "0";
        }
        return appVersion;
    }

    /**
     * Uses the environment channel id when one is set, and "1" otherwise.
     */
    private String getDefaultVvType(@NonNull Context context) {
        if (!TextUtils.isEmpty(PlayerEnvironmentHelper.getChannelId())) {
            return PlayerEnvironmentHelper.getChannelId();
        }
        return "1";
    }

    /**
     * Copies fields from the slot 83 JSON into the target map, renaming iszoomai to zoomai and
     * isswin to wint. optString yields "" for missing keys, so the unconditional keys are always
     * written, svit defaulting to "0". plypaget, pnoper, fakenum and r_area are written only when
     * non-empty. If the JSON fails to parse, nothing is written.
     */
    private void putPlayerInfoParams(ConcurrentHashMap<String, String> params) {
        String playerInfoHashMap = paramValues.get(83);
        if (TextUtils.isEmpty(playerInfoHashMap)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(playerInfoHashMap);
            String iszoomai = jsonObject.optString("iszoomai");
            String isswin = jsonObject.optString("isswin");
            String wifiMac = jsonObject.optString("wifimac");
            String thmid = jsonObject.optString("thmid");
            String abtest = jsonObject.optString("abtest");
            String grpid = jsonObject.optString("grpid");
            String prtype = jsonObject.optString("prtype");
            String citime = jsonObject.optString("citime");
            String sVit = jsonObject.optString("svit", "0");
            String rSwitch = jsonObject.optString("r_switch");
            String plyPaget = jsonObject.optString("plypaget");
            String clipid = jsonObject.optString("clipid");
            String cmAdCnt = jsonObject.optString("cmadcnt");
            String cmAdTm = jsonObject.optString("cmadtm");
            String hwt = jsonObject.optString("hwt");
            String codecfm = jsonObject.optString("codecfm");
            String isLoop = jsonObject.optString("isloop");
            String sptNo = jsonObject.optString("sptno");
            String pnoper = jsonObject.optString("pnoper");
            String fakeNum = jsonObject.optString("fakenum");
            String biz = jsonObject.optString("biz");
            String finalPk = jsonObject.optString("intact_ext", "");
            String rArea = jsonObject.optString("r_area");

            params.put("zoomai", iszoomai);
            params.put("wint", isswin);
            params.put("thmid", thmid);
            params.put("abtest", abtest);
            params.put("grpid", grpid);
            params.put("prtype", prtype);
            params.put("citime", citime);
            params.put("svit", sVit);
            params.put("r_switch", rSwitch);
            params.put("clipid", clipid);
            params.put("hwt", hwt);
            params.put("wifimac", wifiMac);
            params.put("cmadcnt", cmAdCnt);
            params.put("cmadtm", cmAdTm);
            params.put("codecfm", codecfm);
            params.put("isloop", isLoop);
            params.put("sptno", sptNo);
            params.put("biz", biz);
            params.put("intact_ext", finalPk);

            if (!TextUtils.isEmpty(plyPaget)) {
                params.put("plypaget", plyPaget);
            }
            if (!TextUtils.isEmpty(pnoper)) {
                params.put("pnoper", pnoper);
            }
            if (!TextUtils.isEmpty(fakeNum)) {
                params.put("fakenum", fakeNum);
            }
            if (!TextUtils.isEmpty(rArea)) {
                params.put("r_area", rArea);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Slot 53 has the form "cid,layer:code". For "1001,2:3:5", s2 and ps2 get "1001", s3 and ps3
     * get "2:3", and s4, ps4, spos and pspos get "5". The s-keys are written only while the
     * matching lastS field is empty, and the ps-keys only while vvParams lacks them, whichever map
     * is the target.
     */
    private void putSegmentParams(ConcurrentHashMap<String, String> vv1Param) {
        String segment = paramValues.get(53);
        if (TextUtils.isEmpty(segment)) {
            return;
        }
        String[] segmentInfo = segment.split(",");
        if (segmentInfo.length > 0 && !TextUtils.isEmpty(segmentInfo[0])) {
            if (TextUtils.isEmpty(lastS2))
                vv1Param.put("s2", segmentInfo[0]);//startSegment cid
            if (TextUtils.isEmpty(vvParams.get("ps2")))
                vv1Param.put("ps2", segmentInfo[0]);
        }
        if (segmentInfo.length >= 2 && !TextUtils.isEmpty(segmentInfo[1])) {
            // lastIndexOf splits at the final colon, so colons earlier in the second part stay in
            // the s3 text.
            int index = segmentInfo[1].lastIndexOf(":");
            if (index == -1) {
                // Without a colon the s3, s4 and spos keys are skipped, while s2 and ps2 from the
                // first part are kept.
                return;
            }
            String s3s = segmentInfo[1].substring(0, index);
            if (!TextUtils.isEmpty(s3s)) {
                if (TextUtils.isEmpty(lastS3))
                    vv1Param.put("s3", s3s);
                if (TextUtils.isEmpty(vvParams.get("ps3")))
                    vv1Param.put("ps3", s3s);
            }
            if (index + 1 < segmentInfo[1].length()) {
                String s4s = segmentInfo[1].substring(index + 1);
                if (!TextUtils.isEmpty(s4s)) {
                    if (TextUtils.isEmpty(this.lastS4))
                        vv1Param.put("s4", s4s);
                    if (TextUtils.isEmpty(vvParams.get("ps4")))
                        vv1Param.put("ps4", s4s);
                }
            }
            // spos is the same text as s4, but it is written every time, without the lastS4 or ps4
            // checks; a trailing colon makes it "", so it is skipped.
            String spos = segmentInfo[1].substring(index + 1);//startCode
            if (!TextUtils.isEmpty(spos)) {
                vv1Param.put("spos", spos);
                vv1Param.put("pspos", spos);
            }
        }
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getQosId() {
        return qosId;
    }

    /**
     * Formats the current default-zone offset, daylight saving included. An offset of +19800000 ms
     * is 330 minutes, so hour 5 and minute 30 give "GMT+5:30". An offset of -18000000 ms is -300
     * minutes, so hour 5 and minute 0 give "GMT-5". Math.abs keeps the sign out of the digits.
     */
    public String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance(tz);
        int offset = tz.getOffset(cal.getTimeInMillis());
        int tzt = offset / 1000 / 60;//in minutes
        int hour = Math.abs(tzt / 60);
        int minute = Math.abs(tzt % 60);
        String ret = minute == 0 ? String.valueOf(hour) : (hour + ":" + minute);
        if (offset >= 0) {
            return "GMT+" + ret;
        } else {
            return "GMT-" + ret;
        }
    }

    public String getV2Id() {
        return v2Id;
    }

    /**
     * Returns the live map, so callers see and can change later builds.
     */
    public ConcurrentHashMap<String, String> getVvParams() {
        return vvParams;
    }

    public ConcurrentHashMap<String, String> getVv2NewParams() {
        return vv2NewParams;
    }

    public String getVvId() {
        return vvId;
    }

    @Override
    public String toString() {
        return "VV{@" + Integer.toHexString(hashCode()) + "}";
    }

    /**
     * Read-modify-write of the slot 83 JSON: parses the current text, or starts a new object if
     * empty, puts the pair and stores the result. For example, putting wifimac "m" into
     * {"hwt":"1"} gives {"hwt":"1","wifimac":"m"}. On a JSONException the slot is left unchanged.
     */
    void putPlayerInfo(String key, String value) {
        String playerInfoHashMap = paramValues.get(83);
        JSONObject jsonObject = null;
        try {
            if (TextUtils.isEmpty(playerInfoHashMap)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(playerInfoHashMap);
            }
            jsonObject.put(key, value);
            paramValues.put(83, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty values are ignored, so a slot cannot be reset to "" through this method.
     */
    void setParam(int key, @NonNull String param) {
        if (!TextUtils.isEmpty(param)) {
            paramValues.put(key, param);
        }
    }

    /**
     * Returns the live slot map, not a copy.
     */
    ConcurrentHashMap<Integer, String> getParamMap() {
        return paramValues;
    }

    /**
     * Adds to the number in a slot under the instance lock, so concurrent adds are not lost. A
     * slot holding "120" plus 30 becomes "150"; a missing or empty slot counts as 0, and a value
     * StringUtils.toLong cannot parse uses its 0 fallback.
     */
    void addLongParam(int key, long param) {
        synchronized (this) {
            String originValueStr = paramValues.get(key);
            long originLongValue = 0L;
            if (!TextUtils.isEmpty(originValueStr)) {
                originLongValue = StringUtils.toLong(originValueStr, 0L);
            }
            paramValues.put(key, "" + (originLongValue + param));
        }
    }

    /**
     * Concatenates text onto the current slot value under the same instance lock as addLongParam.
     */
    void appendParam(int key, String param) {
        synchronized (this) {
            String originValue = paramValues.get(key);
            originValue += param;
            paramValues.put(key, originValue);
        }
    }

    /**
     * Returns "" for a slot that was never set.
     */
    String getParam(int key) {
        String p = paramValues.get(key);
        if (p == null) {
            p = "";
        }
        return p;
    }

    /**
     * Writes to both the VV2 map and the base params; value must be non-null because
     * ConcurrentHashMap rejects null values.
     */
    public void putParam(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            vvParams.put(key, value);
            baseParams.put(key, value);
        }
    }

    /**
     * update vv2 new param value, ignored when key or value is empty
     */
    public void updateVv2Param(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        DebugLog.d("PLAY_SDK_VV", "updateVV2NewData key: ", key, " from ", vv2NewParams.get(key), " to ", value);
        vv2NewParams.put(key, value);
    }

    public void putCustomParam(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            customParams.put(key, value);
        }
    }

    /**
     * Returns "" for an empty key, and null when the key has no entry.
     */
    public String getCustomParam(String key) {
        if (customParams == null || TextUtils.isEmpty(key)) {
            return "";
        }
        return customParams.get(key);
    }

    /**
     * 与updateVv2Param区别: 允许空字符串值
     */
    public void updateVv2Value(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            DebugLog.d("PLAY_SDK_VV", "updateVV2NewData key: ", key, " from ", vv2NewParams.get(key), " to ", value);
            vv2NewParams.put(key, value);
        }
    }

    @NonNull
    String getGlobalParam(String key) {
        String value = globalParams.get(key);
        return value == null ? "" : value;
    }

    /**
     * Returns "" when the VV2 map has no entry for the key.
     */
    String getVvParam(String key) {
        String value = vvParams.get(key);
        return value == null ? "" : value;
    }

    /**
     * Merges the given JSON into the JSON text of a slot, stringifying each value with + "".
     * Original {"a":"1"} merged with {"a":2,"b":true} gives {"a":"2","b":"true"}; a nested object
     * is stored as its JSON text. Empty input does nothing, and a parse error leaves the slot
     * unchanged.
     */
    void mergeJsonParam(int key, String playerInfoJson) {
        try {
            if (TextUtils.isEmpty(playerInfoJson)) return;
            String original = paramValues.get(key);
            JSONObject newJsonObj = new JSONObject(playerInfoJson);
            Iterator<String> newIterator = newJsonObj.keys();
            if (newIterator == null) return;
            JSONObject originJsonObj;
            if (TextUtils.isEmpty(original)) {
                originJsonObj = new JSONObject();
            } else {
                originJsonObj = new JSONObject(original);
            }
            while (newIterator.hasNext()) {
                String key1 = newIterator.next();
                Object value1 = newJsonObj.opt(key1);
                String value = value1 + "";
                originJsonObj.put(key1, value);
            }
            String valueAfterPut = originJsonObj.toString();
            paramValues.put(key, valueAfterPut);
        } catch (JSONException e) {
            if (PlayerLog.isDebug()) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Splits slot 8 ("re,vre") into "re" and "vre". "X,null" sets only re to "X", and "null,null"
     * sets neither. An empty or missing slot, as before initPlayerInfo, writes both as "".
     */
    private void putReVre(ConcurrentHashMap<String, String> vvParams) {
        String vre = paramValues.get(8);
        if (TextUtils.isEmpty(vre)) {
            vvParams.put("vre", "");
            vvParams.put("re", "");
            return;
        }
        String[] params = vre.split(",");
        if (!params[0].equals("null")) {
            vvParams.put("re", params[0]);
        }
        if (params.length > 1 && !params[1].equals("null")) {
            vvParams.put("vre", params[1]);
        }
    }

    /**
     * Copies only entries with a non-empty key and value, overwriting same-named keys already in
     * the target.
     */
    private void putGlobalParams(ConcurrentHashMap<String, String> vvParams) {
        if (this.globalParams != null) {
            for (Map.Entry<String, String> entry : globalParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    vvParams.put(key, value);
                }
            }
        }
    }


    /**
     * Runs last in buildVv2NewParams, so a custom param overrides any key built before it,
     * inittype and inistype included.
     */
    private void putCustomParams(ConcurrentHashMap<String, String> vv2NewParams) {
        if (this.customParams.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : customParams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                vv2NewParams.put(key, value);
            }
        }
    }

    /**
     * Skips entries with an empty key or value; called only from buildPlayErrorParams, after its
     * fixed keys, so an extra param can override them.
     */
    private void putExtraNewParams(ConcurrentHashMap<String, String> vv2NewParams) {
        if (this.extraNewParams != null) {
            for (Map.Entry<String, String> entry : extraNewParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    vv2NewParams.put(key, value);
                }
            }
        }
    }

    /**
     * clt carries the client version from slot 16 only when the client type in slot 15 is "27";
     * otherwise it is "".
     */
    private void putClt(ConcurrentHashMap<String, String> param) {
        String clientType = paramValues.get(15);
        if (clientType.equals("27")) {
            param.put("clt", paramValues.get(16));
        } else {
            param.put("clt", "");
        }
    }

    /**
     * Fills the field baseParams, so entries persist across calls. The containsKey guards avoid
     * null gets for slots that may not be set yet. Slot 59 is written as both duby and dolbyh. The
     * helpers run before the global params, which are merged last and so take precedence.
     */
    private ConcurrentHashMap<String, String> buildBaseParams() {
        if (paramValues.containsKey(13)) {
            baseParams.put("v", paramValues.get(13));
        }
        if (paramValues.containsKey(63)) {
            baseParams.put("de", paramValues.get(63));
        }
        if (paramValues.containsKey(17)) {
            baseParams.put("c1", paramValues.get(17));
        }
        if (paramValues.containsKey(14)) {
            baseParams.put("r", paramValues.get(14));
        }
        if (vvParams.containsKey("ve")) {
            baseParams.put("ve", vvParams.get("ve"));
        }

        // A user with no VIP types is reported as "-1".
        String allVipTypes = PlayerPassportUtils.getAllVipTypes();
        if (TextUtils.isEmpty(allVipTypes)) {
            baseParams.put("hu", "-1");
        } else {
            baseParams.put("hu", allVipTypes);
        }

        if (paramValues.containsKey(57)) {
            baseParams.put("isdm", paramValues.get(57));
        }
        if (paramValues.containsKey(59)) {
            baseParams.put("duby", paramValues.get(59));
        }
        if (paramValues.containsKey(26)) {
            baseParams.put("ra", paramValues.get(26));
        }
        if (paramValues.containsKey(58)) {
            baseParams.put("ispre", paramValues.get(58));
        }
        if (paramValues.containsKey(81)) {
            baseParams.put("isdcdu", paramValues.get(81));
        }
        if (paramValues.containsKey(70)) {
            baseParams.put("fan", paramValues.get(70));
        }
        if (paramValues.containsKey(62)) {
            baseParams.put("grayv", paramValues.get(62));
        }
        if (paramValues.containsKey(3)) {
            baseParams.put("play_t", paramValues.get(3));
        }
        if (paramValues.containsKey(85)) {//广告创意id
            baseParams.put("adcrid", paramValues.get(85));
        }
        if (paramValues.containsKey(82)) {//是否自动停留 1是 0否
            baseParams.put("stauto", paramValues.get(82));
        }
        if (paramValues.containsKey(59)) {//是否杜比视界 1是 0否
            baseParams.put("dolbyh", paramValues.get(59));
        }
        putClt(baseParams);
        putVvExtraParams(baseParams);
        putSegmentParams(baseParams);
        putReVre(baseParams);
        if (paramValues.containsKey(84)) {
            baseParams.put("adplt", paramValues.get(84));
        }
        if (paramValues.containsKey(33)) {
            baseParams.put("fatherid", paramValues.get(33));//父tv id
        }
        if (paramValues.containsKey(78)) {
            baseParams.put("isot", paramValues.get(78));//1->看过完整视频 0->没看过
        }
        if (paramValues.containsKey(77)) {
            baseParams.put("speed", paramValues.get(77));//倍速
        }
        if (paramValues.containsKey(71)) {
            baseParams.put("upid", paramValues.get(71));//upid
        }
        if (paramValues.containsKey(10)) {
            baseParams.put("ntwk", paramValues.get(10));//网络类型
        }

        putGlobalParams(baseParams);
        return baseParams;
    }

    /**
     * Refreshes the VV2 map in place. Several slots are copied with plain get calls, so
     * initPlayerInfo must have run first; a missing slot would make put throw
     * NullPointerException. putVvExtraParams runs before putSegmentParams so that s2/s3/s4 from
     * the slot 61 JSON set lastS2..lastS4 and take priority over the segment values.
     */
    ConcurrentHashMap<String, String> buildVv2Params(String source) {
        vvParams.put("c1", paramValues.get(17));
        vvParams.put("r", paramValues.get(14));
        vvParams.put("de", paramValues.get(63));
        String sid = BuiltinParameters.sid(paramValues.get(63));
        vvParams.put("sid", sid);

        // tagemode is "2" when FeatureConfigHolder reports rotated, taking priority over teens
        // mode; otherwise it is "1" in teens mode and "0" otherwise.
        String isOpenSandBox = PlayerEnvironmentHelper.isSandboxEnabled() ? "1" : "0";
        String tagemode;
        if (FeatureConfigHolder.isRotated()) {
            tagemode = "2";
        } else {
            tagemode = PlayDurationRecord.isTeensMode() ? "1" : "0";
        }
        vvParams.put("tagemode", tagemode);
        vvParams.put("minimode", isOpenSandBox);//是否开启沙盒模式 1：是/0：否
        vvParams.put("v", paramValues.get(13));
        // Watch time in ms from slot 25; an empty slot is reported as "0".
        String playtTime = paramValues.get(25);
        long playtTimeL = 0;
        if (!TextUtils.isEmpty(playtTime)) {
            playtTimeL = Long.parseLong(playtTime);
        }
        vvParams.put("pt", String.valueOf(playtTimeL));//观看时长
        String allVipTypes = PlayerPassportUtils.getAllVipTypes();
        if (TextUtils.isEmpty(allVipTypes)) {
            vvParams.put("hu", "-1");
        } else {
            vvParams.put("hu", allVipTypes);
        }
        vvParams.put("isdm", paramValues.get(57));
        putClt(vvParams);
        putVvExtraParams(vvParams);
        putSegmentParams(vvParams);
        vvParams.put("tm", paramValues.get(43));//发起/起播 ts（毫秒）
        vvParams.put("ispre", paramValues.get(58));//提前播放 0:否，1:是
        vvParams.put("utype", paramValues.get(41));
        vvParams.put("fan", paramValues.get(70));
        vvParams.put("grayv", paramValues.get(62));//灰度版本号
        vvParams.put("play_t", paramValues.get(3));
        vvParams.put("dolbyh", paramValues.get(59));//是否杜比视界 1是 0否
        putReVre(vvParams);
        vvParams.put("fatherid", paramValues.get(33));//父tv id
        vvParams.put("stauto", paramValues.get(82));//是否自动停留 1是 0否
        putPlayerInfoParams(vvParams);
        vvParams.put("adplt", paramValues.get(84));
        vvParams.put("isot", paramValues.get(78));//1->看过完整视频 0->没看过
        vvParams.put("upid", paramValues.get(71));//upid
        vvParams.put("isdcdu", paramValues.get(81));//是否断点下载,如果是，则传1,没有则传0
        vvParams.put("isvideo2", paramValues.get(22));//当前视频是否是vv2视频，1表示是，0表示否
        vvParams.put("adcrid", paramValues.get(85));//广告创意id
        vvParams.put("eptm", paramValues.get(73));//耳机状态
        vvParams.put("vrtm", paramValues.get(76));//起播缓冲次数
        vvParams.put("speed", paramValues.get(77));//倍速
        vvParams.put("qyidv2", paramValues.get(67));
        vvParams.put("ntwk", paramValues.get(10));//网络类型
        vvParams.put("ol_stauth", PlayerSettingsUtils.getOnlineStateCode());
        // Global params go last, so they can override any key built above.
        putGlobalParams(vvParams);
        printParams("print VV2 param, source= ", source, vvParams);
        return vvParams;
    }

    /**
     * Fills the play-start map in place; fan, adplt, adcrid and speed are guarded by containsKey,
     * while upid, eptm, fatherid, grayv, isdcdu, isdm, isot and utype come from slots seeded at
     * construction or by initPlayerInfo.
     */
    ConcurrentHashMap<String, String> buildPlayStartParams(String source) {
        if (paramValues.containsKey(85)) {
            //广告创意id
            playStartParams.put("adcrid", paramValues.get(85));
        }
        if (paramValues.containsKey(84)) {
            playStartParams.put("adplt", paramValues.get(84));
        }
        if (paramValues.containsKey(70)) {
            playStartParams.put("fan", paramValues.get(70));
        }
        playStartParams.put("upid", paramValues.get(71));//upid
        playStartParams.put("eptm", paramValues.get(73));//耳机状态

        putClt(playStartParams);
        putVvExtraParams(playStartParams);
        putSegmentParams(playStartParams);
        putPlayerInfoParams(playStartParams);

        playStartParams.put("fatherid", paramValues.get(33));//父tv id
        playStartParams.put("grayv", paramValues.get(62));//灰度版本号
        String allVipTypes = PlayerPassportUtils.getAllVipTypes();
        if (TextUtils.isEmpty(allVipTypes)) {
            playStartParams.put("hu", "-1");
        } else {
            playStartParams.put("hu", allVipTypes);
        }
        playStartParams.put("isdcdu", paramValues.get(81));//是否断点下载
        playStartParams.put("isdm", paramValues.get(57));//1为杜比模式
        playStartParams.put("isot", paramValues.get(78));//1->看过完整视频 0
        putReVre(playStartParams);
        playStartParams.put("utype", paramValues.get(41));
        String sid = BuiltinParameters.sid(paramValues.get(63));
        playStartParams.put("sid", sid);
        if (paramValues.containsKey(77)) {
            playStartParams.put("speed", paramValues.get(77));//倍速
        }
        putGlobalParams(playStartParams);
        if (PlayerLog.isDebug()) {
            printParams("print play start param, source= ", source, playStartParams);
        }
        return playStartParams;
    }


    //解析key 61中的json扩展参数
    private void putVvExtraParams(ConcurrentHashMap<String, String> param) {
        String vvExtra = paramValues.get(61);
        if (TextUtils.isEmpty(vvExtra)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(vvExtra);
            String isshortv = jsonObject.optString("isshortv");
            String preview = jsonObject.optString("preview");
            String iscache = jsonObject.optString("iscache");
            String ps2 = jsonObject.optString("ps2");
            String ps3 = jsonObject.optString("ps3");
            String ps4 = jsonObject.optString("ps4");
            String s2 = jsonObject.optString("s2");
            String s3 = jsonObject.optString("s3");
            String s4 = jsonObject.optString("s4");
            String u2 = jsonObject.optString("u2");
            String pu2 = jsonObject.optString("pu2");
            String smu = jsonObject.optString("smu");
            String iqid = jsonObject.optString("iqid2");
            String biqid = jsonObject.optString("biqid2");
            String unionid = jsonObject.optString("unionid2");
            String replay = jsonObject.optString("replay");
            String endtp = jsonObject.optString("endtp");
            String reltyp = jsonObject.optString("reltyp");
            String playerType = jsonObject.optString("playerType");
            // vvauto defaults to "2" when the JSON has no such key.
            String vvauto = jsonObject.optString("vvauto", "2");
            String e = jsonObject.optString("e");
            String r_originl = jsonObject.optString("r_originl");
            // The JSON's rtype is written under the report key "stype", and r_bkt under "bkt".
            String rtype = jsonObject.optString("rtype");
            String bkt = jsonObject.optString("r_bkt");
            param.put("stype", rtype);
            if (TextUtils.isEmpty(param.get("isshortv")))
                param.put("isshortv", isshortv);
            param.put("preview", preview);
            param.put("iscahe", iscache);
            if (!TextUtils.isEmpty(ps2)) {
                param.put("ps2", ps2);
            }
            if (!TextUtils.isEmpty(ps3)) {
                param.put("ps3", ps3);
            }
            if (!TextUtils.isEmpty(ps4)) {
                param.put("ps4", ps4);
            }
            if (!TextUtils.isEmpty(s2)) {
                param.put("s2", s2);
                lastS2 = s2;
            }
            if (!TextUtils.isEmpty(s3)) {
                param.put("s3", s3);
                lastS3 = s3;
            }
            if (!TextUtils.isEmpty(s4)) {
                param.put("s4", s4);
                lastS4 = s4;
            }
            param.put("u2", u2);//可以为空
            if (TextUtils.isEmpty(vvParams.get("pu2")))
                param.put("pu2", pu2);
            param.put("smu", smu);
            param.put("iqid2", iqid);
            param.put("biqid2", biqid);
            param.put("unionid2", unionid);
            if (TextUtils.isEmpty(vvParams.get("replay")))
                param.put("replay", replay);
            if (!TextUtils.isEmpty(endtp)) {
                param.put("endtp", endtp);
            }
            param.put("reltyp", reltyp);
            param.put("plyert", playerType);
            if (TextUtils.isEmpty(vvParams.get("vvauto")))
                param.put("vvauto", vvauto);
            if (TextUtils.isEmpty(vvParams.get("e")))
                param.put("e", e);
            param.put("r_originl", r_originl);
            if (TextUtils.isEmpty(vvParams.get("bkt")))
                param.put("bkt", bkt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call copies the base params into the stuck map and clears the flag; later calls
     * reuse those entries, so slot changes after the first stuck report do not reach it. Each call
     * then overwrites stime and tm with the given start and end times.
     */
    ConcurrentHashMap<String, String> buildPlayerStuckParams(String source, long startTime, long endTime) {
        if (needBuildStuckParams) {
            ConcurrentHashMap<String, String> baseVvParams = buildBaseParams();
            if (baseVvParams != null) {
                for (Map.Entry<String, String> param : baseVvParams.entrySet()) {
                    playerStuckParams.put(param.getKey(), param.getValue());
                }
            }
            needBuildStuckParams = false;
        }

        playerStuckParams.put("stime", String.valueOf(startTime));
        playerStuckParams.put("tm", String.valueOf(endTime));
        if (PlayerLog.isDebug()) {
            printParams("print playerstuck param, source= ", source, playerStuckParams);
        }
        return playerStuckParams;
    }

    /**
     * Builds a new map on each call, unlike the other builders. The s- and ps-keys come from the
     * VV2 map, so they hold whatever the last buildVv2Params wrote. "ve" is set in the VV2 map by
     * initPlayerInfo and must be present, since ConcurrentHashMap rejects null values.
     */
    public ConcurrentHashMap<String, String> buildPlayErrorParams(String source) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("ve", vvParams.get("ve"));//播放器版本号
        params.put("de", paramValues.get(63));
        params.put("player", paramValues.get(35));//播放器内核
        params.put("ec", paramValues.get(49));//播放时，客户端上报的错误码

        params.put("loadtm", paramValues.get(23));//加载耗时
        params.put("adreqtm", paramValues.get(20));//策略返回时延
        params.put("skldtm", paramValues.get(54));//播放器内核耗时
        params.put("nldtms", paramValues.get(55));//内核收回资源耗时（毫秒）

        String s2 = vvParams.get("s2");
        if (StringUtils.isNotEmpty(s2)) {
            params.put("s2", s2);
        }
        String s3 = vvParams.get("s3");
        if (StringUtils.isNotEmpty(s3)) {
            params.put("s3", s3);
        }
        String s4 = vvParams.get("s4");
        if (StringUtils.isNotEmpty(s4)) {
            params.put("s4", s4);
        }
        String ps2 = vvParams.get("ps2");
        if (StringUtils.isNotEmpty(ps2)) {
            params.put("ps2", ps2);
        }
        String ps3 = vvParams.get("ps3");
        if (StringUtils.isNotEmpty(ps3)) {
            params.put("ps3", ps3);
        }
        String ps4 = vvParams.get("ps4");
        if (StringUtils.isNotEmpty(ps4)) {
            params.put("ps4", ps4);
        }

        // The native lookup runs only until it returns a non-empty platform; cpu is left out of
        // the report while it is empty.
        if (TextUtils.isEmpty(cpuPlatform)) {
            cpuPlatform = getCpuPlatform();
        }
        if (!TextUtils.isEmpty(cpuPlatform)) {
            params.put("cpu", cpuPlatform);
        }
        params.put("core_num", "" + CoreReferenceMonitor.getBigCoreCount());
        // Device level maps to "2" for BAD, "1" for LOW, and "0" otherwise, with BAD checked
        // first.
        params.put("v_lowdev",
                DeviceUtil.isLevel(QyContext.getAppContext(), DeviceUtil.LEVEL.BAD) ? "2"
                : DeviceUtil.isLevel(QyContext.getAppContext(), DeviceUtil.LEVEL.LOW) ? "1" : "0");//0 : 高配； 1：普通配； 2：低配

        boolean isNetSensitive = !TrafficInfoHelper.isTrafficFree();
        // Reported in inverted form: traffic-free gives "1" and otherwise "0".
        params.put("is_net_sens", isNetSensitive ? "0" : "1");//1：不敏感0：敏感

        String playerInfoHashMap = paramValues.get(83);
        if (!TextUtils.isEmpty(playerInfoHashMap)) {
            try {
                JSONObject jsonObject = new JSONObject(playerInfoHashMap);
                // adtl comes from the "adtm" field of the slot 83 JSON, defaulting to ""; it is
                // omitted entirely when slot 83 is empty or cannot be parsed.
                params.put("adtl", jsonObject.optString("adtm", ""));//广告总时长
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        params.put("full_core_logic", "V2");

        putExtraNewParams(params);
        if (PlayerLog.isDebug()) {
            printParams("print play error param, source= ", source, params);
        }

        return params;
    }

    /**
     * Refreshes the new VV2 map in place. Most slot values go through updateVv2Param, which skips
     * empty values, so a slot holding "" leaves the earlier entry in place instead of clearing it.
     * pt from slot 25 is written directly, and an empty slot gives "0".
     */
    public ConcurrentHashMap<String, String> buildVv2NewParams(String source) {
        String playTime = paramValues.get(25);
        long playTimeL = 0;
        if (!TextUtils.isEmpty(playTime)) {
            playTimeL = Long.parseLong(playTime);
        }
        vv2NewParams.put("pt", String.valueOf(playTimeL));
        String teemMode;
        if (FeatureConfigHolder.isRotated()) {
            teemMode = "2";
        } else if (PlayDurationRecord.isTeensMode()) {
            teemMode = "1";
        } else {
            teemMode = "0";
        }
        updateVv2Param("tagemode", teemMode);//是否开启青少年模式
        updateVv2Param("isdm", paramValues.get(57));
        // Type params run before the segment defaults, so ps2/ps3/ps4 from the slot 61 JSON win
        // and the slot 53 values fill only the gaps.
        putPlayerTypeParams(vv2NewParams);
        putSegmentDefaults(vv2NewParams);
        updateVv2Param("ispre", paramValues.get(58));
        updateVv2Param("utype", paramValues.get(41));
        updateVv2Param("play_t", paramValues.get(3));
        updateVv2Param("dolbyh", paramValues.get(59));
        updateVv2Param("stauto", paramValues.get(82));
        putPlayerInfoBasic(vv2NewParams);
        updateVv2Param("isot", paramValues.get(78));
        updateVv2Param("isdcdu", paramValues.get(81));
        updateVv2Param("isvideo2", paramValues.get(22));
        updateVv2Param("eptm", paramValues.get(73));
        updateVv2Param("vrtm", paramValues.get(76));
        updateVv2Param("ol_stauth", PlayerSettingsUtils.getOnlineStateCode());
        updateVv2Param("speed", paramValues.get(77));

        // The init types are read from the context again on each build, so the values from
        // construction are refreshed.
        String initSubType = QyContext.getInitSubType();
        if (TextUtils.isEmpty(initSubType)) {
            vv2NewParams.put("inistype", "");
        } else {
            vv2NewParams.put("inistype", initSubType);
        }
        vv2NewParams.put("inittype", "" + QyContext.getInitType());
        putCustomParams(vv2NewParams);
        if (PlayerLog.isDebug()) {
            printParams("BeatTimeController print VVNew param ", source, vv2NewParams);
        }
        return vv2NewParams;
    }

    /**
     * Copies ps2/ps3/ps4 from the slot 61 JSON when non-empty, and always writes vvauto (default
     * "2") and plyert. A parse error writes nothing.
     */
    private void putPlayerTypeParams(ConcurrentHashMap<String, String> vv2NewParams) {
        String playerTypeHashMap = paramValues.get(61);
        if (TextUtils.isEmpty(playerTypeHashMap)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(playerTypeHashMap);
            String ps2 = jsonObject.optString("ps2");
            String ps3 = jsonObject.optString("ps3");
            String ps4 = jsonObject.optString("ps4");
            String playerType = jsonObject.optString("playerType");
            String vvauto = jsonObject.optString("vvauto", "2");
            if (!TextUtils.isEmpty(ps2)) {
                vv2NewParams.put("ps2", ps2);
            }
            if (!TextUtils.isEmpty(ps3)) {
                vv2NewParams.put("ps3", ps3);
            }
            if (!TextUtils.isEmpty(ps4)) {
                vv2NewParams.put("ps4", ps4);
            }
            vv2NewParams.put("vvauto", vvauto);
            vv2NewParams.put("plyert", playerType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A smaller subset of the slot 83 fields than putPlayerInfoParams, with iszoomai renamed to
     * zoomai; pnoper and fakenum are written only when non-empty, and svit defaults to "0".
     */
    private void putPlayerInfoBasic(ConcurrentHashMap<String, String> vv2NewParams) {
        String playerInfoHashMap = paramValues.get(83);
        if (TextUtils.isEmpty(playerInfoHashMap)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(playerInfoHashMap);
            String zoomai = jsonObject.optString("iszoomai");
            String grpid = jsonObject.optString("grpid");
            String prType = jsonObject.optString("prtype");
            String clipId = jsonObject.optString("clipid");
            String codecFm = jsonObject.optString("codecfm");
            String pnOper = jsonObject.optString("pnoper");
            String fakeNum = jsonObject.optString("fakenum");
            String sVit = jsonObject.optString("svit", "0");

            vv2NewParams.put("zoomai", zoomai);
            vv2NewParams.put("grpid", grpid);
            vv2NewParams.put("prtype", prType);
            vv2NewParams.put("clipid", clipId);
            vv2NewParams.put("codecfm", codecFm);
            vv2NewParams.put("svit", sVit);

            if (!TextUtils.isEmpty(pnOper)) {
                vv2NewParams.put("pnoper", pnOper);
            }
            if (!TextUtils.isEmpty(fakeNum)) {
                vv2NewParams.put("fakenum", fakeNum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes a copy of the slot map, so the listener's map does not change with later updates.
     */
    public void notifyListener() {
        if (paramValues != null && listener != null) {
            ConcurrentHashMap<Integer, String> concurrentHashMap = new ConcurrentHashMap<>();
            concurrentHashMap.putAll(paramValues);
            listener.onIntMap(concurrentHashMap);
        }
    }

    public void setListener(BigCorePingbackListener listener) {
        this.listener = listener;
    }

    /**
     * Sends one pair wrapped in a new map; key and value must be non-null because
     * ConcurrentHashMap rejects null.
     */
    public void reportParam(String key, String value) {
        if (listener != null) {
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
            params.put(key, value);
            listener.onStringMap(params);
        }
    }

    /**
     * Writes one line of "key: value; " pairs in the map's iteration order, logged at error level
     * under the PLAY_SDK_VV tag.
     */
    private void printParams(String prefix, String source, ConcurrentHashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(source);
        sb.append(". ");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key);
            sb.append(": ");
            sb.append(value);
            sb.append("; ");
        }
        PlayerLog.logError("PLAY_SDK_VV", sb.toString());
    }

    /**
     * Fills ps2/ps3/ps4 from slot 53 only where the target has no value yet, using the same
     * "cid,layer:code" split as putSegmentParams. Unlike that method, it writes no s-keys or spos.
     */
    private void putSegmentDefaults(ConcurrentHashMap<String, String> vv2NewParams) {
        String segment = paramValues.get(53);
        if (TextUtils.isEmpty(segment)) {
            return;
        }
        String[] segmentInfo = segment.split(",");
        if (segmentInfo.length > 0 && !TextUtils.isEmpty(segmentInfo[0])) {
            if (TextUtils.isEmpty(vv2NewParams.get("ps2"))) {
                vv2NewParams.put("ps2", segmentInfo[0]);
            }
        }
        if (segmentInfo.length >= 2 && !TextUtils.isEmpty(segmentInfo[1])) {
            int index = segmentInfo[1].lastIndexOf(":");
            if (index == -1) {
                return;
            }
            String s3s = segmentInfo[1].substring(0, index);
            if (!TextUtils.isEmpty(s3s) && TextUtils.isEmpty(vv2NewParams.get("ps3"))) {
                vv2NewParams.put("ps3", s3s);
            }
            if (index + 1 < segmentInfo[1].length()) {
                String s4s = segmentInfo[1].substring(index + 1);
                if (!TextUtils.isEmpty(s4s) && TextUtils.isEmpty(vv2NewParams.get("ps4"))) {
                    vv2NewParams.put("ps4", s4s);
                }
            }
        }

    }

    void ignore(String value) {
    }
}
