/*
 * Measures load times per backend. onLoadStart records an elapsed-realtime timestamp under the
 * URL, or under its MD5 hex by default, and onLoadComplete removes that entry and, if the load
 * succeeded, folds the duration into a running mean for the given loader type. getAverageStatistic
 * combines the three means, weighted by their counts, into a JSON summary. A start and its
 * completion must use the same URL and the same key setting, or the duration is not counted.
 */
package org.velreren.basecore.imageloader;

import android.os.SystemClock;
import android.util.Log;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageLoaderTracker {
    public static final String KEY_FOR_AVERAGE = "KEY_FOR_AVERAGE";
    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Loader type codes passed to onLoadStart and onLoadComplete; only these three values update
     * an average.
     */
    public static final int LOADER_BY_FRESCO = 0x200;
    public static final int LOADER_BY_GLIDE = 0x300;
    public static final int LOADER_BY_LEGACY = 0x100;

    private boolean isloadSpeedTest = false;

    /**
     * Produces lowercase hex of the MD5 of the UTF-8 bytes, two characters per byte. The & 0x0f is
     * needed because b >> 4 sign-extends negative bytes: for b = -1, (b >> 4) & 0x0f = 15 gives
     * 'f' and b & 0x0f gives 'f', so the output is "ff". Any exception, such as a null input,
     * returns the input unchanged.
     */
    public static String md5(String toBeMd5) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(toBeMd5.getBytes("UTF-8"));
            byte[] digestedBytes = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digestedBytes) {
                sb.append(HEX_DIGITS[(b >> 4) & 0x0f]);
                sb.append(HEX_DIGITS[b & 0x0f]);
            }
            return sb.toString();
        } catch (Exception e) {
            return toBeMd5;
        }
    }

    /**
     * Defaults to true; ImageLoader.init overrides it only when Fresco is enabled.
     */
    private boolean isNeedMD5Key = true;

    /**
     * Insertion-ordered. Because eviction fires once size() reaches 1000 after a put, at most 999
     * pending starts are kept; a load whose start was evicted completes without being counted.
     */
    private final Map<String, Long> mTimeRecord = new LinkedHashMap<String, Long>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() >= 1000;
        }
    };
    /**
     * Volatile so getAverageStatistic can read them without taking the lock, while every update
     * happens under the mTimeRecord lock.
     */
    private volatile float frescoAverageTime;
    private volatile float glideAverageTime;
    private volatile float legacyAverageTime;
    private volatile int frescoImageCount;
    private volatile int glideImageCount;
    private volatile int legacyImageCount;

    public ImageLoaderTracker() {
        frescoAverageTime = 0;
        glideAverageTime = 0;
        legacyAverageTime = 0;
        frescoImageCount = 0;
        glideImageCount = 0;
        legacyImageCount = 0;
    }

    public String getAverageStatistic() {
        JSONObject jsonObject = new JSONObject();
        float averageTime;
        // Weighted mean across loaders: Fresco at 100 ms over 3 images and Glide at 40 ms over 1
        // give (300 + 40) / 4 = 85 ms.
        float totalTime = frescoAverageTime * frescoImageCount +
                glideAverageTime * glideImageCount +
                legacyAverageTime * legacyImageCount;
        float totalCount = frescoImageCount + glideImageCount + legacyImageCount;
        // With no counted images, this reports 0 instead of dividing by zero.
        if (totalCount > 0) {
            averageTime = totalTime / totalCount;
        } else {
            averageTime = 0;
        }
        try {
            jsonObject.put("totalAvgTime", averageTime);
            // totalCount is a float, so it is written as a decimal, such as 4.0.
            jsonObject.put("totalImgCount", totalCount);

            jsonObject.put("frescoAvgTime", frescoAverageTime);
            jsonObject.put("frescoImgCount", frescoImageCount);

            jsonObject.put("glideAvgTime", glideAverageTime);
            jsonObject.put("glideImgCount", glideImageCount);

            jsonObject.put("legacyAvgTime", legacyAverageTime);
            jsonObject.put("legacyImgCount", legacyImageCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void onLoadComplete(String url, boolean result, int loaderType) {
        if (isNeedMD5Key) {
            url = md5(url);
        }
        synchronized (mTimeRecord) {
            Long startRealTime = mTimeRecord.get(url);
            if (startRealTime != null) {
                mTimeRecord.remove(url);
            }

            // A failed load, or one with no recorded start, only clears its entry and leaves the
            // statistics as they are.
            if (result && (startRealTime != null)) {
                //统计加载时间
                long requestCostTime = SystemClock.elapsedRealtime() - startRealTime;
                if (loaderType == LOADER_BY_FRESCO) {
                    frescoImageCount++;
                    // Incremental mean, new = old * (n - 1) / n + t / n. For example, a mean of
                    // 100 over 2 loads plus a third taking 130 gives 100 * 2 / 3 + 130 / 3 = 110.
                    frescoAverageTime = (frescoAverageTime * (frescoImageCount - 1) / frescoImageCount) + (requestCostTime * 1.0f / frescoImageCount);
                    if (isloadSpeedTest) {
                        if (frescoImageCount % 50 == 0) {
                            Log.e("ImageLoaderTracker", "" + frescoAverageTime);
                        }
                    }
                } else if (loaderType == LOADER_BY_GLIDE) {
                    glideImageCount++;
                    glideAverageTime = (glideAverageTime * (glideImageCount - 1) / glideImageCount) + (requestCostTime * 1.0f / glideImageCount);
                } else if (loaderType == LOADER_BY_LEGACY) {
                    legacyImageCount++;
                    legacyAverageTime = (legacyAverageTime * (legacyImageCount - 1) / legacyImageCount) + (requestCostTime * 1.0f / legacyImageCount);
                }
            }
        }
    }

    public void onLoadStart(String url, int loaderType) {
        if (isNeedMD5Key) {
            url = md5(url);
        }
        synchronized (mTimeRecord) {
            // The first start wins, so a repeated start for the same key before it completes still
            // measures from the earliest timestamp.
            if (!mTimeRecord.containsKey(url)) {
                mTimeRecord.put(url, SystemClock.elapsedRealtime());
            }
        }
    }

    /**
     * Changing this between a start and its completion makes them look up different keys, so that
     * load goes uncounted.
     */
    public void setNeedMD5Key(boolean needMD5Key) {
        this.isNeedMD5Key = needMD5Key;
    }
}
