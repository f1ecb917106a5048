package com.iqiyi.paopao.middlecommon.library.audiorecord.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.AcgRuntime;
import com.iqiyi.paopao.middlecommon.entity.event.EventMessage;
import com.iqiyi.paopao.middlecommon.library.audiorecord.entity.EnterRecordAudioEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * paopao's recording sheet for a comment reply: it shows the name replied to, a recording shorter
 * than two seconds is dropped, and closing the sheet still answers the comment (200031) with no
 * file.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {

    public static class Receiver {
        final List<EventMessage> messages = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage message) {
            messages.add(message);
        }
    }

    @Test
    public void aTooShortRecordingIsDroppedAndClosingAnswersTheComment() {
        Application app = RuntimeEnvironment.getApplication();
        AcgRuntime.init(app); // as the app's start does
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Bundle bundle = new Bundle();
        bundle.putSerializable("enter_record_audio", new EnterRecordAudioEntity(
                EnterRecordAudioEntity.SourceType.AUDIO_COMMENT, "feed-detail", "Ann"));
        Intent intent = new Intent(app, AudioRecordActivity.class)
                .putExtra("audio_bundle", bundle).putExtra("message_handle", "msg-7");
        AudioRecordActivity sheet = Robolectric.buildActivity(AudioRecordActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the sheet slides in

        assertEquals("@回复 Ann", ((android.widget.TextView) sheet.findViewById(R.id.pp_reply_name)).getText().toString());
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        try {
            assertTrue(sheet.checkRecordPermission());
            sheet.startRecording();
            sheet.stopRecording(); // under two seconds
            assertEquals(View.INVISIBLE, sheet.findViewById(R.id.horvoiceview).getVisibility());
            assertTrue(receiver.messages.isEmpty());
            assertFalse(sheet.isFinishing());

            sheet.findViewById(R.id.pp_close_record).performClick();
            assertEquals(1, receiver.messages.size());
            assertEquals(200031, receiver.messages.get(0).getWhat());
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the sheet slides out
            assertTrue(sheet.isFinishing());
        } finally {
            EventBus.getDefault().unregister(receiver);
        }
    }
}
