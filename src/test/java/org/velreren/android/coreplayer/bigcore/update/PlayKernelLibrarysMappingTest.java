package org.velreren.android.coreplayer.bigcore.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Excluding libraries changes the process-wide mapping: this class gets a sandbox of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.velreren.android.coreplayer.sandbox.librarymapping")
public class PlayKernelLibrarysMappingTest {

    /** The cube library leads the full kernel's list: excluding it leaves no empty library name. */
    @Test
    public void excludingTheFirstLibraryOfAListLeavesNoEmptyName() {
        PlayKernelLibrarysMapping.excludeSomeFullSo(Collections.singletonList(PlayKernelLibrarysMapping.LIB_CUBE_SO));

        String[] libs = PlayKernelLibrarysMapping.getLibsArrayByZipId(PlayKernelLibrarysMapping.ZIPID_FULL_KERNEL_V2);
        assertEquals(PlayKernelLibrarysMapping.LIBMCTO_MEDIA_PLAYER_SO, libs[0]);
        assertFalse(Arrays.asList(libs).contains(""));
        assertFalse(Arrays.asList(libs).contains(PlayKernelLibrarysMapping.LIB_CUBE_SO));
    }
}
