package org.velreren.android.plugin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.plugin.activity.PluginInstallDialogActivity;
import org.velreren.android.plugin.ui.views.activity.PluginActivity;
import org.velreren.basecore.widget.R;

@RunWith(RobolectricTestRunner.class)
public class PluginStartHelperTest {

    private static final String READER = "com.velreren.video.reader";

    private static Intent request(String... extras) {
        Intent intent = new Intent();
        intent.putExtra("plugin_id", READER);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /**
     * A plugin the user asks for from outside a screen opens the install guide; its install button
     * leads to the plugin's detail page in the plugin center, and the guide's screen closes.
     */
    @Test
    public void userRequestOpensInstallGuideWhoseButtonLeadsToDetailPage() {
        Application app = RuntimeEnvironment.getApplication();
        PluginStartHelper.showInstallGuide(app, request("plugin_invoke_from_user", "true", "from", "card"));
        Intent guide = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PluginInstallDialogActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(READER, guide.getStringExtra("plugin_id"));

        PluginInstallDialogActivity activity = Robolectric.buildActivity(PluginInstallDialogActivity.class, guide)
                .setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(com.velreren.plugin.R.string.plugin_install_prompt),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        dialog.findViewById(R.id.confirm_btn).performClick();
        ShadowLooper.idleMainLooper();
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PluginActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(READER, detail.getStringExtra("plugin_id"));
        assertTrue(detail.getBooleanExtra("isInstall", false));
        assertEquals("card", detail.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }

    /** An outer jump goes straight to the detail page; a hidden guide or a call the user did not make opens nothing. */
    @Test
    public void outerJumpSkipsGuideAndHiddenOrNonUserCallsOpenNothing() {
        Application app = RuntimeEnvironment.getApplication();
        PluginStartHelper.showInstallGuide(app, request("isFromOuterJump", "1", "plugin_dialog_hidden", "1"));
        Intent detail = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PluginActivity.class.getName(), detail.getComponent().getClassName());

        PluginStartHelper.showInstallGuide(app, request("plugin_dialog_hidden", "true", "plugin_invoke_from_user", "1"));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        PluginStartHelper.showInstallGuide(app, request("plugin_invoke_from_user", "0"));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    /** The plugin center module opens a plugin's detail page from the application: it opens in a task of its own. */
    @Test
    public void detailPageOpensFromTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        PluginStartHelper.gotoPluginDetailPage(app, request("from", "card"), READER);
        Intent detail = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PluginActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(READER, detail.getStringExtra("plugin_id"));
        assertTrue(detail.getBooleanExtra("isInstall", false));
    }
}
