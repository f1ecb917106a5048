/*
 * Registers the app's module registrars in one of two ways: one after another, or split across
 * worker threads. registerModules calls every registrar on the caller's thread.
 * registerModulesAsync hands three groups (registerModulesStub1 to Stub3) to ThreadUtils.execute,
 * runs registerModulesStub0 itself, then waits a bounded time. Both paths call the same registrars
 * in the same order, so a new registrar must go into registerModules and into exactly one stub.
 * All registrars write into the shared ModuleCenter and ModuleManager singletons, so in the async
 * path the groups may register concurrently rather than in list order.
 */
package org.velreren.video.module;

import android.content.Context;

import androidx.annotation.Keep;

import com.iqiyi.cable.util.ThreadUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Keep
public class GlobalModuleAutoRegister {

    /**
     * Registers all twelve modules one after another on the calling thread, in the same order the
     * async stubs split them.
     */
    public static void registerModules(Context context, String hostProcessName) {
        ModuleRegistershare.registerModules(context, hostProcessName);
        ModuleRegisterpassport_extra.registerModules(context, hostProcessName);
        ModuleRegisterdanmaku.registerModules(context, hostProcessName);
        ModuleRegisterfingerprint.registerModules(context, hostProcessName);
        ModuleRegisterpassport.registerModules(context, hostProcessName);
        ModuleRegisterdownload_service.registerModules(context, hostProcessName);
        ModuleRegistertraffic.registerModules(context, hostProcessName);
        ModuleRegisterplayer.registerModules(context, hostProcessName);
        ModuleRegisterdownload.registerModules(context, hostProcessName);
        ModuleRegisterplugincenter.registerModules(context, hostProcessName);
        ModuleRegisterqiyi_client.registerModules(context, hostProcessName);
        ModuleRegisterpay.registerModules(context, hostProcessName);
        ModuleRegisterqypage.registerModules(context, hostProcessName);
    }

    /**
     * Returns once stub0 is done and either all three worker groups have counted down or 600 ms
     * have passed, whichever comes first. The await result is ignored, so after a timeout the
     * caller carries on while stubs 1 to 3 may still be registering.
     */
    public static void registerModulesAsync(final Context context, final String hostProcessName) {
        // One count per submitted task; stub0 runs on the calling thread and is not counted.
        final CountDownLatch latch = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            // The anonymous Runnable can only capture an effectively final local, so the loop
            // index is copied. i=0 runs stub1, i=1 runs stub2 and i=2 runs stub3.
            final int num = i;
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        switch (num) {
                            case 0:
                                registerModulesStub1(context, hostProcessName);
                                break;
                            case 1:
                                registerModulesStub2(context, hostProcessName);
                                break;
                            case 2:
                                registerModulesStub3(context, hostProcessName);
                                break;
                            // Not reached, since num only takes 0, 1 or 2.
                            default:
                                break;
                        }
                    } finally {
                        // Counting down in finally means a throwing stub still releases its count,
                        // so the caller does not sit out the full 600 ms.
                        latch.countDown();
                    }
                }
            }, "mm-register-thread#" + i);
        }
        // Runs only after all three tasks are submitted, so the caller's own group overlaps with
        // the workers instead of delaying their start.
        registerModulesStub0(context, hostProcessName);
        try {
            latch.await(600, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stubs 0 to 3 together cover the registrars of registerModules in the same order; a registrar
     * left out of every stub is skipped by the async path.
     */
    private static void registerModulesStub0(Context context, String hostProcessName) {
        ModuleRegistershare.registerModules(context, hostProcessName);
        ModuleRegisterpassport_extra.registerModules(context, hostProcessName);
        ModuleRegisterdanmaku.registerModules(context, hostProcessName);
    }

    private static void registerModulesStub1(Context context, String hostProcessName) {
        ModuleRegisterfingerprint.registerModules(context, hostProcessName);
        ModuleRegisterpassport.registerModules(context, hostProcessName);
        ModuleRegisterdownload_service.registerModules(context, hostProcessName);
    }

    private static void registerModulesStub2(Context context, String hostProcessName) {
        ModuleRegistertraffic.registerModules(context, hostProcessName);
        ModuleRegisterplayer.registerModules(context, hostProcessName);
        ModuleRegisterdownload.registerModules(context, hostProcessName);
    }

    private static void registerModulesStub3(Context context, String hostProcessName) {
        ModuleRegisterplugincenter.registerModules(context, hostProcessName);
        ModuleRegisterqiyi_client.registerModules(context, hostProcessName);
        ModuleRegisterpay.registerModules(context, hostProcessName);
        ModuleRegisterqypage.registerModules(context, hostProcessName);
    }
}
