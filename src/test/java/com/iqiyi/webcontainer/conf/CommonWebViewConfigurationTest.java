package com.iqiyi.webcontainer.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The configuration that the danmaku side view, the finance pages and WebViewConfigConverter
 * build, read back as the container reads it.
 */
public class CommonWebViewConfigurationTest {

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
        assertEquals("no title bar", 1, conf.navigationMode);
    }

    @Test
    public void unsetColoursKeepTheirNotSetMarks() {
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder().build();
        assertEquals(-100, conf.webBackgroundColor);
        assertEquals(-100, conf.headTextColor);
        assertEquals(-1, conf.titleTextColor);
        assertTrue(conf.loadOnCreate);
        assertTrue(conf.showOrigin);
    }
}
