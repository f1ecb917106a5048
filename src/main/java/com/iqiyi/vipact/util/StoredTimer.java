/*
 * Computes how much of a time limit remains. It persists a start time and an offset in preferences
 * under the caller's keys, so the count continues across calls. clearStoredTimes drops both keys
 * so the next call records afresh, and a null context falls back to the PayManager context.
 */
package com.iqiyi.vipact.util;

import com.iqiyi.basepay.util.ParseUtil;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.util.PrefsUtil;

public class StoredTimer {
  public StoredTimer() {
  }

  public static long getRemainingMillis(Context context, long limit, long startTime, String startKey, String offsetKey) {
    Context ctx = context;
    if (context == null) {
      ctx = PayManager.getInstance().context;
    }

    long remaining = 0L;
    // A non-positive limit returns 0 without touching preferences.
    if (limit > 0L) {
      long reference;
      resolveReference: {
        reference = System.currentTimeMillis();
        int zero = 0;
        long storedStart = zero;
        if (!TextUtils.isEmpty(startKey)) {
          storedStart = ParseUtil.parseLong(PrefsUtil.getString2(ctx, startKey, "", false), 0);
        }

        long start = startTime;
        // A non-positive startTime uses the current time, which rarely equals the stored value, so
        // such calls usually re-record and return limit minus now.
        if (startTime <= 0L) {
          start = reference;
        }

        // A new start time is stored together with its offset from now; otherwise the stored offset is reused
        if (storedStart != start) {
          if (!TextUtils.isEmpty(startKey)) {
            PrefsUtil.putString(ctx, startKey, String.valueOf(start), false);
          }

          if (!TextUtils.isEmpty(offsetKey)) {
            PrefsUtil.putString(ctx, offsetKey, String.valueOf(reference - start), false);
          }

          // Example: with limit 10,000 and start 1,000, a first call at now 5,000 stores offset
          // 4,000 and returns 9,000. A later call at now 8,000 takes the stored branch, computes
          // 8,000 - 4,000 = 4,000 and returns 6,000.
          reference = start;
          break resolveReference;
        }

        long offset = zero;
        if (!TextUtils.isEmpty(offsetKey)) {
          offset = ParseUtil.parseInt(PrefsUtil.getString2(ctx, offsetKey, "", false), 0);
        }

        reference -= offset;
      }

      remaining = limit - reference;
    }

    return remaining;
  }

  public static void clearStoredTimes(Context context, String startKey, String offsetKey) {
    Context ctx = context;
    if (context == null) {
      ctx = PayManager.getInstance().context;
    }

    if (!TextUtils.isEmpty(startKey)) {
      PrefsUtil.remove(ctx, startKey, false);
    }

    if (!TextUtils.isEmpty(offsetKey)) {
      PrefsUtil.remove(ctx, offsetKey, false);
    }

  }

  /**
   * For example, prefix timer gives timer_ followed by the user id, and an empty prefix gives the
   * user id alone.
   */
  public static String buildStorageKey(String prefix) {
    String key = "";
    if (!TextUtils.isEmpty(prefix)) {
      key = "" + prefix + "_";
    }

    return key + ApiConfig.getUserId();
  }
}
