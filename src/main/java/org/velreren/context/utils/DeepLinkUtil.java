/*
 * Reads how and from where an activity was launched: referrer strings, launch-source parameters
 * from the data URI, a cupid value and a "to" back-page value. Launch-source parsing funnels
 * through the Uri overload, which reads query parameters only for URIs starting with the
 * IQIYI_SCHEMA prefix and always returns five strings. The Intent and String overloads hand off to
 * it, and the deprecated Activity overload first handles http links itself. The type/subType pair
 * passed to saveInitType is kept twice in static state: the first pair ever saved and the latest
 * one. Referrers come from a "referrer" query parameter or the platform referrer, then lose query
 * and fragment in reBuildReferrer.
 */
package org.velreren.context.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.baselib.utils.ComicDao;
import org.velreren.basecore.utils.StringUtils;

import java.lang.reflect.Field;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class DeepLinkUtil {
    private static final String IQIYI_SCHEMA = "iqiyi://mobile";
    private static final String TAG = "DeepLinkUtil";
    public static final String THIRD_PART_FTYPE = "27";
    public static final String SUB_TYPE_OTHER_PULL = "other_pullup";

    /**
     * 最初启动App的数据typpe
     */
    private static int sInitType = -1;
    /**
     * 最初启动App的数据subType
     */
    private static String sInitSubType = "";
    /**
     * 最后一次启动App的数据typpe
     */
    private static int sLatestInitType = -1;
    /**
     * 最后一次启动App的数据subType
     */
    private static String sLatestInitSubType = "";


    public static String getAppReferrer(Activity activity){
        String referrer = "";
        // Reads the private Activity field mReferrer by reflection from API 21 on; a missing or
        // inaccessible field is printed and leaves the empty string.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            try {
                Field field = Activity.class.getDeclaredField("mReferrer");
                field.setAccessible(true);
                referrer = (String)field.get(activity);
                if(!TextUtils.isEmpty(referrer)){
                    referrer = new Uri.Builder().scheme("android-app")
                            .authority(referrer).build().toString();
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // The reflected field may hold null, which is turned into "".
        return referrer != null ? referrer : "";
    }

    /**
     * 获取app初始启动的type
     */
    public static int getInitType() {
        return sInitType;
    }

    /**
     * 获取app最后启动的type
     */
    public static int getInitTypeLatest() {
        return sLatestInitType;
    }

    /**
     * 获取app初始启动的subType
     */
    public static String getInitSubType() {
        return sInitSubType;
    }

    /**
     * 获取app最后启动的subType
     */
    public static String getSubTypeLatest() {
        return sLatestInitSubType;
    }

    /**
     * 保存启动的数据type和subType
     */
    public static void saveInitType(int type, String subType) {
        // The latest pair is always overwritten; the first pair is kept while sInitType is still
        // -1. saveInitType(3, "a") then saveInitType(5, "b") leaves initial 3/"a" and latest
        // 5/"b". A first call with type -1 leaves the initial pair open to the next call.
        sLatestInitType = type;
        sLatestInitSubType = subType;
        //app初次启动时保存。
        if (sInitType == -1) {
            sInitType = sLatestInitType;
            sInitSubType = sLatestInitSubType;
        }
    }


    /**
     * 当前Activity的referrer，不是app的referrer
     */
    public static String getLaunchReferrer(Activity activity) {
        String referrer = "";
        Intent intent = activity.getIntent();
        if (intent != null) {
            // A non-empty "referrer" query parameter on the launch data wins over the platform
            // referrer.
            if (intent.getData() != null) {
                String p = intent.getData().getQueryParameter("referrer");
                if (!TextUtils.isEmpty(p)) {
                    DebugLog.v(TAG, "activity referrer from intent data=", p);
                    referrer = p;
                    return reBuildReferrer(referrer);
                }
            }
        }
        Uri uri = getReferrer(activity);
        if (uri != null) {
            referrer = uri.toString();
        }
        DebugLog.v(TAG, "activity referrer from intent extra=", referrer);
        // Both sources go through reBuildReferrer, so a value without "://" is returned as is and
        // an empty one becomes "".
        return reBuildReferrer(referrer);
    }

    /**
     * 处理三方参数的source信息
     *
     * @return 0：type；1：subType
     */
    @Deprecated
    public static String[] getThirdPartLaunchSource(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String scheme = uri.getScheme();
            String host = uri.getHost();
            boolean isHttpSchema = scheme != null && scheme.startsWith("http");
            boolean isIqiyiHostHttp = host != null && host.contains("iqiyi.com");

            // Http links whose host contains the checked domain are answered here with
            // THIRD_PART_FTYPE and a fixed subType, "191" instead of "437" when the referrer
            // mentions google. This result has three elements, while the fallback below returns
            // five.
            if (isHttpSchema && isIqiyiHostHttp) {
                String subType = "437";
                Uri referrer = getReferrer(activity);
                if (referrer != null) {
                    String fromType = referrer.toString();
                    if (fromType.contains("google")) {
                        //referrer来自google
                        subType = "191";
                    }
                }
                return new String[]{THIRD_PART_FTYPE, subType, ""};
            }
            return getThirdPartLaunchSource(intent);
        }
        return new String[]{"", "", ""};
    }

    /**
     * 处理三方参数的source信息
     *
     * @return 0：ftype；1：subType; 2:link_id； 3:_psc; 4:fv
     */
    public static String[] getThirdPartLaunchSource(Intent intent) {
        if (intent == null) {
            return new String[]{"", "", "", "", ""};
        }
        Uri uri = intent.getData();
        return getThirdPartLaunchSource(uri);
    }

    public static String[] getThirdPartLaunchSource(String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return new String[]{"", "", "", "", ""};
        }
        Uri uri = Uri.parse(uriStr);
        return getThirdPartLaunchSource(uri);
    }

    public static String[] getThirdPartLaunchSource(Uri uri) {
        if (uri == null) {
            return new String[]{"", "", "", "", ""};
        }
        String uriStr = uri.toString();
        String ftype = "";
        String subType = "";
        String linkId = "";
        String psc = "";
        String fv = "";
        // Other URIs keep all five fields empty, including ftype.
        if (!TextUtils.isEmpty(uriStr) && uriStr.startsWith(IQIYI_SCHEMA)) {
            ftype = uri.getQueryParameter("ftype");
            subType = uri.getQueryParameter("subtype");
            linkId = uri.getQueryParameter("link_id");
            psc = uri.getQueryParameter("_psc");
            fv = uri.getQueryParameter("fv");
            DebugLog.v(TAG, "data=", uri, ", ftype=", ftype, ", subtype=",
                    subType, ", _psc=", psc, ",fv=", fv);
            // A missing or empty ftype becomes THIRD_PART_FTYPE. A URI with only a subtype of 5
            // yields {"27", "5", "", "", ""}.
            if (TextUtils.isEmpty(ftype)) {
                ftype = THIRD_PART_FTYPE;
            }
            // 参数为空时赋上空值
            subType = subType == null ? "" : subType;
            linkId = linkId == null ? "" : linkId;
            psc = psc == null ? "" : psc;
            fv = fv == null ? "" : fv;
        }
        return new String[]{ftype, subType, linkId, psc, fv};
    }

    /**
     * 获取三方参数内的cupid字段
     */
    public static String getThirdPartLaunchCupid(Intent intent) {
        String cupid = "";
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            // Reads the "cupid_init_sub_type" parameter; an empty result is logged and returned as
            // "".
            cupid = ComicDao.getQueryParameter(uri, "cupid_init_sub_type");
            if (TextUtils.isEmpty(cupid)) {
                DebugLog.v(TAG, "cupid_init_sub_type is null");
                return "";
            }
        }
        return cupid;
    }

    /**
     * 获取前一页面的referrer
     */
    private static Uri getReferrer(Activity activity) {
        // API 22+ uses Activity.getReferrer. Older versions try the EXTRA_REFERRER Uri extra
        // first, then parse the EXTRA_REFERRER_NAME string, returning null if neither is present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return activity.getReferrer();
        } else {
            Intent intent = activity.getIntent();
            if (intent.getExtras() != null) {
                Uri uri = (Uri) intent.getExtras().get(Intent.EXTRA_REFERRER);
                if (uri != null) {
                    return uri;
                }
            }
            String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
            if (referrerName != null) {
                try {
                    return Uri.parse(referrerName);
                } catch (ParseException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 从intent的data或extra中读取to参数
     */
    public static String initBackPageToValue(Intent intent) {
        if (null != intent) {
            // The data query and the extra are guarded separately, so a failure reading the data
            // still lets the extra be tried; the data value wins when both are set.
            try {
                Uri data = intent.getData();
                String to = (null != data) ? data.getQueryParameter("to") : "";
                if (!StringUtils.isEmpty(to)) {
                    return to;
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            try {
                String to = intent.getStringExtra("to");
                if (!StringUtils.isEmpty(to)) {
                    return to;
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        return "";
    }

    /**
     * 根据referrer，构建带scheme的
     */
    private static String reBuildReferrer(String refer) {
        if(TextUtils.isEmpty(refer)) {
            return "";
        }

        if (refer.contains("://")) {
            String newRefer = refer;
            try {
                Uri refUri = Uri.parse(refer);
                Uri.Builder builder = new Uri.Builder().scheme(refUri.getScheme())
                        .authority(refUri.getAuthority());
                if (refUri.getPath() != null) {
                    builder.path(refUri.getPath());
                }
                newRefer = builder.build().toString();
                DebugLog.v(TAG, "build refer=", refer, ", new refer=", newRefer);
            } catch (ParseException e) {
                return refer;
            }
            return newRefer;
        }
        return refer;
    }
}
