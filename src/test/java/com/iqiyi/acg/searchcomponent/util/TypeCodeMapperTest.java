package com.iqiyi.acg.searchcomponent.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The search tabs' type codes against the server's: the request and the result page's rpage use
 * them.
 */
public class TypeCodeMapperTest {

    @Test
    public void everyTabReachesTheServerAndComesBackWhileUnknownCodesAreRefused() {
        for (int local : new int[]{1, 2, 5, 7, 8, 9, 10, 12, 14}) {
            assertEquals(local, TypeCodeMapper.toLocalType(TypeCodeMapper.toServerType(local)));
        }
        // Two server codes fold onto one tab.
        assertEquals(12, TypeCodeMapper.toLocalType(24));
        assertEquals(7, TypeCodeMapper.toLocalType(18));
        assertEquals(8, TypeCodeMapper.toLocalType(20));
        assertEquals(-1, TypeCodeMapper.toServerType(3));
        assertEquals(0, TypeCodeMapper.toLocalType(99));
    }
}
