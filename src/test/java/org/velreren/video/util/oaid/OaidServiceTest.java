package org.velreren.video.util.oaid;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.video.v2.util.PrefUtil;

/** Another process asks the bound OAID service for the device's ids: it answers the ids its client keeps. */
@RunWith(RobolectricTestRunner.class)
public class OaidServiceTest {

    @Test
    public void theBoundServiceAnswersTheKeptIds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OaidInfo kept = new OaidInfo();
        kept.oaid = "oaid-1";
        kept.aaid = "aaid-1";
        PrefUtil.saveOaid(app, kept.toString());

        OaidService service = Robolectric.buildService(OaidService.class).create().get();
        IOaidService ids = IOaidService.Stub.asInterface(service.onBind(new Intent()));
        long deadline = System.currentTimeMillis() + 10000;
        while ("".equals(ids.getOaid()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals("oaid-1", ids.getOaid());
        assertEquals("aaid-1", ids.getAaid());
    }
}
