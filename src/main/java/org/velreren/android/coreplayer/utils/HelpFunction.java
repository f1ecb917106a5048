/*
 * Gathers device facts for the player. A CPU-clock and RAM check picks a TS bitrate tier and
 * stores it in the static type field; getTSTypeFormat turns that tier into a comma list of the TS_
 * codes. getDeviceInfo packs CPU, memory, OS, app and account values into a JSON string.
 * getLocalMod maps area mode and language to a short code. getTSType must run getISPlayTS before
 * it reads type, because only that call updates the field.
 */
package org.velreren.android.coreplayer.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileFilter;
import java.math.BigDecimal;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.DeviceUtil;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.DevHdHelper;

public class HelpFunction
{
  public static final int NOT_SUPPORT_TS = -1;
  public static final int TS_180_KTS = 128;
  public static final int TS_1_1_MTS = 16;
  public static final int TS_300KTS = 4;
  public static final int TS_600KTS = 8;
  private static final String TAG = "HelpFunction";
  private static boolean sLoaded = false;
  private static int guessCpuClock = 0;
  private static int jniCpuClock = -1;
  private static final int MIN_RAM = 262144;
  /**
   * Tier chosen by getISPlayTS (180, 300, 600 or 1100). It starts at -1 and keeps its last value
   * whenever the device check fails.
   */
  private static int type = -1;

  public HelpFunction()
    throws Exception
  {
    Log.d("HelpFunction", "HelpFunction load cpu detect lib ");
    if (!loadLibs())
      throw new Exception("Couldn't load native libs!!");
  }

  private static boolean loadLibs()
  {
    sLoaded = false;
    return sLoaded;
  }

  public static int getTSType()
  {
    try
    {
      loadLibs();
    }
    catch (Exception e)
    {
      ThrowableExtension.printStackTrace(e);
    }
    // The boolean result is dropped; the call matters only for its write to type.
    getISPlayTS();
    return type;
  }

  public static boolean getISPlayTS()
  {
    boolean supported = false;
    // The tier is picked only on Froyo or later with NEON support; otherwise type is left as it
    // was.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) && AndroidInfos.ifSupprotNeon())
    {
      int cpuClock;
      try
      {
        cpuClock = guessCpuClock();
      }
      catch (Exception e)
      {
        ThrowableExtension.printStackTrace(e);
        cpuClock = 0;
      }
      // Needs more than MIN_RAM and a clock of at least 1000000. A clock of exactly 1000000 misses
      // the first range and falls to the last branch, giving 180, while 1300000 gives 600.
      if ((getRamSizeS() > 262144) && (cpuClock >= 1000000))
      {
        supported = true;
        if ((cpuClock > 1000000) && (cpuClock < 1200000))
          type = 300;
        else if ((cpuClock >= 1200000) && (cpuClock < 1400000))
          type = 600;
        else if (cpuClock >= 1400000)
          type = 1100;
        else
          type = 180;
      }
    }
    return supported;
  }

  public static String getTSTypeFormat()
  {
    String format;
    // Each tier lists its own TS_ code plus every lower one: 600 gives TS_180_KTS, TS_300KTS and
    // TS_600KTS as "128,4,8". Any other value, -1 included, gives "-1".
    switch (getTSType())
    {
    case 180:
      format = "128";
      break;
    case 300:
      format = "128,4";
      break;
    case 600:
      format = "128,4,8";
      break;
    case 1100:
      format = "128,4,8,16";
      break;
    default:
      format = "-1";
      break;
    }
    return format;
  }

  public static int guessCpuClock()
  {
    return 0;
  }

  public static int getRamSizeS()
  {
    return 0;
  }

  public static String getHWDecodeTypeUseNative()
  {
    // When native hardware decode is supported, it reports the full list, the same as the 1100
    // tier.
    if(!DLController.getInstance().getPlayCoreStatus().isSupportHWDecodeUseNative)
      return "-1";
    return 128 + "," + 4 + "," + 8 + "," + 16;
  }

