/*
 * Gathers this device's decoder capabilities and CPU details and uploads them once per call.
 * collectMediaCodecInfo records a preference value, then builds a request body through
 * collectMediaCodecInfos and sends it through the player request manager with callbacks that only
 * log. Building the body walks the platform codec list into JSON and appends each kept decoder's
 * name and capabilities to mCodecInfoArray; setCpuInfo then fills mCpuInfoStr, and calculateMd5
 * hashes both together with the device model. Both fields live on the instance, so this order
 * matters, and repeated calls on one object keep appending.
 */
package org.velreren.android.coreplayer.codecInfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;
import android.util.Range;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.player.nativemediaplayer.CpuInfos;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecore.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class MediaCodecInfoCollection
{
    private static final String EQ = "=";
    private static final String AND = "&";
    private static final String USER_AGENT = "ua";
    private static final String MD5 = "md5";
    private static final String APP_VERSION = "version";
    private static final String LENGTH = "length";
    private static final String MEDIA_CODEC_INFO = "result";
    public static final String TAG = "MediaCodecInfoCollection";
    public static final String COLLECTED_MEDIA_CODEC_INFO_UPDATE = "collected_media_codec_info_update";
    public static final int COLLECTED_MEDIA_CODEC_INFO_UPDATE_VAL = 4;

    /**
     * Set by setCpuInfo; before that, calculateMd5 would append the text null.
     */
    private String mCpuInfoStr = null;
    /**
     * Accumulates decoder names and capability JSON for the checksum. It is never cleared, and
     * calculateMd5 appends to it as well.
     */
    private StringBuilder mCodecInfoArray = new StringBuilder();

    public void collectMediaCodecInfo(Context context) {
        // Stored before the upload starts, so it is written whether or not the request later
        // succeeds.
        SharedPreferencesFactory.set(context, COLLECTED_MEDIA_CODEC_INFO_UPDATE, COLLECTED_MEDIA_CODEC_INFO_UPDATE_VAL);
        doGetRequest(new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int requestId, Object jsonData) {
                if (PlayerLog.isDebug()) {
                    PlayerLog.debug(TAG, new Object[]{"Upload success code : ", Integer.valueOf(requestId)});
                }
            }

            @Override
            public void onFail(int requestId, Object error) {
                if (PlayerLog.isDebug()) {
                    PlayerLog.logError(TAG, new Object[]{"Upload fail code :", Integer.valueOf(requestId)});
                }
            }
        }, context);
    }

    private void doGetRequest(IPlayerRequestCallBack callBack, Context context) {
        MediaCodecCollectionTask task = new MediaCodecCollectionTask();
        // The body is the key=value text from collectMediaCodecInfos, sent under a JSON content
        // type.
        task.setGenericType(String.class);
        task.setBodyContentType("application/json");
        task.setJsonBody(collectMediaCodecInfos(context));
        // Sent with the global app context rather than the caller's context.
        PlayerRequestManager.sendRequest(PlayerGlobals.appContext, task, callBack);
    }

    /**
     * Builds ua=<model>&version=<client version>&result=<codec JSON>&md5=<hash>&length=<result
     * length>. Only the model passes through StringUtils.encode; the codec JSON is appended as it
     * is.
     */
    private String collectMediaCodecInfos(Context context) {

        StringBuilder sb = new StringBuilder(USER_AGENT);
        sb.append(EQ).append(StringUtils.encode(DeviceUtil.getDeviceModel()));
        String collectedCodecInfo;
        // A JSON or argument failure while probing codecs leaves result empty and length 0, but
        // the upload still goes ahead.
        try {
            collectedCodecInfo = getSupportedCodecInfo();
        } catch (JSONException e) {
            collectedCodecInfo = "";
            PlayerLog.logError(TAG, e.getMessage());
        } catch (IllegalArgumentException e2) {
            collectedCodecInfo = "";
            PlayerLog.logError(TAG, e2.getMessage());
        }
        // Must run after getSupportedCodecInfo and before calculateMd5, since the hash covers both
        // mCodecInfoArray and mCpuInfoStr.
        setCpuInfo();
        String md5 = calculateMd5();
        sb.append(AND).append(APP_VERSION).append(EQ).append(QyContext.getClientVersion(context));
        sb.append(AND).append(MEDIA_CODEC_INFO).append(EQ).append(collectedCodecInfo);
        sb.append(AND).append(MD5).append(EQ).append(md5);
        // length counts the characters of the result JSON string, not of the whole body.
        sb.append(AND).append(LENGTH).append(EQ).append(collectedCodecInfo.length());
        String content = sb.toString();
        if (PlayerLog.isDebug()) {
            PlayerLog.debug(TAG, new Object[]{"codec info length = ", content, " md5 = ", md5});
        }
        return content;
    }

    /**
     * Returns an object with cpuInfo and codeInfo, where each codeInfo entry pairs a decoder name
     * with its supportType array; encoders are skipped.
     */
    private String getSupportedCodecInfo() throws JSONException, IllegalArgumentException {
        JSONObject supportedCodecInfoJson = new JSONObject();
        JSONArray codecInfoArrayJson = new JSONArray();
        // API 21 and later read the full codec list, API 19 and 20 use the indexed calls in the
        // else branch, and below 19 neither loop runs, so codeInfo stays empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (MediaCodecInfo codecInfo : new MediaCodecList(1).getCodecInfos()) {
                    if (!codecInfo.isEncoder()) {
                        JSONObject eachCodecInfoJson = new JSONObject();
                        JSONArray supportedCodecCapabilities = collectSupportCodecInfo(codecInfo);
                        if (!TextUtils.isEmpty(supportedCodecCapabilities.toString())) {
                            // An empty JSONArray prints as [] with length 2, so this keeps only
                            // decoders that have at least one capability entry.
                            if (supportedCodecCapabilities.toString().length() >= 3) {
                                eachCodecInfoJson.put("name", codecInfo.getName());
                                eachCodecInfoJson.put("supportType", supportedCodecCapabilities);
                                codecInfoArrayJson.put(eachCodecInfoJson);
                                // The same text feeds the checksum, in codec list order.
                                this.mCodecInfoArray.append(codecInfo.getName() + supportedCodecCapabilities.toString());
                            }
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                MediaCodecInfo codecInfo2 = MediaCodecList.getCodecInfoAt(i);
                if (!codecInfo2.isEncoder()) {
                    JSONObject eachCodecInfoJson2 = new JSONObject();
                    JSONArray supportedCodecCapabilities2 = collectSupportCodecInfo(codecInfo2);
                    if (!TextUtils.isEmpty(supportedCodecCapabilities2.toString())) {
                        if (supportedCodecCapabilities2.toString().length() >= 3) {
                            eachCodecInfoJson2.put("name", codecInfo2.getName());
                            eachCodecInfoJson2.put("supportType", supportedCodecCapabilities2);
                            codecInfoArrayJson.put(eachCodecInfoJson2);
                            this.mCodecInfoArray.append(codecInfo2.getName() + supportedCodecCapabilities2.toString());
                        }
                    }
                }
            }
        }
        // CPU details are added after the codec loop, whatever the loop found.
        supportedCodecInfoJson.put("cpuInfo", collectCpuInfo());
        supportedCodecInfoJson.put("codeInfo", codecInfoArrayJson);
        return supportedCodecInfoJson.toString();
    }

    /**
     * Builds the CPU section; a JSONException is printed and the partly filled object is still
     * returned.
     */
    private JSONObject collectCpuInfo() {
        JSONObject cpuInfoJSONObject = new JSONObject();
        try {
            cpuInfoJSONObject.put("cpu_platform", CpuInfos.GetPlatform());
            cpuInfoJSONObject.put("model", DeviceUtil.getDeviceModel());
            cpuInfoJSONObject.put("cpu_abi", Build.CPU_ABI);
            cpuInfoJSONObject.put("hardware", Build.HARDWARE);
            cpuInfoJSONObject.put("cpu_freq", CpuInfos.GetCpuFreq());
            cpuInfoJSONObject.put("cpu_count", CpuInfos.GetCpuCount());
            cpuInfoJSONObject.put("manufacturer", Build.MANUFACTURER);
            cpuInfoJSONObject.put("cpu_ram_size", CpuInfos.GetRamSize());
            cpuInfoJSONObject.put("is_support_neon", CpuInfos.ifSupprotNeon());
            cpuInfoJSONObject.put("is_support_vfp", CpuInfos.ifSupprotVfp());
            // The per-bitness ABI lists exist only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cpuInfoJSONObject.put("supported_32_bit_abis", new JSONArray(Build.SUPPORTED_32_BIT_ABIS));
                cpuInfoJSONObject.put("supported_64_bit_abis", new JSONArray(Build.SUPPORTED_64_BIT_ABIS));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cpuInfoJSONObject;
    }

    /**
     * Concatenates CPU fields without separators, and the result is used only for the checksum.
     * Frequency, count and RAM size appear in the JSON but not here.
     */
    private void setCpuInfo() {
        StringBuilder cpuInfo32or64 = new StringBuilder();
        cpuInfo32or64.append(CpuInfos.GetPlatform());
        cpuInfo32or64.append(Build.CPU_ABI);
        cpuInfo32or64.append(Build.HARDWARE);
        cpuInfo32or64.append(Build.MANUFACTURER);
        cpuInfo32or64.append(CpuInfos.ifSupprotNeon());
        cpuInfo32or64.append(CpuInfos.ifSupprotVfp());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String abi : Build.SUPPORTED_32_BIT_ABIS) {
                cpuInfo32or64.append(abi);
            }
            for (String abi : Build.SUPPORTED_64_BIT_ABIS) {
                cpuInfo32or64.append(abi);
            }
        }
        this.mCpuInfoStr = cpuInfo32or64.toString();
    }

    @TargetApi(16)
    private JSONArray collectSupportCodecInfo(MediaCodecInfo codecInfo) throws JSONException, IllegalArgumentException {
        JSONArray codecJsonArray = new JSONArray();

        for (String type : codecInfo.getSupportedTypes()) {
            JSONObject item = new JSONObject();
            // Any IllegalArgumentException raised here propagates to collectMediaCodecInfos, which
            // then blanks the result.
            CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(type);
            JSONArray codecParams = collectVideoCapabilities(codecInfo.getName(), type, codecCapabilities);

            if (!TextUtils.isEmpty(codecParams.toString())) {
                if (codecParams.toString().length() >= 3) {

                    item.put(type, codecParams);
                    codecJsonArray.put(item);
                }
            }
        }
        return codecJsonArray;
    }

    @TargetApi(16)
    private JSONArray collectVideoCapabilities(String codec, String type, CodecCapabilities codecCapabilities) throws JSONException {
        JSONArray codecParams = new JSONArray();
        // On API 21 and later, one entry gives the upper width and height bounds, so widths up to
        // 1920 and heights up to 1088 give "1920-1088". Older APIs list every profile and level
        // pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecInfo.VideoCapabilities codecCapabilities2 = codecCapabilities.getVideoCapabilities();
            // getVideoCapabilities is null for non-video types, which leaves the array empty so
            // that the caller drops the type.
            if (codecCapabilities2 != null) {
                Range<Integer> widthsRange = codecCapabilities2.getSupportedWidths();
                Range<Integer> heightsRange = codecCapabilities2.getSupportedHeights();
                JSONObject params = new JSONObject();
                params.put("max resolution", "" + widthsRange.getUpper() + "-" + heightsRange.getUpper());
                PlayerLog.info(TAG, new Object[]{"codec: name: ", codec, " type: ", type, " max resolution: ", widthsRange.getUpper(), "-", heightsRange.getUpper()});
                codecParams.put(params);
            }

        } else {
            for (int i = 0; i < codecCapabilities.profileLevels.length; i++) {
                // Keys are inserted profile first, then level; the values are the raw integer
                // constants from the platform.
                Map<String, Object> params2 = new LinkedHashMap<>();
                params2.put("profile", codecCapabilities.profileLevels[i].profile);
                params2.put("level", codecCapabilities.profileLevels[i].level);
                JSONObject paramsJson = new JSONObject(params2);
                PlayerLog.info(TAG, new Object[]{"codec: name: ", codec, " type: ", type, " profile and level: ", paramsJson.toString()});
                codecParams.put(paramsJson);
            }

        }
        return codecParams;
    }

    /**
     * Appends the CPU text and model to mCodecInfoArray itself, so the builder grows on each call
     * and a second call on the same instance hashes different input.
     */
    private String calculateMd5() {
        String collectedCodecInfo = this.mCodecInfoArray.append(this.mCpuInfoStr).append(DeviceUtil.getDeviceModel()).toString();
        PlayerLog.debug(TAG, collectedCodecInfo);
        PlayerLog.debug(TAG, Md5Utils.md5(collectedCodecInfo));
        return Md5Utils.md5(collectedCodecInfo);
    }
}
