package com.iqiyi.acg.biz.cartoon.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.biz.cartoon.splash.ComicUPRequestActivity;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.velreren.context.QyContext;

/**
 * A link opened before the terms are agreed to: the router screen first asks for the agreement in
 * ComicUPRequestActivity, which builds from that Intent and shows the terms dialog; a refusal closes the router screen
 * without opening anything.
 */
@RunWith(RobolectricTestRunner.class)
public class TriggerActivityTest {

    @Test
    public void asksForTheAgreementFirstAndARefusalOpensNothing() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // the settings are one per process: not agreed yet, whatever an earlier test stored
        PluginSettings.getInstance(AppGlobals.appContext).putBoolean2("agree_permission", false);
        ActivityController<TriggerActivity> controller = Robolectric.buildActivity(TriggerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TriggerActivity.class).putExtra("target", "comic_detail"));
        TriggerActivity router = controller.setup().get();
        ShadowActivity shadow = Shadows.shadowOf(router);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(ComicUPRequestActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(0x2b4f, request.requestCode);

        Robolectric.buildActivity(ComicUPRequestActivity.class, request.intent).setup();
        Intent terms = shadow.getNextStartedActivity();
        assertNotNull(terms);
        assertEquals("com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogActivity", terms.getComponent().getClassName());

        shadow.clearNextStartedActivities();
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(router.isFinishing());
        assertNull(shadow.getNextStartedActivity());
    }
}