  public static String getDeviceInfo(Context context)
  {
    String userId = PlayerPassportUtils.getUserId();
    if (userId == null)
      userId = "";
    String authCookie = PlayerPassportUtils.getAuthCookie();
    if (authCookie == null)
      authCookie = "";
    JSONObject deviceInfo = new JSONObject();
    // A JSONException stops the remaining puts, but the keys already added are still serialized
    // and returned.
    try
    {
      deviceInfo.put("cpu_freq", toGB(DevHdHelper.getCpuClock()));
      deviceInfo.put("cpu_core", getNumCores());
      deviceInfo.put("mem", getRamSizeS() / 1024);
      // 10 for the package ApkInfoUtil.isQiyiPackage accepts, 5 for any other.
      deviceInfo.put("platform_id", ApkInfoUtil.isQiyiPackage(context) ? 10 : 5);
      deviceInfo.put("dev_os", StringUtils.encoding(DeviceUtil.getOSVersionInfo()));
      deviceInfo.put("app_v", QyContext.getClientVersion(context));
      deviceInfo.put("api_v", "8.0");
      deviceInfo.put("ua", "" + StringUtils.encoding(DeviceUtil.getMobileModel()));
      deviceInfo.put("bran", "" + StringUtils.encoding(Build.BRAND));
      deviceInfo.put("cpu_bran", "" + StringUtils.encoding(Build.HARDWARE));
      deviceInfo.put("huidu_version", "");
      deviceInfo.put("app_k", AppConstants.param_mkey_phone);
      // app_t is "2" for third-party builds and "1" for the PPS package; otherwise it is the
      // client name of the strategy's client type.
      if (!PlayerStrategy.getInstance().isThirdPartner())
      {
        if (ApkInfoUtil.isPpsPackage(context))
          deviceInfo.put("app_t", "1");
        else
          deviceInfo.put("app_t", IQIYIClientType.getClientName(PlayerStrategy.getInstance().getIQIYIClientType().getValue()));
      }
      else
      {
        deviceInfo.put("app_t", "2");
      }
      deviceInfo.put("qyid", QyContext.getQiyiId(context));
      deviceInfo.put("cupid_uid", SharedPreferencesFactory.get(context, "CUP_ID", ""));
      deviceInfo.put("cupid_v", StringUtils.encoding(DLController.getInstance().getPlayCoreStatus().mAdVersion));
      deviceInfo.put("psp_uid", userId);
      deviceInfo.put("psp_cki", authCookie);
    }
    catch (JSONException e)
    {
      ThrowableExtension.printStackTrace(e);
    }
    // Serialized before the removal below, so the returned string still carries psp_cki.
    String result = deviceInfo.toString();
    // the auth cookie is kept out of the log
    deviceInfo.remove("psp_cki");
    DebugLog.log("WhiteList", new Object[] { "deviceInfo----->", deviceInfo.toString() });
    return result;
  }

  private static double toGB(int value)
  {
    // Divides by 1024 twice and rounds half up (mode 4) to two places: 1800000 gives 1.7166...,
    // which becomes 1.72.
    return BigDecimal.valueOf(value / 1024.0D / 1024.0D).setScale(2, 4).doubleValue();
  }

  private static int getNumCores()
  {
    int cores = 1;
    try
    {
      class _1CpuFilter
        implements FileFilter
      {
        @Override
        public boolean accept(File file)
        {
          // Only cpu followed by a single digit matches, so entries such as cpufreq or cpuidle are
          // not counted.
          return Pattern.matches("cpu[0-9]", file.getName());
        }
      }
      // listFiles returns null when the directory can't be read; the resulting
      // NullPointerException is caught and cores stays 1.
      cores = new File("/sys/devices/system/cpu/").listFiles(new _1CpuFilter()).length;
    }
    catch (Exception e)
    {
      // fall back to a single core
    }
    return cores;
  }

  public static String getLocalMod()
  {
    // In TW mode, CN language gives tw_s, HK or TW language gives tw_t, and any other language
    // gives an empty string. ZH mode below does the same with cn_ prefixes.
    if (Utility.getAreaMode() == AreaMode.Mode.TW)
      return Utility.getAreaLang() == AreaMode.Lang.CN ? "tw_s" : (Utility.getAreaLang() == AreaMode.Lang.HK) || (Utility.getAreaLang() == AreaMode.Lang.TW) ? "tw_t" : "";
    if (Utility.getAreaMode() == AreaMode.Mode.ZH)
      return Utility.getAreaLang() == AreaMode.Lang.CN ? "cn_s" : (Utility.getAreaLang() == AreaMode.Lang.HK) || (Utility.getAreaLang() == AreaMode.Lang.TW) ? "cn_t" : "";
    return "";
  }
}
