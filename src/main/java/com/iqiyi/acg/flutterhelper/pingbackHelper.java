package com.iqiyi.acg.flutterhelper;

import android.app.Application;

/**
 * The Flutter pages' pingback helper, under the name the application starts it by: it keeps the
 * application that the pingbacks of the Flutter pages are sent from. The application hands it over
 * before the Flutter engine is built; the pingbacks themselves go through NativeHelper.sendStatistic.
 */
public final class pingbackHelper {
    private static final pingbackHelper INSTANCE = new pingbackHelper();

    private Application application;

    private pingbackHelper() {
    }

    public static pingbackHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
