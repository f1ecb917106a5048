package org.velreren.android.plugin.debug;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;

@RunWith(RobolectricTestRunner.class)
public class IfaceFeedbackPluginCenterTaskTest {

    /** The plugin center's feedback goes to this machine unless the setting names another host. */
    @Test
    public void feedbackGoesToTheHostTheSettingNames() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        IfaceFeedbackPluginCenterTask task = new IfaceFeedbackPluginCenterTask("log");
        assertEquals("http://127.0.0.1/feedback", task.getUrl(app));

        SharedPreferencesFactory.set(app, URLConstants.KEY_FEEDBACK_HOST, "localhost:8089");
        assertEquals("http://localhost:8089/feedback", task.getUrl(app));
    }
}
