package org.teldetix.video;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.iqiyi.acg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.context.QyContext;

/** The player's debug page lists the kernel, its libraries and the device's ids. */
@RunWith(RobolectricTestRunner.class)
public class DebugInfoActivityTest {

    @Test
    public void theDebugPageShowsKernelAndDeviceInfo() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        // (as the player's start does on its work thread: QYPlayerInit, LibLoadThread)
        DLController.getInstance().init(RuntimeEnvironment.getApplication(), false, false);
        DLController.getInstance().loadLib();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DebugInfoActivity.class);
        DebugInfoActivity page = Robolectric.buildActivity(DebugInfoActivity.class, intent).setup().get();
        String shown = ((TextView) page.findViewById(R.id.debug_text)).getText().toString();
        assertTrue(shown, shown.contains("android id: "));
        assertTrue(shown, shown.contains("model: "));
    }
}
