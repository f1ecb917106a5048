package com.iqiyi.android.qigsaw.core.splitload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A split's path is loaded before anything else is added; a load that fails stops the install. */
@RunWith(RobolectricTestRunner.class)
public class SplitPathInstallerTest {

    @Test
    public void aFailedLoadStopsBeforeAnyOtherPath() {
        final List<String> loaded = new ArrayList<>();
        try {
            SplitPathInstaller.addPathToMain(RuntimeEnvironment.getApplication(), new SplitPathLoader() {
                @Override
                public void loadPath(String path) throws SplitLoadException {
                    loaded.add(path);
                    throw new SplitLoadException();
                }
            }, "/data/split/feature.apk");
            fail("the loader's failure should reach the caller");
        } catch (SplitLoadException expected) {
            assertEquals(Collections.singletonList("/data/split/feature.apk"), loaded);
        }
    }
}
