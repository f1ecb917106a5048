package org.velreren.context.cloudres;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The pictures that cards, danmaku and passport take from the resource patch: a file the patch
 * holds is found by its name; a missing one has no path, so the callers keep their built-in art.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudResPatchManagerTest {

    @Test
    public void aPatchFileIsFoundByNameAndAMissingOneHasNoPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        File dir = new File(app.getFilesDir(), "cloud_res_patch");
        dir.mkdirs();
        File picture = new File(dir, "user_vip_info_bg.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }

        assertEquals(picture.getAbsolutePath(),
                CloudResPatchManager.getInstance().getResFilePath("user_vip_info_bg.png"));
        assertEquals("", CloudResPatchManager.getInstance().getResFilePath("user_vip_student_info_bg.png"));
        assertEquals("", CloudResPatchManager.getInstance().getResFilePath(""));
    }
}
