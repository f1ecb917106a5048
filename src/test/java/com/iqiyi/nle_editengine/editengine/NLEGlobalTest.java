package com.iqiyi.nle_editengine.editengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Without a loaded engine library the global entry points answer "nothing" instead of calling
 * native code, which is what the editor's media probing relies on.
 */
@RunWith(RobolectricTestRunner.class)
public class NLEGlobalTest {

    @Test
    public void noEngineLoadedMeansNoMediaInfoAndNoLog() {
        assertNull(NLEGlobal.getMediaInfo("/sdcard/clip.mp4"));
        assertEquals("", NLEGlobal.getMemoryLog());
    }

    @Test
    public void loadingTheEngineLibrariesFails() {
        assertNotEquals(NLESoLoadHelper.ErrorCode.ErrorCode_OK.ordinal(), NLEGlobal.initDynamicSO("{}"));
    }
}
