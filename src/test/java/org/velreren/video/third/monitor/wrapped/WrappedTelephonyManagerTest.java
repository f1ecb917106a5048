package org.velreren.video.third.monitor.wrapped;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.third.monitor.IWrapSystemService;

import java.util.HashMap;
import java.util.Map;

/**
 * The telephony wrapper registers itself for the telephony service only, stands in for it only
 * when that name is asked, and answers its identifiers from the service it took.
 */
@RunWith(RobolectricTestRunner.class)
public class WrappedTelephonyManagerTest {

    @Test
    public void itStandsInForTheTelephonyServiceOnly() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager service = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(service).setDeviceId("device-1");
        WrappedTelephonyManager wrapped = new WrappedTelephonyManager(context);
        final Map<String, IWrapSystemService.SystemServiceSupplier> registered = new HashMap<>();
        wrapped.onRegister(new IWrapSystemService.WrappedRegistry() {
            @Override
            public void registerSystemService(String name, IWrapSystemService.SystemServiceSupplier supplier) {
                registered.put(name, supplier);
            }
        });

        assertEquals(1, registered.size());
        assertSame(wrapped, registered.get(Context.TELEPHONY_SERVICE));
        assertNull(wrapped.getSystemService("Third", service, Context.WIFI_SERVICE));
        assertSame(wrapped, wrapped.getSystemService("Third", service, Context.TELEPHONY_SERVICE));
        assertEquals("device-1", wrapped.getDeviceId());
    }
}
