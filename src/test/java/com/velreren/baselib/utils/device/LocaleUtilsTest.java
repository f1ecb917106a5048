package com.velreren.baselib.utils.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.LocaleList;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's language follows the system's: the receiver LocaleUtils registers on its first read
 * takes the new locale when the system broadcasts a locale change.
 */
@RunWith(RobolectricTestRunner.class)
public class LocaleUtilsTest {
    private final Locale saved = Locale.getDefault();

    @After
    public void tearDown() {
        setSystemLocale(saved);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        ShadowLooper.idleMainLooper();
    }

    private static void setSystemLocale(Locale locale) {
        Locale.setDefault(locale);
        LocaleList.setDefault(new LocaleList(locale));
    }

    @Test
    public void aLocaleChangeBroadcastSwitchesTheAppToTraditionalChineseAndBack() {
        Application app = RuntimeEnvironment.getApplication();
        setSystemLocale(Locale.US);
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertFalse(LocaleUtils.isTraditionalChinese(app));

        setSystemLocale(new Locale("zh", "TW"));
        // Read from the cache until the system tells of the change.
        assertFalse(LocaleUtils.isTraditionalChinese(app));
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertTrue(LocaleUtils.isTraditionalChinese(app));
        assertEquals("zh", LocaleUtils.currentLanguage);
        assertEquals("TW", LocaleUtils.getCountry(app));

        // Chinese without a traditional region is not traditional.
        setSystemLocale(Locale.CHINA);
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertFalse(LocaleUtils.isTraditionalChinese(app));
    }
}
