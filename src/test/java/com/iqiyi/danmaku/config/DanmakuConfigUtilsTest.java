package com.iqiyi.danmaku.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.utils.SharedPreferencesFactory;

@RunWith(RobolectricTestRunner.class)
public class DanmakuConfigUtilsTest {

    /** Settings of the old place are taken from it once, so later loads do not read them back. */
    @Test
    public void oldSettingsLeaveTheDefaultPreferencesWhenLoaded() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesFactory.set(context, DanmakuLocalRecord.DANMAKU_USER_CONFIG, "{\"version\":4}", true);

        DanmakuConfigUtils.loadRecords(context);
        assertEquals("", SharedPreferencesFactory.get(context, DanmakuLocalRecord.DANMAKU_USER_CONFIG, ""));
    }
}
