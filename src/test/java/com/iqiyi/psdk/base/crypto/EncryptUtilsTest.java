package com.iqiyi.psdk.base.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The account values that passport keeps on the device (phone, email) are stored encrypted and
 * read back whole; values stored before in plain text still read as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptUtilsTest {

    @Test
    public void storedPhoneReadsBackAndIsNotPlain() {
        String stored = EncryptUtils.encrypt("13800000000");

        assertFalse(stored.contains("13800000000"));
        assertEquals("13800000000", EncryptUtils.decrypt(stored));
        assertEquals(stored, EncryptUtils.encrypt(stored));
    }

    @Test
    public void plainAndBrokenValuesReadAsTheyAre() {
        assertEquals("reader@example.com", EncryptUtils.decrypt("reader@example.com"));
        assertEquals("e1:not-base64!", EncryptUtils.decrypt("e1:not-base64!"));
        assertEquals("", EncryptUtils.decrypt(""));
    }
}
