/*
 * Static tables that map each play-kernel id to its zip ids, and each zip id to the native .so
 * file names it contains. Both tables store comma-joined strings that lookups split into arrays.
 * useLocalFullSo and excludeSomeFullSo rewrite the tables in place for the rest of the process, so
 * they change every later lookup, including those from LibraryPersistenceOperator.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

import org.velreren.basecore.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 播放核 所对应的so库 映射配置 **/
public class PlayKernelLibrarysMapping extends UseConstants
{
    public static final String LIBCUPID_SO               = "libcupid.so";
    public static final String LIBDOLBYOTTCONTROL_SO     = "libdolbyottcontrol.so";
    public static final String LIBDOLBY_N_SO             = "libdolby_n.so";
    public static final String LIBHCDNLIVENET_SO         = "libhcdnlivenet.so";
    public static final String LIBIQAE_SO                = "libIQAE.so";
    public static final String LIBLIVENET6_SO            = "liblivenet6.so";
    public static final String LIBMCTOCURL_SO            = "libmctocurl.so";
    public static final String LIBMCTOFFMPEG_SO          = "libmctoffmpeg.so";
    public static final String LIBMCTO_MEDIA_PLAYER_SO   = "libmcto_media_player.so";
    public static final String LIBNETDOC_SO              = "libnetdoc.so";
    public static final String LIBPROTECT_SO             = "libprotect.so";
    public static final String LIBQTPCLIENT_SO           = "libqtpclient.so";
    public static final String LIB_ABS_CLIENT_SO         = "libABSClient.so";
    public static final String LIB_CHINA_DRM             = "libmonalisa.so";
    public static final String LIB_CUBE_SO               = "libCube.so";
    public static final String LIB_CURL_EX               = "libmctocurlex.so";
    public static final String LIB_C_PLUS_PLUS_SHARED_SO = "libc++_shared.so";
    public static final String LIB_HCDNCLIENT_NET_SO     = "libHCDNClientNet.so";
    public static final String LIB_WATERMARKINGPROCE_SO  = "libWatermarkingproce.so";
    public static final String LICHINADRM_V5_SO          = "libmonalisa-v5.so";
    /**
     * NATIVE_KERNEL_ID, TP_SIMPLIFIED_PLAYKERNEL_ID and ZIPID_LIBS_TP_PLAYKERNEL all equal "5".
     * They stay apart only because kernel ids and zip ids are keys in different maps.
     */
    public static final String NATIVE_KERNEL_ID          = "5";
    /**
     * No kernel entry exists for "4", so getZipIdArrayByKernelId gets nothing from the map for it.
     */
    public static final String SYSTEM_CORE               = "4";
    public static final String TP_PARTIAL_ID             = "610";
    public static final String TP_PLAYKERNEL_ID          = "1";
    public static final String TP_SIMPLIFIED_PLAYKERNEL_ID = "5";
    public static final String ZIPID_FULL_KERNEL_V2      = "200";

    /*==========================   zipid 所对应的库名定义 KEY = ZIPID, value = SO LIST   ==========================*/
    public static final String ZIPID_LIBS_TP_PLAYKERNEL = "5";
    static final String ZIPID_LIBS_TP_HCDN               = "6";
    static final String ZIPID_LIBS_TP_PLAYKERNEL_FFMPEG_ARMV7
                                                         = "7";
    static final String ZIPID_LIBS_TP_PLAYKERNEL_RTMP    = "10";
    /**
     * Names are joined with "," and no spaces, so split(",") gives back exact file names.
     */
    public static final String LIBS_TP_PLAYKERNEL        = LIBMCTO_MEDIA_PLAYER_SO +
            "," + LIBCUPID_SO + "," + LIBMCTOCURL_SO + "," + LIBLIVENET6_SO +
            "," + LIB_CHINA_DRM + "," + LIBQTPCLIENT_SO + "," + LIBIQAE_SO;
    private static final String LIBS_TP_HCDN             = LIB_HCDNCLIENT_NET_SO + "," + LIB_ABS_CLIENT_SO +
            "," + LIB_CUBE_SO + "," + LIBPROTECT_SO + "," + LIBNETDOC_SO + "," + LIBDOLBY_N_SO +
            "," + LIBDOLBYOTTCONTROL_SO + "," + LIB_WATERMARKINGPROCE_SO + "," + LIB_CURL_EX + ","
            + LICHINADRM_V5_SO;

    /** 全量库 **/
    private static final String LIBS_FULL_KERNEL_V2      = LIB_CUBE_SO + "," + LIBMCTO_MEDIA_PLAYER_SO +
            "," + LIBIQAE_SO + "," + LIBCUPID_SO + "," + LIBMCTOCURL_SO + "," + LIBLIVENET6_SO +
            "," + LIB_CHINA_DRM + "," + LIBQTPCLIENT_SO + "," + LIB_ABS_CLIENT_SO + "," + LIBDOLBY_N_SO +
            "," + LIBDOLBYOTTCONTROL_SO + "," + LIB_HCDNCLIENT_NET_SO + "," + LIB_CURL_EX + "," + LIBHCDNLIVENET_SO +
            "," + LIBMCTOFFMPEG_SO + "," + LIBNETDOC_SO + "," + LIB_WATERMARKINGPROCE_SO+ ","+LICHINADRM_V5_SO;
    private static final String LIBS_TP_PLAYKERNEL_FFMPEG_ARMV7
            = LIBMCTOFFMPEG_SO;
    private static final String LIBS_TP_PLAYKERNEL_RTMP = LIBHCDNLIVENET_SO;


