package com.iqiyi.passportsdk.interflow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterflowTokenCodecTest {

    @Test
    public void tokenSurvivesTheWireOnlyWithTheRequestKey() {
        long key = InterflowTokenCodec.generateKey();
        String wire = InterflowTokenCodec.encode("opt_key-用户", key);

        assertNotEquals("opt_key-用户", wire);
        assertEquals("opt_key-用户", InterflowTokenCodec.decode(wire, key));
        assertNotEquals("opt_key-用户", InterflowTokenCodec.decode(wire, key + 1));
    }

    @Test
    public void missingOrBrokenTokenDecodesToNull() {
        assertNull(InterflowTokenCodec.encode(null, 7L));
        assertNull(InterflowTokenCodec.decode(null, 7L));
        assertNull(InterflowTokenCodec.decode("%%not base64%%", 7L));
    }
}
