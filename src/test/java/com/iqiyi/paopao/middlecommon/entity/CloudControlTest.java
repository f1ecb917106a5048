package com.iqiyi.paopao.middlecommon.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A feed's cloud control, as the server sends it: the newer switch names win over the older
 * ones, missing switches keep their defaults, and the short video values fall back when the
 * object or the key is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudControlTest {

    @Test
    public void newerSwitchNamesWinAndMissingOnesKeepTheirDefaults() throws Exception {
        CloudControl control = new CloudControl(new JSONObject(
                "{\"isDisplayComment\":false,\"publishCommentAllowed\":true,"
                        + "\"agreeCommentAllowed\":true,\"userCheckIcon\":0}"));
        assertFalse(control.isDisplayComment());
        assertTrue(control.isDisplayLike());
        assertFalse(control.getUserCheckIcon());
        assertTrue(control.isFakeWriteEnable());
        assertTrue(control.isPaopaoWall());
        assertFalse(control.isInputBoxEnable());
    }

    @Test
    public void shortVideoValuesFallBackWithoutObjectOrKey() throws Exception {
        JSONObject json = new JSONObject("{\"shortVideo\":1,\"shortVideoFakeWrite\":true}");
        assertTrue(CloudControl.parseShortVideo(json));
        assertTrue(CloudControl.parseShortVideoFakeWrite(json));
        assertEquals(300f, CloudControl.parseShortVideoBrightness(json), 0f);
        assertEquals(120f, CloudControl.parseShortVideoBrightness(
                new JSONObject("{\"shortVideoBrightness\":120}")), 0f);
        assertEquals(0f, CloudControl.parseShortVideoBrightness(null), 0f);
        assertFalse(CloudControl.parseShortVideoFakeWrite(null));
        assertFalse(CloudControl.parseShortVideo(new JSONObject("{\"shortVideo\":2}")));
    }
}
