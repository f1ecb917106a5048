package org.teldetix.video.adapter.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.video.qyplayersdk.adapter.IWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The player's toasts (IWidget) show through the app's toast: a string resource id is shown as its
 * text, at the gravity and offsets given.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerWidgetAdapterTest {

    @Test
    public void aResourceIdIsShownAsItsTextWhereAsked() {
        Application app = RuntimeEnvironment.getApplication();
        IWidget widget = new PlayerWidgetAdapter();
        widget.defaultToast(app, android.R.string.cancel, Toast.LENGTH_SHORT, Gravity.TOP, 0, 40);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(app.getString(android.R.string.cancel),
                ((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
        assertEquals(Gravity.TOP, toast.getGravity());
        assertEquals(40, toast.getYOffset());
    }
}
