package com.iqiyi.muses.utils.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.iqiyi.muses.data.template.TimeRange;
import com.iqiyi.muses.data.template.Track;
import com.iqiyi.muses.data.template.TrackItem;

import org.junit.Test;

/**
 * Splitting a clip and undoing the split (merging the pieces back) is what the editor's split
 * command does to the main video track.
 */
public class TrackSplitTest {

    private static TimeRange range(int start, int duration) {
        TimeRange r = new TimeRange();
        r.start = start;
        r.duration = duration;
        return r;
    }

    private static Track trackWithClip(float speed) {
        Track track = new Track("video", 0);
        TrackItem clip = new TrackItem();
        clip.itemId = "segment_a";
        clip.internalOrder = 3;
        clip.speed = speed;
        clip.trackTimerange = range(1000, 6000);
        clip.resTimerange = range(500, (int) (6000 * speed));
        track.segments.add(clip);
        TrackItem next = new TrackItem();
        next.itemId = "segment_b";
        next.trackTimerange = range(7000, 2000);
        next.resTimerange = range(0, 2000);
        track.segments.add(next);
        return track;
    }

    @Test
    public void splitCutsAtTrackTimesAndMergeRestoresTheClip() {
        Track track = trackWithClip(1f);

        TemplateBeanExtensionsKt.split(track, 0, new int[]{3000, 5000});

        assertEquals(4, track.segments.size());
        assertEquals(1000, track.segments.get(0).getTrackStart());
        assertEquals(3000, track.segments.get(1).getTrackStart());
        assertEquals(5000, track.segments.get(2).getTrackStart());
        assertEquals(7000, track.segments.get(2).getTrackEnd());
        assertEquals(500, track.segments.get(0).getResStart());
        assertEquals(2500, track.segments.get(1).getResStart());
        // new pieces get their own ids and no engine order yet; the last keeps the clip's
        assertNotEquals("segment_a", track.segments.get(0).itemId);
        assertEquals(-1, track.segments.get(0).internalOrder);
        assertEquals("segment_a", track.segments.get(2).itemId);
        assertEquals(3, track.segments.get(2).internalOrder);

        TemplateBeanExtensionsKt.mergeSegments(track, 0, 3);

        assertEquals(2, track.segments.size());
        assertEquals(1000, track.segments.get(0).getTrackStart());
        assertEquals(6000, track.segments.get(0).trackTimerange.duration);
        assertEquals(6000, track.segments.get(0).resTimerange.duration);
        assertEquals("segment_b", track.segments.get(1).itemId);
    }

    @Test
    public void splitOfAFastClipTakesTheSourceAtItsSpeed() {
        Track track = trackWithClip(2f);

        TemplateBeanExtensionsKt.split(track, 0, new int[]{4000});

        assertEquals(3000, track.segments.get(0).trackTimerange.duration);
        assertEquals(6000, track.segments.get(0).resTimerange.duration);
        assertEquals(6500, track.segments.get(1).getResStart());
        assertEquals(4000, track.segments.get(1).getTrackStart());
        assertEquals(7000, track.segments.get(1).getTrackEnd());
    }

    @Test
    public void splitOutsideTheTrackChangesNothing() {
        Track track = trackWithClip(1f);

        TemplateBeanExtensionsKt.split(track, 5, new int[]{3000});
        TemplateBeanExtensionsKt.split(track, 0, new int[0]);

        assertEquals(2, track.segments.size());
        assertEquals("segment_a", track.segments.get(0).itemId);
    }
}
