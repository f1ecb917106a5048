package com.iqiyi.acg.biz.cartoon.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.application.ComicsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start's init service records the channel version: an older stored version moves to PCV, and
 * an empty intent does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicsInitServiceTest {

    @Test
    public void syncsTheChannelVersionOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ComicsApplication.applicationContext = app;
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(app);
        prefs.putStringValue("CCV", "1001");
        ComicsInitService service = Robolectric.buildService(ComicsInitService.class).create().get();

        service.onHandleIntent(null);
        assertEquals("1001", prefs.getStringValue("CCV"));

        service.onHandleIntent(new Intent(app, ComicsInitService.class));
        assertEquals("2001", prefs.getStringValue("CCV"));
        assertEquals("1001", prefs.getStringValue("PCV"));
    }
}
