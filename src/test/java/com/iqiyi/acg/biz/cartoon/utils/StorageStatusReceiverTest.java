package com.iqiyi.acg.biz.cartoon.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.acg.cache.CacheManager;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The receiver that the start registers clears the app's caches when the system says storage is
 * low, and only then; once unregistered it hears nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageStatusReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StorageStatusReceiver.unregisterStorageStatusReceiver(app);
        CacheManager.getInstance().setClearer(null);
    }

    @Test
    public void lowStorageClearsTheCaches() {
        AppGlobals.appContext = app;
        AtomicInteger clears = new AtomicInteger();
        CacheManager.getInstance().setClearer(context -> clears.incrementAndGet());
        StorageStatusReceiver.registerStorageStatusReceiver(app);

        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_OK));
        ShadowLooper.idleMainLooper();
        assertEquals(0, clears.get());

        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        ShadowLooper.idleMainLooper();
        assertEquals(1, clears.get());

        StorageStatusReceiver.unregisterStorageStatusReceiver(app);
        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        ShadowLooper.idleMainLooper();
        assertEquals(1, clears.get());
    }
}
