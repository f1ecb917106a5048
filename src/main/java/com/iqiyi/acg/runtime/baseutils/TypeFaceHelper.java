/*
 * Builds two typefaces once each and keeps them in a process-wide singleton. The first is loaded
 * from a bundled asset. When that throws, it is loaded from a file in the cloud resource folder if
 * that file passes the MD5 check, and each attempt is reported with 1 or 0. The second comes only
 * from a bundled asset. A failed load leaves the field null, so the next call tries again.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.cloud.CloudFileUtils;

import java.io.File;

public class TypeFaceHelper {
    private Typeface hyZhengYuanTypeface;
    private Typeface concertOneTypeface;
    private static TypeFaceHelper instance;

    private TypeFaceHelper() {

    }

    private Typeface createTypefaceFromFile(String fontFilePath) {
        if (TextUtils.isEmpty(fontFilePath)) {
            return null;
        }
        Typeface font = null;
        try {
            // Any Throwable from a bad or missing file is printed and gives null.
            font = Typeface.createFromFile(fontFilePath);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return font;
    }

    /**
     * Only getInstance is synchronized. The typeface getters are not.
     */
    public synchronized static TypeFaceHelper getInstance() {
        if (instance == null) {
            instance = new TypeFaceHelper();
        }
        return instance;
    }

    public Typeface getHyZhengYuanTypeface() {
        if (hyZhengYuanTypeface == null) {
            try {
                hyZhengYuanTypeface = Typeface.createFromAsset(AppGlobals.appContext.getAssets(), "fonts/HYZhengYuan-75W.otf");
            } catch (RuntimeException exception) {
                AcgLog2.warn("TypeFaceHelper", "Exception occurred in create HYZhengYuan typeface, the exception is: " + exception.getMessage());

                // This is the fallback path: the file name is appended to the cloud folder.
                String cloudPath = CloudFileUtils.getCloudDir(AppGlobals.appContext);
                cloudPath += File.separator + "HYZhengYuan-75W.otf";
                // 尝试从云端资源目录加载
                if (CloudFileUtils.isMd5Valid(cloudPath)) {
                    AcgLog2.trace("TypeFaceHelper", "Try load from cloud resource path: " + cloudPath);
                    hyZhengYuanTypeface = createTypefaceFromFile(cloudPath);
                    // The report of 1 is sent after the MD5 check passes, even if
                    // createTypefaceFromFile returns null.
                    CloudFileUtils.reportResult("HYZhengYuan-75W.otf", 1);
                } else {
                    CloudFileUtils.reportResult("HYZhengYuan-75W.otf", 0);
                }

            }
        }
        return hyZhengYuanTypeface;
    }

    /** The face the pages set on counts and numbers ({@link #getConcertOneTypeface()}). */
    public Typeface getTypeface() {
        return getConcertOneTypeface();
    }

    public Typeface getConcertOneTypeface() {
        if (concertOneTypeface == null) {
            try {
                concertOneTypeface = Typeface.createFromAsset(AppGlobals.appContext.getAssets(), "flutter_assets/fonts/concert_one_regular.ttf");
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }
        }
        return concertOneTypeface;
    }

}
