package com.iqiyi.acg.runtime.baseutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CountFormatUtilsTest {

    @Test
    public void formatCountTruncatesToTenThousandsAndHundredMillions() {
        assertEquals("0", CountFormatUtils.formatCount(-3));
        assertEquals("9999", CountFormatUtils.formatCount(9999));
        assertEquals("1.5万", CountFormatUtils.formatCount(15999));
        assertEquals("1.2亿", CountFormatUtils.formatCount(129000000L));
    }

    @Test
    public void formatCountShortCapsAtTenMillion() {
        assertEquals("1.0万", CountFormatUtils.formatCountShort(10000));
        assertEquals("123万", CountFormatUtils.formatCountShort(1234567));
        assertEquals("999+万", CountFormatUtils.formatCountShort(10000000));
    }
}
