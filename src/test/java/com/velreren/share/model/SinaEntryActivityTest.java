package com.velreren.share.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velreren.share.R;

import org.velreren.context.QyContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The Weibo share's answer comes back to SinaEntryActivity: the answer's code picks the result
 * that the share reports and the toast, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SinaEntryActivityTest {

    @Test
    public void cancelledAnswerShowsTheCancelToastAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app); // as the app's start does
        Intent intent = new Intent(app, SinaEntryActivity.class).putExtra("_weibo_resp_errcode", 1);
        SinaEntryActivity screen = Robolectric.buildActivity(SinaEntryActivity.class, intent).create().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // The app's toast shows its text in its own view.
        assertEquals(app.getString(R.string.sns_share_cancel),
                Shadows.shadowOf(ShadowToast.getLatestToast().getView()).innerText());
    }
}
