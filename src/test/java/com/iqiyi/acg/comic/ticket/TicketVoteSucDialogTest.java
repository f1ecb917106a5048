package com.iqiyi.acg.comic.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The vote-success dialog on the app's dialog base: it shows the comic's title and its close button
 * closes it and tells the ticket page.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketVoteSucDialogTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void closeButtonClosesTheDialogAndTellsTheTicketPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TicketVoteSucDialog dialog = TicketVoteSucDialog.newInstanceWithVoteInfo("month", null, 3, "海贼");
        boolean[] closed = {false};
        dialog.setVoteListener(() -> closed[0] = true);
        dialog.show(activity.getSupportFragmentManager(), "vote_success");
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = dialog.getDialog().findViewById(R.id.tv_title_ticket_vote_succ);
        assertEquals("《海贼》", title.getText().toString());
        assertFalse(dialog.isCancelable());

        dialog.getDialog().findViewById(R.id.view_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(closed[0]);
        assertFalse(dialog.isAdded());
    }
}
