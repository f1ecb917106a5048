package com.iqiyi.acg.feedpublishcomponent.video.voice;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice track of the video editor: its bars and what a tap on them reports.
 */
@RunWith(RobolectricTestRunner.class)
public class MusesVoiceBarTest {

    @Test
    public void tappingTheBarStillBeingRecordedSelectsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        List<VoiceInfo> selected = new ArrayList<>();
        MusesVoiceBar bar = new MusesVoiceBar(app);
        bar.setOnMusesVoiceBarListener(new MusesVoiceBar.VoiceBarListener() {
            @Override public void onTipClicked() { }
            @Override public void onVoiceSelected(VoiceInfo voiceInfo) { selected.add(voiceInfo); }
            @Override public void onVoiceListChanged() { }
        });
        // One finished recording, then a second one still being recorded (its record not added yet).
        bar.appendBar(0, 0);
        bar.addVoiceRecord(2000, null, 300);
        bar.appendBar(400, 3000);

        bar.getChildAt(bar.getChildCount() - 1).performClick();

        assertEquals(0, selected.size());
    }
}
