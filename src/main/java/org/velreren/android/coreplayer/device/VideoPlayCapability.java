/*
 * Gathers the device's video playback abilities into instance fields and sends them as one quality
 * report: decoder names and profile levels, top frame rates at 1080p and 4K, HDR and DV support,
 * DRM security and HDCP levels, display size, refresh rate, color, and market name.
 * processVideoPlayCapability runs the steps in a fixed order. collectHDR and
 * collectSupportedCodecInfo fill the display HDR types and codec profile flags that
 * processHDRAndDVSupport then combines, and uploadPlayCapability reads every field last. Nothing
 * resets the fields, so a second run on one instance keeps flags and maxima from the first; only
 * the network send is moved to a job queue.
 */
package org.velreren.android.coreplayer.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ColorSpace;
import android.hardware.display.DisplayManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaDrm;
import android.os.Build;
import android.text.TextUtils;
import android.util.Range;
import android.view.Display;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.player.nativemediaplayer.CpuInfos;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.constants.PlayerQosBizType;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class VideoPlayCapability {
    public static final String TAG = "VideoPlayCapability";
    /**
     * The 1080 constants name the 1920x1080 size and the 4K ones 3840x2160. These are the two
     * sizes at which each decoder's top frame rate is sampled.
     */
    private static final int WIDTH_1080 = 1920;
    private static final int HEIGHT_1080 = 1080;
    private static final int WIDTH_4K = 3840;
    private static final int HEIGHT_4K = 2160;
    private Context mContext;

    private String mMarketingName;
    private String mColorSpace;

    private String mHdcpLevel;
    private String mMaxHdcpLevel;
    private String mSecurityLevel;

    /**
     * Top frame rates per codec and size, truncated to whole numbers. They stay 0 when no value
     * was found for that codec and size.
     */
    private int mAvc4KMaxSupportedFrameRate;
    private int mHevc4KMaxSupportedFrameRate;
    private int mAvc1080MaxSupportedFrameRate;
    private int mHevc1080MaxSupportedFrameRate;
    private int mDv4KMaxSupportedFrameRate;
    private int mDv1080MaxSupportedFrameRate;

    private float mRefreshRate;

    private String mAvcDecoderName;
    private String mHevcDecoderName;
    private String mAv1DecoderName;

    /**
     * Set to 1 once any decoder name contains avc.secure or hevc.secure; otherwise it stays 0.
     */
    private int mSecureDecoder;
    private int mSupportDolyVision;
    private int mIsWideColorGamut;
    /**
     * Starts at 0 and becomes 1 when both the display and a codec profile allow HDR10. The screen
     * check in processHDRAndDVSupport may then turn it into 9, 10 or 11.
     */
    private int mSupportHdr;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mPhyWindowWidth;
    private int mPhyWindowHeight;
    /**
     * HDR types reported by the default display. It stays null when they could not be read.
     */
    private int[] mHDRTypes;

    private static final String MIMETYPE_VIDEO_AVC = "video/avc";
    /**
     * Single-bit DV profile values. A DV profile counts only if it equals one of them exactly, not
     * if it merely shares a bit with one.
     */
    private static final int DolbyVisionProfileDvavPer = 0x1;
    private static final int DolbyVisionProfileDvavPen = 0x2;
    private static final int DolbyVisionProfileDvheDer = 0x4;
    private static final int DolbyVisionProfileDvheDen = 0x8;
    private static final int DolbyVisionProfileDvheDtr = 0x10;
    private static final int DolbyVisionProfileDvheStn = 0x20;
    private static final int DolbyVisionProfileDvheDth = 0x40;
    private static final int DolbyVisionProfileDvheDtb = 0x80;

    private static final int HEVCProfileMain10HDR10 = 0x1000;
    private static final String MIMETYPE_VIDEO_HEVC = "video/hevc";
    private static final String MIMETYPE_VIDEO_DOLBY_VISION = "video/dolby-vision";
    private static final int HDR_TYPE_DOLBY_VISION = 1;   // Dolby Vision
    private static final int HDR_TYPE_HDR10 = 2;          // HDR10
    private static final int VERSION_CODES_P = 28;
    private static final int ALL_CODECS = 1;
    /**
     * Scheme ID given to MediaDrm in processDrmInfo to create the instance whose properties are
     * read.
     */
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    /**
     * Both flags are set by processHDRorDVProfileSuppport while profiles are listed and are never
     * cleared.
     */
    private boolean isProfileSupportDV;
    private boolean mIsProfileSupportHDR;
    /**
     * Public and static, so it is shared by all instances and can be set from outside before the
     * report is built. It is sent as key31 and stays -1 if never set.
     */
    public static int mFold = -1;

    /**
     * Maps each MIME type to an array of {profile, level} objects; a later decoder of the same
     * type replaces the earlier entry. The whole object is sent as key15.
     */
    private JSONObject videoObject = new JSONObject();

    public VideoPlayCapability(Context context) {
        mContext = context;
    }

    /**
     * The order matters. processHDRAndDVSupport needs mHDRTypes from collectHDR and the profile
     * flags set during collectSupportedCodecInfo, and uploadPlayCapability must run last because
     * it copies the fields as they are at that moment.
     */
    public void processVideoPlayCapability() {
        collectHDR();
        collectSupportedCodecInfo();
        processHDRAndDVSupport();
        processDrmInfo();
        processRefreshRateAndColor();
        processMarketName();
        uploadPlayCapability();
    }

    public void collectSupportedCodecInfo() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Passes ALL_CODECS so the list is not limited to the regular codec set.
                MediaCodecList mediaCodecList = new MediaCodecList(ALL_CODECS);
                // 遍历获得所有解码器
                MediaCodecInfo[] mediaCodecInfoArray = mediaCodecList.getCodecInfos();
                // A later decoder of the same kind overwrites the name and frame-rate fields set
                // by an earlier one, so the report shows the last one listed.
                for (MediaCodecInfo codecInfoInfo : mediaCodecInfoArray) {
                    String codeName = codecInfoInfo.getName();

                    if (codecInfoInfo.isEncoder()) { // 不搜索编码器
                        continue;
                    }

                    // google 的解码器只记录 av1
                    if (!TextUtils.isEmpty(codeName) && !codeName.contains("google")) {
                        // The secure names are tested first because a name ending in avc.secure
                        // also contains "avc" and would otherwise be stored as the plain AVC
                        // decoder. Matching is by case-sensitive substring.
                        if (codeName.contains("avc.secure") || codeName.contains("hevc.secure")) {
                            PlayerLog.logDebugFormatted(TAG, "getSupportedCodecInfo, codec name = ", codeName);
                            mSecureDecoder = 1;
                        } else if (codeName.contains("avc")) {
                            PlayerLog.logDebugFormatted(TAG, "getSupportedCodecInfo, codec name = ", codeName);
                            mAvcDecoderName = codeName;
                            collectSupportCodecInfo(codecInfoInfo);
                        } else if (codeName.contains("hevc")) {
                            PlayerLog.logDebugFormatted(TAG, "getSupportedCodecInfo, codec name = ", codeName);
                            mHevcDecoderName = codeName;
                            collectSupportCodecInfo(codecInfoInfo);
                        } else if (codeName.contains("av1")) {
                            PlayerLog.logDebugFormatted(TAG, "getSupportedCodecInfo, codec name = ", codeName);
                            // For AV1 decoders only the name is recorded; their capabilities are
                            // not read.
                            mAv1DecoderName = codeName;
                        }
                    } else if (codeName.contains("google") && codeName.contains("av1")) {
                        PlayerLog.logDebugFormatted(TAG, "getSupportedCodecInfo, codec name = ", codeName);
                        mAv1DecoderName = codeName;
                    }
                }
            }
        } catch (RuntimeException rte) {
            if (PlayerLog.isDebug()) {
                rte.printStackTrace();
            }
        }
    }

    /**
     * Walks one decoder's MIME types and examines only DV, AVC and HEVC. Each of the three
     * branches fills its own pair of frame-rate fields the same way.
     */
    private void collectSupportCodecInfo(MediaCodecInfo codecInfoInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        String[] supportedTypes = codecInfoInfo.getSupportedTypes();
        for (String type : supportedTypes) {
            MediaCodecInfo.VideoCapabilities videoCapabilities;
            if (type.equalsIgnoreCase(MIMETYPE_VIDEO_DOLBY_VISION)) {
                MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfoInfo.getCapabilitiesForType(type);
                videoCapabilities = collectVideoCapabilities(codecInfoInfo.getName(), type, codecCapabilities);
                if (videoCapabilities != null) {
                    // The platform call throws for a size the decoder cannot handle, so the 4K
                    // size is checked first and an unsupported one gives a null range.
                    Range<Double> fpsRange = videoCapabilities.isSizeSupported(WIDTH_4K, HEIGHT_4K)
                            ? videoCapabilities.getSupportedFrameRatesFor(WIDTH_4K, HEIGHT_4K) : null;
                    // getUpper gives the top rate as a Double and intValue truncates it, so a
                    // range of 1.0 to 59.94 is stored as 59.
                    mDv4KMaxSupportedFrameRate = fpsRange == null ? 0 : fpsRange.getUpper().intValue();
                    Range<Double> fpsRange1080 = videoCapabilities.getSupportedFrameRatesFor(WIDTH_1080, HEIGHT_1080);
                    mDv1080MaxSupportedFrameRate = fpsRange1080 == null ? 0 : fpsRange1080.getUpper().intValue();
                }
            } else if (type.equalsIgnoreCase(MIMETYPE_VIDEO_AVC)) {
                MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfoInfo.getCapabilitiesForType(type);
                videoCapabilities = collectVideoCapabilities(codecInfoInfo.getName(), type, codecCapabilities);
                if (videoCapabilities != null) {
                    Range<Double> fpsRange = videoCapabilities.isSizeSupported(WIDTH_4K, HEIGHT_4K)
                            ? videoCapabilities.getSupportedFrameRatesFor(WIDTH_4K, HEIGHT_4K) : null;
                    mAvc4KMaxSupportedFrameRate = fpsRange == null ? 0 : fpsRange.getUpper().intValue();
                    Range<Double> fpsRange1080 = videoCapabilities.getSupportedFrameRatesFor(WIDTH_1080, HEIGHT_1080);
                    mAvc1080MaxSupportedFrameRate = fpsRange1080 == null ? 0 : fpsRange1080.getUpper().intValue();
                }
            } else if (type.equalsIgnoreCase(MIMETYPE_VIDEO_HEVC)) {
                MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfoInfo.getCapabilitiesForType(type);
                videoCapabilities = collectVideoCapabilities(codecInfoInfo.getName(), type, codecCapabilities);
                if (videoCapabilities != null) {
                    Range<Double> fpsRange = videoCapabilities.isSizeSupported(WIDTH_4K, HEIGHT_4K)
                            ? videoCapabilities.getSupportedFrameRatesFor(WIDTH_4K, HEIGHT_4K) : null;
                    mHevc4KMaxSupportedFrameRate = fpsRange == null ? 0 : fpsRange.getUpper().intValue();
                    Range<Double> fpsRange1080 = videoCapabilities.getSupportedFrameRatesFor(WIDTH_1080, HEIGHT_1080);
                    mHevc1080MaxSupportedFrameRate = fpsRange1080 == null ? 0 : fpsRange1080.getUpper().intValue();
                }
            }
        }
    }

    /**
     * Returns the VideoCapabilities for the type, or null when the capabilities are null or the
     * SDK is below N. Along the way it records every profile/level pair in videoObject and passes
     * each profile to processHDRorDVProfileSuppport.
     */
    private MediaCodecInfo.VideoCapabilities collectVideoCapabilities(
            String name, String type, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        if (codecCapabilities == null) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            JSONArray jsonArray = new JSONArray();
            try {
                // Each listed pair becomes one JSON object, so a decoder reporting three pairs
                // yields a three-element array.
                for (int i = 0; i < codecCapabilities.profileLevels.length; i++) {
                    JSONObject profileLeveJsonObject = new JSONObject();
                    profileLeveJsonObject.put("profile", codecCapabilities.profileLevels[i].profile);
                    profileLeveJsonObject.put("level", codecCapabilities.profileLevels[i].level);
                    jsonArray.put(profileLeveJsonObject);
                    processHDRorDVProfileSuppport(type, codecCapabilities.profileLevels[i].profile);
                }
                // Replaces any array stored for this type by an earlier decoder. A JSONException
                // skips this put and also leaves the remaining profiles unchecked.
                videoObject.put(type, jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (PlayerLog.isDebug()) {
                PlayerLog.logDebugFormatted(TAG, "codec: name: ", name, " type: ", type, " profile and level: ", jsonArray.toString());
            }

            return codecCapabilities.getVideoCapabilities();
        }

        return null;
    }

    /**
     * Flags only go from false to true, so one matching profile among many is enough and a later
     * non-matching one never clears it. For HEVC, only the exact value HEVCProfileMain10HDR10
     * counts.
     */
    private void  processHDRorDVProfileSuppport(String mimeType, int profile) {
        if (mimeType.equalsIgnoreCase(MIMETYPE_VIDEO_HEVC) && (profile == HEVCProfileMain10HDR10)) {
            if (!mIsProfileSupportHDR) {
                mIsProfileSupportHDR = true;
            }
        } else if (mimeType.equalsIgnoreCase(MIMETYPE_VIDEO_DOLBY_VISION) &&
                (profile == DolbyVisionProfileDvavPer
                        || profile == DolbyVisionProfileDvavPen
                        || profile == DolbyVisionProfileDvheDen
                        || profile == DolbyVisionProfileDvheDer
                        || profile == DolbyVisionProfileDvheDtb
                        || profile == DolbyVisionProfileDvheDth
                        || profile == DolbyVisionProfileDvheDtr
                        || profile == DolbyVisionProfileDvheStn)) {
            if (!isProfileSupportDV) {
                isProfileSupportDV = true;
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void processDrmInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            MediaDrm mediaDrm = null;
            try {
                mediaDrm = new MediaDrm(WIDEVINE_UUID);
                // The three properties are read in order, so an exception partway leaves the later
                // fields null. All three are sent as key12 to key14.
                mSecurityLevel = mediaDrm.getPropertyString("securityLevel");
                mHdcpLevel = mediaDrm.getPropertyString("hdcpLevel");
                mMaxHdcpLevel = mediaDrm.getPropertyString("maxHdcpLevel");
                if (PlayerLog.isDebug()) {
                    PlayerLog.logDebugFormatted(TAG, "mSecurityLevel: ", mSecurityLevel,
                            " mHdcpLevel: ", mHdcpLevel, " mMaxHdcpLevel: ", mMaxHdcpLevel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block frees the MediaDrm even when a read throws. close is used from
                // P on, and release before that.
                if (mediaDrm != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mediaDrm.close();
                    } else {
                        mediaDrm.release();
                    }
                }
            }
        }
    }

    /**
     * Returns early when the display reports no HDR types. mSupportHdr and mSupportDolyVision then
     * stay 0 and the screen check below is skipped.
     */
    private void processHDRAndDVSupport() {
        if (mHDRTypes == null || mHDRTypes.length == 0) {
            return;
        }

        // A display type counts only if a matching codec profile was seen: HDR10 needs
        // mIsProfileSupportHDR, and DV needs isProfileSupportDV.
        for (int i = 0; i < mHDRTypes.length; ++i) {
            if (mHDRTypes[i] == HDR_TYPE_HDR10) {
                if (mIsProfileSupportHDR) {
                    mSupportHdr = 1;
                }
            } else if (mHDRTypes[i] == HDR_TYPE_DOLBY_VISION) {
                if (isProfileSupportDV) {
                    mSupportDolyVision = 1;
                }
            }
        }

        // Below O the value stays 0 or 1. With an HDR10 display type and a Main10HDR10 profile it
        // goes 1 to 11 on an HDR screen and 1 to 10 otherwise. Without that profile an HDR screen
        // gives 9, and a non-HDR screen leaves 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean isScreenHdr = mContext.getResources().getConfiguration().isScreenHdr();

            if (mSupportHdr == 1 && isScreenHdr) {
                // all support
                mSupportHdr = 11;
            } else if (mSupportHdr == 1 && !isScreenHdr) {
                // supoort hdr type but screen not support
                mSupportHdr = 10;
            } else if (mSupportHdr != 1 && isScreenHdr) {
                // support screen only
                mSupportHdr = 9;
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void collectHDR() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DisplayManager displayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
            if (displayManager == null) {
                return;
            }

            Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
            if (display == null) {
                return;
            }

            Display.HdrCapabilities hdrCapabilities = display.getHdrCapabilities();
            if (hdrCapabilities == null) {
                return;
            }

            mHDRTypes = hdrCapabilities.getSupportedHdrTypes();
        }
    }

    /**
     * Asks the native CpuInfos for the platform text only when DLController reports a big core or
     * a simplified big core. Otherwise, or when the native method is not linked, it returns an
     * empty string.
     */
    public String getCpuPlatform() {
        if (DLController.getInstance().checkIsSimplifiedBigCore() || DLController.getInstance().checkIsBigCore()) {
            try {
                return CpuInfos.GetPlatform();
            } catch (java.lang.UnsatisfiedLinkError error) {
                // The stack trace string is built and discarded and the error is not rethrown, so
                // execution falls through to return "".
                ExceptionUtils.getStackTraceString(error);
            }
        }
        return "";
    }

    /**
     * Fills the color space (Q and later), the wide-gamut flag (O and later), and the current and
     * maximum mode sizes (M and later). On older SDKs each step is skipped and its fields keep
     * their defaults.
     */
    private void processRefreshRateAndColor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) { // 17
            return;
        }

        DisplayManager displayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager == null) {
            return;
        }

        Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) {
            return;
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // 29
            ColorSpace colorSpace = display.getPreferredWideGamutColorSpace();
            if (colorSpace != null) {
                mColorSpace = colorSpace.toString();
            }
        }

        Configuration configuration = mContext.getResources().getConfiguration();
        boolean isWideColorGamut = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && configuration.isScreenWideColorGamut();
        if (isWideColorGamut) {
            mIsWideColorGamut = 1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 23
            Display.Mode mode = display.getMode();
            // The screen size comes from the active mode only, while the loop below looks across
            // all supported modes.
            mScreenWidth = mode.getPhysicalWidth();
            mScreenHeight = mode.getPhysicalHeight();

            Display.Mode[] modes = display.getSupportedModes();
            if (modes != null) {
                for (Display.Mode currentMode : modes) {
                    // Each maximum is taken on its own, and mRefreshRate also starts from its
                    // earlier value. For example, modes 1080x2400 at 120 Hz and 1440x3200 at 60 Hz
                    // give 120, 1440 and 3200, though no single mode has all three.
                    mRefreshRate = Math.max(currentMode.getRefreshRate(), mRefreshRate);
                    mPhyWindowWidth = Math.max(mPhyWindowWidth, currentMode.getPhysicalWidth());
                    mPhyWindowHeight = Math.max(mPhyWindowHeight, currentMode.getPhysicalHeight());
                }
            }
        }
    }

    /**
     * Reads a system property through reflection on android.os.SystemProperties.get. It returns ""
     * for an empty name or when any step throws.
     */
    private static String getSystemProperties(String propertiesName) {
        String properties = "";
        if (TextUtils.isEmpty(propertiesName)) {
            return properties;
        }

        try {
            @SuppressLint({"PrivateApi", "LocalSuppress"})
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            // get is static, so invoke ignores the class object passed as its receiver.
            properties = (String) method.invoke(spClz, propertiesName);
            DebugLog.d(TAG, " get SystemProperties propertiesName: ", propertiesName, ", properties : " + properties);
            method.setAccessible(false);
        } catch (Exception exception) {
            DebugLog.d(TAG, " get SystemProperties Exception!");
            exception.printStackTrace();
            properties = "";
        }
        return properties;
    }

    /**
     * Picks a maker-specific property key by a case-insensitive match on Build.MANUFACTURER.
     * Makers not matched keep ro.product.model, and an empty manufacturer leaves mMarketingName
     * null.
     */
    private void processMarketName() {
        if (TextUtils.isEmpty(Build.MANUFACTURER)) {
            return;
        }

        String propertiesName = "ro.product.model";
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
                || Build.MANUFACTURER.equalsIgnoreCase("Google")
                || Build.MANUFACTURER.equalsIgnoreCase("samsung")
                || Build.MANUFACTURER.equalsIgnoreCase("Meizu")) {
            propertiesName = "ro.product.model";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
            propertiesName = "ro.oppo.market.name";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            propertiesName = "ro.vivo.market.name";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            propertiesName = "ro.config.marketing_name";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Lenovo")) {
            propertiesName = "ro.product.display";
        } else if (Build.MANUFACTURER.equalsIgnoreCase("Sony")) {
            propertiesName = "ro.semc.product.name";
        }
        mMarketingName = getSystemProperties(propertiesName);
    }

    private void uploadPlayCapability() {
        final Map<String, String> capabilityMap = new HashMap<>();
        // Every value is a string. Ints, floats and the biz type are turned into text by
        // concatenation or String.valueOf.
        capabilityMap.put(PlayerQosBizType.QOS_TYPE_KEY, PlayerQosBizType.VIDEO_PLAY_CAPABILITY + "");
        capabilityMap.put("key1", mSupportDolyVision + "");
        capabilityMap.put("key2", mSupportHdr + "");
        capabilityMap.put("key3", mSecureDecoder + "");
        capabilityMap.put("key4", mScreenWidth + "");
        capabilityMap.put("key5", mScreenHeight + "");
        // Concatenation turns a null mColorSpace into the text "null" and a refresh rate of 120f
        // into "120.0". key9 to key14 and key29 are stored as null when unset.
        capabilityMap.put("key6", mColorSpace + "");
        capabilityMap.put("key7", mIsWideColorGamut + "");
        capabilityMap.put("key8", mRefreshRate + "");
        capabilityMap.put("key9", mAvcDecoderName);
        capabilityMap.put("key10", mHevcDecoderName);
        capabilityMap.put("key11", mAv1DecoderName);
        capabilityMap.put("key12", mSecurityLevel);
        capabilityMap.put("key13", mHdcpLevel);
        capabilityMap.put("key14", mMaxHdcpLevel);
        capabilityMap.put("key15", videoObject.toString());
        capabilityMap.put("key16", DeviceUtil.getDeviceModel());
        capabilityMap.put("key17", Build.VERSION.SDK_INT + "");
        capabilityMap.put("key19", mDv1080MaxSupportedFrameRate + "");
        capabilityMap.put("key20", mDv4KMaxSupportedFrameRate + "");
        capabilityMap.put("key21", mAvc1080MaxSupportedFrameRate + "");
        capabilityMap.put("key22", mAvc4KMaxSupportedFrameRate + "");
        capabilityMap.put("key23", mHevc1080MaxSupportedFrameRate + "");
        capabilityMap.put("key24", mHevc4KMaxSupportedFrameRate + "");
        capabilityMap.put("key25", Build.MODEL);
        capabilityMap.put("key26", getCpuPlatform());
        capabilityMap.put("key27", String.valueOf(mPhyWindowWidth));
        capabilityMap.put("key28", String.valueOf(mPhyWindowHeight));
        capabilityMap.put("key29", mMarketingName);
        capabilityMap.put("key30", Build.MANUFACTURER);
        capabilityMap.put("key31", mFold + "");
        if (PlayerLog.isDebug()) {
            PlayerLog.logDebugFormatted(TAG, "uploadPlayCapability = ", capabilityMap);
        }
        // The map is finished on the caller's thread before the Runnable captures it. Inside the
        // job, checkAndLazyLoadPingBack runs before the report is built and sent with
        // setGuaranteed(true).
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                DLController.getInstance().checkAndLazyLoadPingBack();
                PingbackMaker.qos("plycomm", capabilityMap, 3000L).setGuaranteed(true).send();
            }
        }, "uploadPlayCapability");
        // Written right after posting, so it records that a send was queued, not that it finished.
        SharedPreferencesFactory.set(mContext, "send_video_play_capability", 5);
    }
}
