package com.iqiyi.webcontainer.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.iqiyi.webcontainer.interactive.QYWebContainerConf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The configuration that the danmaku side view, the finance pages and WebViewConfigConverter
 * build, read back as the container reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewConfigurationTest {

    @Test
    public void configurationCrossesTheIntentAsItsOwnClass() {
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder()
                .setLoadUrl("https://example.invalid/a")
                .setStatusBarStartColor(0xFF112233)
                .setShowCloseBtn(true)
                .build();
        conf.webBackgroundColor = 7;

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(conf, 0);
        parcel.setDataPosition(0);
        QYWebContainerConf read = parcel.readParcelable(getClass().getClassLoader());
        parcel.recycle();

        assertTrue("the container casts it back", read instanceof CommonWebViewConfiguration);
        CommonWebViewConfiguration copy = (CommonWebViewConfiguration) read;
        assertEquals("https://example.invalid/a", copy.url);
        assertEquals(conf.b, copy.b);
        assertEquals(0xFF112233, copy.gradientStartColor);
        assertTrue(copy.showCloseAlways);
        assertEquals(7, copy.webBackgroundColor);
        assertEquals(conf.navBgColor, copy.navBgColor);
    }


    @Test
    public void builderFillsTheFieldsTheContainerReads() {
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder()
                .setLoadUrl("https://example.invalid/page?lazyShow=1")
                .setTitle("Title")
                .setHidePregessBar(true)
                .setIsImmersionMode(true)
                .setWndClassPackageClassName("com.example.Plugin")
                .setTitleBarVisibility(0)
                .build();

        assertEquals("https://example.invalid/page?lazyShow=1", conf.url);
        assertEquals(conf.url, conf.b);
        assertEquals("Title", conf.title);
        assertFalse(conf.showProgress);
        assertTrue(conf.hideProgressBar);
        assertTrue(conf.immersionEnabled);
        assertTrue("the finance pages read it under this name", conf.mIsImmersionMode);
        assertEquals("com.example.Plugin", conf.containerClassName);
        assertEquals("no title bar", 0, conf.navigationMode);
    }

    @Test
    public void unsetColoursKeepTheirNotSetMarks() {
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder().build();
        assertEquals(-100, conf.webBackgroundColor);
        assertEquals(-100, conf.headTextColor);
        assertEquals(-1, conf.titleTextColor);
        assertFalse("the container loads the page itself", conf.loadOnCreate);
        assertEquals("the plain navigation bar", 1, conf.navigationMode);
        assertTrue(conf.showOrigin);
    }
}
