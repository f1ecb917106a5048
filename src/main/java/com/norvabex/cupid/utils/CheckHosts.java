/*
 * Starts a background thread that reads the system hosts file line by line and sets the public
 * adDomainMapped flag when any line without a "#" contains the domain returned by
 * CupidJni.jniGetServerDomain. Callers start the check with checkAdDomainMapped and read the flag
 * later. The flag can only go from false to true here. It stays false if the domain is empty, the
 * native call throws, no line matches or the file cannot be read.
 */
package com.norvabex.cupid.utils;

import android.util.Log;

import com.norvabex.cupid.CupidJni;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Check if the ad domain has been mapped. The check runs on another thread.
 */
public class CheckHosts {

  private static String LOG_TAG = "[CUPID]014";
  private static final String HOSTS_PATH = "/system/etc/hosts";
  /**
   * The worker thread writes this and other threads read it. It stays false until a matching line
   * is found, and nothing here resets it.
   */
  public static boolean adDomainMapped = false;

  /** Check whether the ad domain has been mapped. */
  public static void checkAdDomainMapped() {
    new Thread(
            new Runnable() {
              @Override
              public void run() {
                String domain = "";
                try {
                  domain = CupidJni.jniGetServerDomain();
                } catch (Throwable e) {
                  Log.e(LOG_TAG, "error, jniGetServerDomain failed.");
                }
                // An empty domain means the native call threw or gave nothing. Since contains("")
                // is true for every line, the scan is skipped rather than reporting a false match.
                if (domain.equals("")) {
                  return;
                }
                FileReader fileReader = null;
                BufferedReader bufferedReader = null;
                try {
                  fileReader = new FileReader(HOSTS_PATH);
                  bufferedReader = new BufferedReader(fileReader);
                  String line;
                  while ((line = bufferedReader.readLine()) != null) {
                    // Any line holding a "#" is ignored, so a commented-out mapping does not
                    // count, and neither does a mapping with a trailing comment.
                    if (line.contains(domain) && !line.contains("#")) {
                      adDomainMapped = true;
                      break;
                    }
                  }
                } catch (FileNotFoundException e) {
                  Log.e(LOG_TAG, "error, host file not found.");
                } catch (IOException e) {
                  Log.e(LOG_TAG, "error, read host file failed.");
                } catch (Throwable e) {
                  Log.e(LOG_TAG, "error, unknown exception.");
                } finally {
                  try {
                    if (fileReader != null) {
                      fileReader.close();
                    }
                    if (bufferedReader != null) {
                      bufferedReader.close();
                    }
                  } catch (IOException e) {
                    // Nothing to do.
                  }
                }
              }
            })
        .start();
  }
}