    /*========================    zipid 标识对应库列表 表 ========                                          */
    private static final Map<String, String> ZIPID_LIBS_MAPPING = new LinkedHashMap<>();

    /*==============================  play Kernel    zip  vector 对应关系存放map  playkernel_id  对应关系 =====================          */
    private static final Map<String, String> PLAY_KERNEL_MAPPING = new LinkedHashMap<>();

    static
    {
        ZIPID_LIBS_MAPPING.put(ZIPID_LIBS_TP_PLAYKERNEL, LIBS_TP_PLAYKERNEL);
        ZIPID_LIBS_MAPPING.put(ZIPID_LIBS_TP_HCDN, LIBS_TP_HCDN);
        ZIPID_LIBS_MAPPING.put(ZIPID_LIBS_TP_PLAYKERNEL_FFMPEG_ARMV7, LIBS_TP_PLAYKERNEL_FFMPEG_ARMV7);
        ZIPID_LIBS_MAPPING.put(ZIPID_LIBS_TP_PLAYKERNEL_RTMP, LIBS_TP_PLAYKERNEL_RTMP);
        ZIPID_LIBS_MAPPING.put(ZIPID_FULL_KERNEL_V2, LIBS_FULL_KERNEL_V2);

        // Kernel "1" maps to zip ids "6,5,7,10". getNeedLoadNativeLibsNameListByKernelId reads
        // kernel "5" in its place.
        PLAY_KERNEL_MAPPING.put(TP_PLAYKERNEL_ID, ZIPID_LIBS_TP_HCDN + "," + ZIPID_LIBS_TP_PLAYKERNEL + "," + ZIPID_LIBS_TP_PLAYKERNEL_FFMPEG_ARMV7 + "," + ZIPID_LIBS_TP_PLAYKERNEL_RTMP);
        PLAY_KERNEL_MAPPING.put(TP_SIMPLIFIED_PLAYKERNEL_ID, ZIPID_LIBS_TP_PLAYKERNEL + "," + ZIPID_LIBS_TP_PLAYKERNEL_FFMPEG_ARMV7);              //【双核 简化】核Id
        //partial download
        PLAY_KERNEL_MAPPING.put(TP_PARTIAL_ID, ZIPID_LIBS_TP_HCDN + "," + ZIPID_LIBS_TP_PLAYKERNEL_RTMP);
        // Key "200" is both a kernel id and a zip id; it maps to itself, and zip 200 lists the
        // full library set.
        PLAY_KERNEL_MAPPING.put(ZIPID_FULL_KERNEL_V2, ZIPID_FULL_KERNEL_V2);


        //System Kernel 不需要包含
    }

    /** 获取特定zipid标识的库列表 **/
    static String[] getLibsArrayByZipId(String pkName)
    {
        String librarys = ZIPID_LIBS_MAPPING.get(pkName);
        if (StringUtils.isNullOrEmpty(librarys))
        {
            return null;
        }
        // Each call splits again into a new array, so callers may change the result without
        // changing the table.
        return librarys.split(",");
    }

    /** 获取特定kernel id 的zipid列表 ；多种类 多个zipid 逗号格式分隔  **/
    public static String[] getZipIdArrayByKernelId(String playKernelId)
    {
        String zipIds = PLAY_KERNEL_MAPPING.get(playKernelId);
        if (StringUtils.isEmpty(zipIds))
        {
            return null;
        } else
        {
            return zipIds.split(",");
        }
    }

    public static void useLocalFullSo()
    {
        // Kernel "5" changes from "5,7" to "6,5,7", adding the HCDN zip. Nothing here restores the
        // earlier value.
        PLAY_KERNEL_MAPPING.put(TP_SIMPLIFIED_PLAYKERNEL_ID, ZIPID_LIBS_TP_HCDN + "," + ZIPID_LIBS_TP_PLAYKERNEL + "," + ZIPID_LIBS_TP_PLAYKERNEL_FFMPEG_ARMV7);//【双核 简化】
    }

    /**
     * Removes each listed library name from every zip's list. Putting a new value under an
     * existing key does not change the map's structure, so updating during the entrySet loop is
     * allowed.
     */
    public static void excludeSomeFullSo(List<String> excludeList)
    {
        if (excludeList == null || excludeList.isEmpty())
        {
            return;
        }
        for (Map.Entry<String, String> entry : ZIPID_LIBS_MAPPING.entrySet())
        {
            String soStr = entry.getValue();
            if (TextUtils.isEmpty(soStr))
            {
                continue;
            }
            // soStr is updated after each name, so later names are matched against the list that
            // has already been shortened.
            for (String soName : excludeList)
            {
                String key = entry.getKey();
                // A name after a comma is removed together with its leading comma:
                // "a.so,b.so,c.so" without "b.so" becomes "a.so,c.so".
                if (soStr.contains("," + soName))
                {
                    soStr = soStr.replaceAll("," + soName, "");
                    ZIPID_LIBS_MAPPING.put(key, soStr);
                } else if (soStr.contains(soName))
                {
                    // A name with no comma before it is the first entry, removed with its
                    // following comma if any: "a.so,b.so" without "a.so" becomes "b.so". A
                    // single-entry list becomes empty and is skipped at the isEmpty check on later
                    // calls.
                    soStr = soStr.replaceAll(soName + ",?", "");
                    ZIPID_LIBS_MAPPING.put(key, soStr);
                }
            }
        }
    }
}
