package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.audiotrack;

import static org.junit.Assert.assertEquals;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The audio track list follows the newest track info that the player hands over.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTrackAdapterTest {

    @Test
    public void newerTrackInfoReplacesTheRows() {
        AudioTrackAdapter adapter = new AudioTrackAdapter(RuntimeEnvironment.getApplication(), info(new AudioTrack(1, 0, 0)), null);

        adapter.setTrackInfo(info(new AudioTrack(1, 0, 0), new AudioTrack(2, 0, 0)));

        assertEquals(2, adapter.getCount());
        assertEquals(2, adapter.getItem(1).getLanguage());
    }

    private static AudioTrackInfo info(AudioTrack... tracks) {
        AudioTrackInfo info = new AudioTrackInfo();
        info.setAllAudioTracks(Arrays.asList(tracks));
        info.setCurrentAudioTrack(tracks[0]);
        return info;
    }
}
