package com.iqiyi.video.qyplayersdk.player.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The player turns the tracks the engine reports into its own track lists: subtitles by type,
 * audio tracks with their language, type, channel and extend info.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoFactoryTest {

    @Test
    public void theEngineSubtitlesBecomeTheCurrentOneAndTheListInOrder() {
        SubtitleInfo info = TrackInfoFactory.createSubtitleInfo(2, new int[]{1, 2, 8});

        assertEquals(2, info.getCurrentSubtitle().getType());
        assertEquals(3, info.getAllSubtitles().size());
        assertEquals(8, info.getAllSubtitles().get(2).getType());
        assertNull(TrackInfoFactory.createSubtitleInfo(1, null));
    }

    @Test
    public void audioTracksKeepTheirFieldsSkipMissingOnesAndFillTheGivenInfo() {
        AudioTrackInfo given = new AudioTrackInfo();
        MctoPlayerAudioTrackLanguage dolby = new MctoPlayerAudioTrackLanguage(2, 1, 6, "{\"a\":1}");

        AudioTrackInfo info = TrackInfoFactory.createAudioTrackInfo(
                new MctoPlayerAudioTrackLanguage[]{dolby, null}, given);

        assertSame(given, info);
        assertEquals(1, info.getAllAudioTracks().size());
        AudioTrack track = info.getAllAudioTracks().get(0);
        assertEquals(2, track.getLanguage());
        assertEquals(1, track.getType());
        assertEquals(6, track.getSoundChannel());
        assertEquals("{\"a\":1}", track.getExtendInfo());

        // No tracks from the engine replace the earlier ones with none.
        assertEquals(Collections.emptyList(),
                TrackInfoFactory.createAudioTrackInfo((MctoPlayerAudioTrackLanguage[]) null, info).getAllAudioTracks());
    }

    @Test
    public void aTrackGoesBackToTheEngineUnchangedAndNoTrackIsTheDefaultStereoOne() {
        MctoPlayerAudioTrackLanguage back = TrackInfoFactory.convert(new AudioTrack(3, 0, 2, "x"));
        assertEquals(3, back.lang);
        assertEquals(0, back.type);
        assertEquals(2, back.channel_type);
        assertEquals("x", back.extend_info);

        AudioTrack none = TrackInfoFactory.convert((MctoPlayerAudioTrackLanguage) null);
        assertEquals(0, none.getLanguage());
        assertEquals(0, none.getType());
        assertEquals(2, none.getSoundChannel());
    }
}
