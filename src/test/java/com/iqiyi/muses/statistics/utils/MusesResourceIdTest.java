package com.iqiyi.muses.statistics.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

/**
 * Resource statistics read a resource's id back from the name its cache file was given.
 */
public class MusesResourceIdTest {

    @Test
    public void idComesBackFromTheCachedFileName() {
        String name = MusesResourceId.INSTANCE.getCachedFileName(42L, "https://res.example/a/sticker.zip");
        String path = "/data/cache" + File.separator + name;

        assertEquals(Long.valueOf(42L), MusesResourceId.INSTANCE.getIdFromPath(path));
    }

    @Test
    public void namesWithoutAPositiveIdGiveNoId() {
        assertNull(MusesResourceId.INSTANCE.getCachedFileName(1L, null));
        assertNull(MusesResourceId.INSTANCE.getIdFromPath(null));
        assertNull(MusesResourceId.INSTANCE.getIdFromPath("/cache/" + MusesResourceId.INSTANCE.getCachedFileName(0L, "u")));
        assertNull(MusesResourceId.INSTANCE.getIdFromPath("/cache/muses_x_y"));
        assertNull(MusesResourceId.INSTANCE.getIdFromPath("/cache/muses_1_a_b"));
    }
}
