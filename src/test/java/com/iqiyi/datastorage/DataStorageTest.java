package com.iqiyi.datastorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The switch center keeps its switches in the "switchcenter" store: what it puts reads back
 * under the same name, its keys are listed for the stale-key sweep, and removed keys are gone.
 */
@RunWith(RobolectricTestRunner.class)
public class DataStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aStoreKeepsWhatIsPutUnderItsNameAndForgetsRemovedKeys() {
        DataStorage.init(context);
        KeyValueStore store = DataStorage.getStore("switchcenter");
        store.put("bi_ab.home", "1");
        store.put("player.hdr", "0");

        assertSame(store, DataStorage.get("switchcenter"));
        assertEquals("1", DataStorage.get("switchcenter").getString("bi_ab.home", ""));
        assertEquals("", DataStorage.get("skin").getString("bi_ab.home", ""));
        String[] keys = store.getAllKeys();
        Arrays.sort(keys);
        assertArrayEquals(new String[]{"bi_ab.home", "player.hdr"}, keys);
        assertEquals("0", context.getSharedPreferences("switchcenter", Context.MODE_PRIVATE)
                .getString("player.hdr", null));

        store.remove("player.hdr");
        assertEquals("", store.getString("player.hdr", ""));
        assertArrayEquals(new String[]{"bi_ab.home"}, store.getAllKeys());
    }
}
