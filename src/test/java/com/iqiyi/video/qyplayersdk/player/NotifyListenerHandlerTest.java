package com.iqiyi.video.qyplayersdk.player;

import static org.junit.Assert.assertEquals;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.IOnBufferingUpdateListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnTrackInfoUpdateListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.teldetix.video.mode.PlayerRate;

/**
 * The page hears the player's events through the controller's notify handler, on the main
 * thread: buffering as it starts and ends, a rate change with the old and new rate, a failed one
 * with its code.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyListenerHandlerTest {

    @Test
    public void thePageHearsBufferingAndRateChanges() {
        final List<String> heard = new ArrayList<>();
        NotifyListenerHandler handler = new NotifyListenerHandler();
        handler.mBufferingUpdateListener = new IOnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(boolean isStart) {
                heard.add("buffering " + isStart);
            }
        };
        handler.mTrackInfoListener = new IOnTrackInfoUpdateListener() {
            @Override
            public void onRateChange(boolean isSuccess, PlayerRate currentRate, PlayerRate goalRate) {
                heard.add("rate " + isSuccess + " " + currentRate.getRate() + "->" + goalRate.getRate());
            }

            @Override
            public void onRateChangeFail(int errorCode, PlayerRate oldRate, PlayerRate goalRate) {
                heard.add("rate failed " + errorCode + " " + goalRate.getRate());
            }

            @Override
            public void onAudioTrackChange(boolean isSuccess, AudioTrack currentAudioTrack, AudioTrack goalAudioTrack) {
            }

            @Override
            public void onAudioTrackChangeFail(int errorCode, AudioTrack currentAudioTrack, AudioTrack goalAudioTrack) {
            }

            @Override
            public void onShowSubtitle(String id) {
            }

            @Override
            public void onShowSubtitle(String langName, int bidirDir) {
            }

            @Override
            public void onSubtitleChanged(Subtitle subtitle) {
            }

            @Override
            public void onSubtitleParserError() {
            }
        };

        handler.obtainMessage(5, true).sendToTarget();
        handler.obtainMessage(15, new NotifyListenerHandler.Change<>(true, new PlayerRate(8), new PlayerRate(16))).sendToTarget();
        handler.obtainMessage(54, 3, 0, new NotifyListenerHandler.Change<>(false, new PlayerRate(16), new PlayerRate(512))).sendToTarget();
        handler.obtainMessage(5, false).sendToTarget();
        ShadowLooper.idleMainLooper();

        assertEquals(java.util.Arrays.asList("buffering true", "rate true 8->16", "rate failed 3 512",
                "buffering false"), heard);
    }
}
