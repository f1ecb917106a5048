package com.qualafen.crashreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qualafen.crashreporter.generic.CrashReportParamsBuilder;
import com.qualafen.crashreporter.generic.ICrashCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's crash set-up (as acg-core's CrashReporter sets it up): a Java crash
 * becomes a report for the app's callback, with the settings, the custom data and the app's own
 * data, and then goes on to the handler that was there before.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void aJavaCrashReachesTheAppsCallbackAndThenThePreviousHandler() throws JSONException {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] passedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        final JSONObject[] reported = new JSONObject[1];
        final String[] askedType = new String[1];
        final int[] reportedType = new int[1];
        try {
            ICrashCallback appCallback = new ICrashCallback() {
                @Override
                public JSONObject getAppData(String crashType, boolean recentlyForeground, int crashTime) {
                    askedType[0] = crashType;
                    JSONObject data = new JSONObject();
                    try {
                        data.put("thread_trace", "main>reader");
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    return data;
                }

                @Override
                public void onCrash(JSONObject report, int crashType, String buffer) {
                    reported[0] = report;
                    reportedType[0] = crashType;
                }

                @Override
                public boolean disableUploadCrash() {
                    return false;
                }
            };
            CrashReportParamsBuilder builder = new CrashReportParamsBuilder();
            builder.setPf("2_22_222");
            builder.setV("5.0.75");
            builder.setBuildVersion(String.valueOf(50075));
            builder.setCallback(appCallback);
            Context context = RuntimeEnvironment.getApplication();
            CrashReporter.getInstance().init(context, builder.build());
            assertSame(context, CrashReporter.getInstance().getContext());
            CrashReporter.getInstance().setCustomData("page", "ComicReaderActivity");

            IllegalStateException crash = new IllegalStateException("chapter list is empty");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertNotNull(reported[0]);
            assertEquals("java", askedType[0]);
            assertTrue(reported[0].getString("CrashMsg").contains("chapter list is empty"));
            assertEquals("2_22_222", reported[0].getString("pf"));
            assertEquals("50075", reported[0].getString("buildVersion"));
            assertEquals("ComicReaderActivity", reported[0].getJSONObject("custom").getString("page"));
            assertEquals("main>reader", reported[0].getJSONObject("app").getString("thread_trace"));
            assertSame(crash, passedOn[0]);

            // a React page's script error (the RN bridge's report) takes the same way, as its type
            CrashReporter.getInstance().reportRNException("undefined is not a function", "at render (index.bundle:12)");
            assertEquals(CrashReporter.CRASH_TYPE_RN_JS, reportedType[0]);
            assertEquals("rn", askedType[0]);
            assertEquals("undefined is not a function", reported[0].getString("CrashMsg"));
            assertEquals("ComicReaderActivity", reported[0].getJSONObject("custom").getString("page"));

            // a module's business error (danmaku's log reporter) goes out the same way, with its module
            ReporterSettings.getInstance().report(new IllegalArgumentException("bad bullet"), "danmaku",
                    "parser", "6", "s1");
            assertEquals(CrashReporter.CRASH_TYPE_BIZ, reportedType[0]);
            assertEquals("biz", askedType[0]);
            assertTrue(reported[0].getString("CrashMsg").contains("bad bullet"));
            assertTrue(reported[0].getString("CrashStack").contains("\"bizModule\":\"parser\""));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
