package com.iqiyi.dynamic.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;

import com.iqiyi.dynamic.component.installer.ComponentInstallActivity;
import com.iqiyi.dynamic.component.service.IPCNative;
import com.iqiyi.dynamic.component.service.IPCService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Dynamic components: the install screen that Orpheus sends a start to, and the IPC service that
 * IPCNative asks whether its process has the component loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicComponentTest {

    @Test
    public void installScreenShowsItsLayoutAndFinishesOnAnUnknownComponent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent target = new Intent().setClassName(app, ComponentInstallActivity.class.getName());
        // The installer intent as Orpheus.createInstallerIntent builds it.
        Intent intent = new Intent().setClassName(app, ComponentInstallActivity.class.getName())
                .putExtra(Orpheus.ORPHEUS_EXTRA_INTENT, target);

        ComponentInstallActivity screen =
                Robolectric.buildActivity(ComponentInstallActivity.class, intent).create().get();
        View content = screen.findViewById(android.R.id.content);
        assertTrue(shadowOf(content).innerText().contains(app.getString(R.string.component_installing)));
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void ipcAnswersThroughTheBoundServiceOnly() throws RemoteException {
        Application app = RuntimeEnvironment.getApplication();
        Orpheus.sProcessIpcMap.put(":component", IPCService.class.getName());
        IBinder binder = Robolectric.setupService(IPCService.class).onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, IPCService.class), binder);
        Intent intent = new Intent("com.iqiyi.component.OPEN");

        IPCNative ipc = IPCNative.getInstance(":component");
        assertThrows(RemoteException.class, () -> ipc.canHandle(intent));
        ipc.bindToService(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ipc.canHandle(intent));
    }
}
