/*
 * Holds the mutable state of one voice clip: two integer identifiers, duration, start and end
 * times, width, start and end x-positions, volume, and the bar view and recording item linked to
 * it. There is no logic besides toString, which prints every field.
 */
package com.iqiyi.acg.feedpublishcomponent.video.voice;

import com.iqiyi.acg.feedpublishcomponent.video.record.SoundRecordingItem;

public class VoiceInfo {
    public int voiceId;
    public int identifyCode;
    public int duration;
    public int startMillis;
    public int endMillis;
    public int width;
    public int startX;
    public int endX;
    public int volume;
    public ItemMusesVoiceBar voiceBarView;
    public SoundRecordingItem soundRecordingItem;

    @Override
    public String toString() {
        return "VoiceInfo{" +
                "id=" + voiceId +
                ", identify=" + identifyCode +
                ", duration=" + duration +
                ", startMill=" + startMillis +
                ", endMill=" + endMillis +
                ", view=" + voiceBarView +
                ", soundRecordingItem=" + soundRecordingItem +
                ", width=" + width +
                ", startX=" + startX +
                ", endX=" + endX +
                ", volume=" + volume +
                '}';
    }
}
