/*
 * Holds the local player's platform type in a lazily built singleton and offers static helpers for
 * the app version name, an MD5 hex digest of a string, and a null-or-"NULL" string test. The
 * platform type starts as GPAD and changes only through setLocalPlayerPlatformType.
 */
package org.velreren.android.coreplayer.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LocalPlayerLib
{
  private static LocalPlayerLib mLocalPlayerLib = null;
  private static final String GPAD = "GPAD";
  private static final String GPHONE = "GPHONE";
  private static final String TAG = "LocalPlayerLib";
  private LOCALPLAYER_PLATFORM_TYPE mPlatformType = LOCALPLAYER_PLATFORM_TYPE.GPAD;

  private LocalPlayerLib()
  {
  }

  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized LocalPlayerLib getInstance()
  {
    LocalPlayerLib instance;
    if (mLocalPlayerLib != null)
    {
      instance = mLocalPlayerLib;
    }
    else
    {
      mLocalPlayerLib = new LocalPlayerLib();
      instance = mLocalPlayerLib;
    }
    return instance;
  }

  public static String getVersion(Context context)
  {
    String version;
    try
    {
      // Returns an empty string for a null context or when the package lookup fails.
      version = context == null ? "" : context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      ThrowableExtension.printStackTrace(e);
      version = "";
    }
    return version;
  }

  public String getPlatformType()
  {
    // Any value other than GPHONE, null included, is reported as GPAD.
    if (this.mPlatformType == LOCALPLAYER_PLATFORM_TYPE.GPHONE)
      return "GPHONE";
    return "GPAD";
  }

  public void setLocalPlayerPlatformType(LOCALPLAYER_PLATFORM_TYPE platformType)
  {
    Log.d("LocalPlayerLib", "In the setLocalPlayerPlatformtype");
    this.mPlatformType = platformType;
  }

  /**
   * Returns 32 lowercase hex digits of the MD5 of the UTF-8 bytes. If hashing fails, the input is
   * returned unchanged, and a null input comes back as null.
   */
  public static String local_md5(String text)
  {
    try
    {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.reset();
      digest.update(text.getBytes("UTF-8"));
      byte[] hash = digest.digest();
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < hash.length; i++)
      {
        // pad single-digit hex values with a leading zero
        if (Integer.toHexString(hash[i] & 0xff).length() == 1)
          builder.append("0").append(Integer.toHexString(hash[i] & 0xff));
        else
          builder.append(Integer.toHexString(hash[i] & 0xff));
      }
      text = builder.toString();
    }
    catch (NoSuchAlgorithmException e)
    {
      ThrowableExtension.printStackTrace(e);
    }
    catch (UnsupportedEncodingException e)
    {
      ThrowableExtension.printStackTrace(e);
    }
    catch (NullPointerException e)
    {
      ThrowableExtension.printStackTrace(e);
    }
    return text;
  }

  public static boolean isEmptyString(String text)
  {
    // True for null, "" or any case of "NULL". The length check only narrows to strings those
    // tests could match, so "null" is true and " " is false.
    return ((text == null) || (text.length() <= 4)) && ((text == null) || "".equals(text) || "NULL".equals(text.toUpperCase()));
  }

  public static enum LOCALPLAYER_PLATFORM_TYPE
  {
     GPHONE, GPAD;
  }

  public static enum VIDEO_DECODE_TYPE
  {
     TYPE_TSHW, TYPE_TS, TYPE_MP4, TYPE_LOCAL, TYPE_PPS_WAN_NENG, TYPE_PPS_LOCAL_SERVER, TYPE_PPS_LIVE, TYPE_BIGCORE_HIGH, TYPE_BIGCORE_LOCAL;
  }
}
