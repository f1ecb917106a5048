package com.iqiyi.acg.runtime.baseutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateTimeUtilsTest {

    @Test
    public void anUpdateMinutesAgoReadsAsToday() {
        assertEquals("今天", DateTimeUtils.formatRelativeDay(System.currentTimeMillis() - 10 * 60 * 1000L));
    }
}
