package com.iqiyi.acg.runtime.baseutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The two hex cases the callers rely on: md5 answers upper case, doubleMd5 (the signs) lower case. */
public class Md5UtilsTest {

    @Test
    public void md5IsUpperCaseAndDoubleMd5LowerCaseOfTheSameDigest() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Utils.md5("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.doubleMd5("abc"));
        assertEquals("", Md5Utils.md5(""));
    }
}
