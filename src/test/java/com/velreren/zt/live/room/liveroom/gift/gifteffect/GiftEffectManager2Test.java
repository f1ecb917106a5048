package com.velreren.zt.live.room.liveroom.gift.gifteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.iqiyi.animplayer.AnimListener;
import com.iqiyi.animplayer.AnimView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The room's gift effects: one plays at a time, the user's own gift goes before others' that wait
 * longer, and the room's effect setting drops new ones.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftEffectManager2Test {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final GiftEffectManager2 manager = GiftEffectManager2.getInstance();
    private RecordingAnimView animView;

    /** The room's animation view, recording what it is asked to play; a play ends on end(). */
    private static class RecordingAnimView extends AnimView {
        final List<String> played = new ArrayList<>();
        AnimListener listener;

        RecordingAnimView(Context context) {
            super(context);
        }

        @Override
        public void setAnimListener(AnimListener animListener) {
            listener = animListener;
        }

        @Override
        public void playFile(File file) {
            played.add(file.getName());
        }

        void end() {
            listener.onVideoComplete();
        }
    }

    @Before
    public void setUp() {
        animView = new RecordingAnimView(RuntimeEnvironment.getApplication());
        manager.setAnimView(animView);
    }

    @After
    public void tearDown() {
        manager.release();
        manager.setEffectBlocked(false);
    }

    private GiftEffectInfo gift(long giftId, EffectType type, long value) throws IOException {
        GiftEffectInfo info = new GiftEffectInfo();
        info.setGiftId(giftId);
        info.setEffectType(type);
        info.setPriority(type.makeGiftPriority(value));
        File file = folder.newFile("gift" + giftId + ".mp4");
        info.setResourcePath(file.getAbsolutePath());
        return info;
    }

    @Test
    public void ownGiftPlaysBeforeOthersWaiting() throws IOException {
        manager.addEffect(gift(1, EffectType.GiftDefault, 10));
        manager.addEffect(gift(2, EffectType.GiftDefault, 500));
        manager.addEffect(gift(3, EffectType.GiftSelf, 1));
        assertEquals(1, animView.played.size());

        animView.end();
        animView.end();
        animView.end();
        assertEquals(Arrays.asList("gift1.mp4", "gift3.mp4", "gift2.mp4"), animView.played);
        assertNull(manager.getPlaying());
    }

    @Test
    public void blockedEffectsAreDropped() throws IOException {
        manager.setEffectBlocked(true);
        manager.addEffect(gift(1, EffectType.GiftSelf, 10));
        assertNull(manager.getPlaying());
        assertEquals(0, animView.played.size());
    }
}
