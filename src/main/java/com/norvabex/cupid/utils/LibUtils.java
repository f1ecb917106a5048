/*
 * Loads the SDK's native libraries with System.load and reports two things to native code through
 * CupidJni.jniSetSdkStatus: the libcurl path and how long loading took. loadAllLibCupid takes a
 * map from library name to path and loads the C++ runtimes, then libqtpclient, then libcupid. It
 * also stores the libmctocurl path in sCurlPath. loadLibCupid loads a single library and reuses
 * whatever sCurlPath holds, so it reports that path only after loadAllLibCupid has stored it. Both
 * methods return false when a load or the status report throws.
 */
package com.norvabex.cupid.utils;

import android.os.SystemClock;
import android.util.Log;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.CupidJni;

import java.util.Map;

import org.json.JSONStringer;

public class LibUtils {
  /**
   * Set by loadAllLibCupid even when the value is null or libcupid is absent. Both methods read it
   * when building their report.
   */
  private static String sCurlPath;

  public static boolean loadAllLibCupid(Map<String, String> pathMap) {
    boolean ret = true;
    String costTimeReport = "";
    try {
      long start = SystemClock.elapsedRealtime();
      String gnulStlPath = pathMap.get("libgnustl_shared.so");
      // Missing or empty map entries are skipped, so each of these libraries is optional.
      if (gnulStlPath != null && !gnulStlPath.isEmpty()) {
        System.load(gnulStlPath);
      }
      String cpp_shared_path = pathMap.get("libc++_shared.so");
      if (cpp_shared_path != null && !cpp_shared_path.isEmpty()) {
        System.load(cpp_shared_path);
      }
      long loadStl = SystemClock.elapsedRealtime();

      String qtpPath = pathMap.get("libqtpclient.so");
      if (qtpPath != null && !qtpPath.isEmpty()) {
        System.load(qtpPath);
      }
      long loadQtp = SystemClock.elapsedRealtime();

      sCurlPath = pathMap.get("libmctocurl.so");
      String cupidPath = pathMap.get("libcupid.so");
      // Without a libcupid path the method returns true at once. It loads nothing more and sends
      // no status report.
      if (cupidPath == null || cupidPath.isEmpty()) {
        return true;
      }
      System.load(cupidPath);
      // A failure after all libraries are loaded does not mark the load as failed.
      try {
        long loadCupid = SystemClock.elapsedRealtime();
        // Each field is a span of elapsed milliseconds. With start 100, loadStl 130, loadQtp 150
        // and loadCupid 200, the text is "load_so:100;lqtp:20;lstl:30;lcupid:50;".
        costTimeReport =
                "load_so:"
                        + (loadCupid - start)
                        + ";lqtp:"
                        + (loadQtp - loadStl)
                        + ";lstl:"
                        + (loadStl - start)
                        + ";lcupid:"
                        + (loadCupid - loadQtp)
                        + ";";
        Log.d(Cupid.LOG_TAG, costTimeReport);
      } catch (Throwable throwable) {
        Log.e(Cupid.LOG_TAG, "Cupidjni.loadAllLibCupid: load failed.", throwable);
      }
    } catch (Throwable throwable) {
      // A throw from the map lookup or from any System.load, such as UnsatisfiedLinkError, marks
      // the result as failed and skips the report.
      ret = false;
      Log.e(Cupid.LOG_TAG, "Cupidjni.loadAllLibCupid: load failed.", throwable);
    }

    if (ret) {
      try {
        JSONStringer jsonStringer = new JSONStringer();
        jsonStringer.object();
        // The libcurl_path key is left out when no path was given, but load_so_cost is always
        // written.
        if (sCurlPath != null && !sCurlPath.isEmpty()) {
          jsonStringer.key("libcurl_path").value(sCurlPath);
        }

        jsonStringer.key("load_so_cost").value(costTimeReport);
        jsonStringer.endObject();
        CupidJni.jniSetSdkStatus(jsonStringer.toString());
      } catch (Throwable throwable) {
        // A throwing status call also makes the result false, even though the libraries did load.
        ret = false;
        Log.e("[CUPID]", "loadLibCupid: set member status can not be found.");
      }
    }

    Log.d(Cupid.LOG_TAG, "Cupidjni.loadLibCupid end. " + costTimeReport);
    return ret;
  }

  public static boolean loadLibCupid(String libName) {
    boolean isLoadSuccess = true;
    // libName goes straight to System.load, so it must be an absolute file path, not a short
    // library name.
    long start = SystemClock.elapsedRealtime();
    try {
      System.load(libName);
    } catch (Throwable throwable) {
      isLoadSuccess = false;
      Log.e("CupidJni", "loadLibCupid: load cupid failed.");
    }
    String costTimeReport = "";
    if (isLoadSuccess) {
      try {
        JSONStringer jsonStringer = new JSONStringer();
        jsonStringer.object();
        if (sCurlPath != null && !sCurlPath.isEmpty()) {
          jsonStringer.key("libcurl_path").value(sCurlPath);
        }
        long loadCupid = SystemClock.elapsedRealtime();
        // Only this one load time is reported, for example "lcupid:45".
        costTimeReport = "lcupid:" + (loadCupid - start);
        jsonStringer.key("load_so_cost").value(costTimeReport);
        jsonStringer.endObject();
        CupidJni.jniSetSdkStatus(jsonStringer.toString());
      } catch (Throwable throwable) {
        isLoadSuccess = false;
        Log.e("[CUPID]", "loadLibCupid: set member status can not be found.");
      }
    }
    Log.d(Cupid.LOG_TAG, "Cupidjni.loadLibCupid end. " + costTimeReport);
    return isLoadSuccess;
  }
}
