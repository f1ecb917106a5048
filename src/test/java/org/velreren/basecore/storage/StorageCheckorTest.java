package org.velreren.basecore.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download folders that the player and the download parts take from StorageCheckor. */
@RunWith(RobolectricTestRunner.class)
public class StorageCheckorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theBuiltInVolumeIsFoundAndIsTheDefaultDownloadRoot() {
        StorageCheckor.scanSDCards(context);
        StorageItem internal = StorageCheckor.getInternalSDCardItem();

        assertNotNull(internal);
        assertFalse(internal.mRemovable);
        assertEquals(internal.path, StorageCheckor.getCurrentRootPath(context));
        assertEquals(internal, StorageCheckor.getCurrentStorageItem(context));

        StorageCheckor.setCurrentRootPath(context, "/mnt/other");
        assertEquals("/mnt/other", StorageCheckor.getCurrentRootPath(context));
    }

    @Test
    public void aPathBelongsToTheVolumeThatHoldsIt() {
        StorageCheckor.scanSDCards(context);
        StorageItem internal = StorageCheckor.getInternalSDCardItem();
        File appDir = StorageCheckor.getInternalStorageFilesDir(context, "Download");

        assertTrue(appDir.isDirectory());
        assertEquals(internal, StorageCheckor.getStorageItemByPath(appDir.getAbsolutePath()));
        assertNull(StorageCheckor.getStorageItemByPath("/no/such/volume"));
        assertNull(StorageCheckor.getStorageItemByPath(""));
    }

    @Test
    public void privateFoldersAreMadeOnDemand() {
        File dir = StorageCheckor.getInternalDataFilesDir(context, "preRN");

        assertTrue(dir.isDirectory());
        assertEquals(new File(context.getFilesDir(), "preRN"), dir);
        assertFalse(StorageCheckor.checkSpaceEnough("/no/such/dir", 1));
    }
}
