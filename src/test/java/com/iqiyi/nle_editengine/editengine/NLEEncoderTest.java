package com.iqiyi.nle_editengine.editengine;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An export started after the engine released its encoder is refused instead of crashing. */
@RunWith(RobolectricTestRunner.class)
public class NLEEncoderTest {

    @Test
    public void encodeAfterReleaseReturnsFalse() {
        NLEEncoder encoder = new NLEEncoder(0L, new NLEEditEngineListenerBridge());
        encoder.release();

        assertFalse(encoder.encode("/sdcard/out.mp4", new EditEngine_Struct.MediaInfo(), new ProgressListener() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnProgress(int progress) {
            }

            @Override
            public void OnEnd(boolean pass) {
            }
        }));
    }
}
