package com.velreren.lens.core;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Lens as the debug component starts it: without a plugin installed the app gets the no-op api.
 */
@RunWith(RobolectricTestRunner.class)
public class LensTest {

    @Test
    public void withoutAPluginTheListenerGetsTheNoOpApi() {
        Context context = RuntimeEnvironment.getApplication();
        final LensApi[] loaded = new LensApi[1];
        new Lens.Builder(context)
                .setListener(new Lens.Callback2() {
                    @Override
                    public void onLoaded(LensApi api) {
                        loaded[0] = api;
                    }
                })
                .setPolicy(2)
                .setEnabled(false)
                .setUpdateMode(400)
                .start();

        assertSame(LensApi.DEFAULT, loaded[0]);
    }

    @Test
    public void anUnknownPolicyIsRefused() {
        try {
            new Lens.Builder(RuntimeEnvironment.getApplication()).setPolicy(9).start();
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
