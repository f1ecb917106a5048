package org.velreren.context.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.context.provider.QyContextProvider;

/**
 * Another process reports its activities through the context provider, and the main process's
 * monitor tells its observers when the app as a whole comes to the front or goes to the back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStatusMonitorTest {

    private static ContentValues report(String process, int activities, int flag) {
        ContentValues values = new ContentValues();
        values.put("process", process);
        values.put("activity_cnt", activities);
        values.put("activity_name", "PluginActivity");
        values.put("activity_flag", flag);
        return values;
    }

    @Test
    public void anotherProcessReportingItsActivitiesMovesTheAppToTheFrontAndBack() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(QyContextProvider.class, QyContextProvider.getAuthority(context));
        final List<String> events = new ArrayList<>();
        AppStatusMonitor.getInstance().registerAppStatusObserver(new AppStatusMonitor.AppStatusObserver() {
            @Override
            public void onEnterForeground(String reason, String activityName) {
                events.add("front:" + activityName);
            }

            @Override
            public void onEnterBackground(String reason) {
                events.add("back");
            }
        });

        int started = context.getContentResolver().update(QyContextProvider.buildUri(context, "appstatus"),
                report("app:plugin1", 1, 1), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A start only notes the reason; the resume that follows tells the observers.
        assertEquals(1, started);
        assertEquals(new ArrayList<String>(), events);

        context.getContentResolver().update(QyContextProvider.buildUri(context, "appstatus"),
                report("app:plugin1", 1, 2), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        context.getContentResolver().update(QyContextProvider.buildUri(context, "appstatus"),
                report("app:plugin1", 0, 4), null, null);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = new ArrayList<>();
        expected.add("front:PluginActivity");
        expected.add("back");
        assertEquals(expected, events);
        assertEquals(0, context.getContentResolver().update(QyContextProvider.buildUri(context, "other"),
                report("app:plugin1", 1, 2), null, null));
    }
}
