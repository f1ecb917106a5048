package com.iqiyi.muses.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.iqiyi.muses.model.AudioInfo;
import com.iqiyi.muses.model.EditorInitParam;
import com.iqiyi.muses.model.VideoConfig;

import java.lang.reflect.Field;

import muses.core.manager.MusesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The editor as the feed publisher drives it (NleController): a non-principal editor on a given
 * canvas, music applied and removed through the commands and kept in the edit data. The native
 * engine is not loaded here, so NleProxy refuses to start it (MusesManager not initialised) and the
 * engine calls are skipped; the edit data is what the publisher reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class MuseEditorTest {

    private Field initialized;
    private boolean initializedBefore;

    /** The host has not started the editor's manager (another test may have, in this JVM). */
    @Before
    public void managerNotStarted() throws Exception {
        initialized = MusesManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initializedBefore = initialized.getBoolean(MusesManager.getInstance());
        initialized.setBoolean(MusesManager.getInstance(), false);
    }

    @After
    public void restoreManager() throws Exception {
        initialized.setBoolean(MusesManager.getInstance(), initializedBefore);
    }

    private static AudioInfo music(int id, int duration) {
        AudioInfo audio = new AudioInfo(1);
        audio.file = "/music/" + id + ".mp3";
        audio.audioId = id;
        audio.duration = duration;
        audio.innerStart = 2000;
        audio.timelineStart = 0;
        audio.timelineEnd = -1;
        return audio;
    }

    private static MuseEditor publisherEditor() {
        MuseEditor editor = new MuseEditor();
        editor.initialize("NLE_UseIn_Bada", new EditorInitParam(false, new VideoConfig(720, 1280), "default"), null);
        return editor;
    }

    @Test
    public void musicIsKeptInTheEditData() {
        MuseEditor editor = publisherEditor();

        AudioInfo first = music(2000, 8000);
        first.speed = 2f;
        editor.applyMusic(first);
        // The source span (innerEnd defaults to the duration) over the speed.
        assertEquals(8000, first.innerEnd);
        assertEquals(3000, first.timelineEnd);
        AudioInfo second = music(2001, 6000);
        editor.applyMusic(second);
        assertEquals(2, editor.getAudioClipCount2());

        editor.removeMusic(first);
        assertEquals(1, editor.getAudioClipCount2());
        // Music that the editor does not hold (removed already) leaves the edit data as it is.
        editor.removeMusic(first);
        assertEquals(1, editor.getAudioClipCount2());
        editor.removeMusic(second);
        assertEquals(0, editor.getAudioClipCount2());
    }

    @Test
    public void onlyThePrincipalEditorMayKeepDrafts() {
        EditorInitParam param = new EditorInitParam(false, new VideoConfig(720, 1280), "default");
        param.setEnableDraft(true);
        assertThrows(IllegalArgumentException.class, () -> new MuseEditor().initialize("NLE_UseIn_Bada", param, null));
    }
}
