package com.iqiyi.danmaku.potent;

import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullDanmaViewTest {

    /** reset during a running burst ends it, so isRunning no longer reports it. */
    @Test
    public void resetDuringBurstEndsIt() {
        FullDanmaView view = new FullDanmaView(RuntimeEnvironment.getApplication());
        view.setContents(new ArrayList<>(Arrays.asList("a", "b")));
        view.setPendingTexts(new ArrayList<>());
        view.start3(() -> { });

        view.reset();

        assertFalse(view.isRunning());
    }
}
