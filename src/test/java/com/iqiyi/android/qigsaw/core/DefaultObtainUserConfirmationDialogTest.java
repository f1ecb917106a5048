package com.iqiyi.android.qigsaw.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.iqiyi.acg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The split download's confirmation dialog tells the size and answers the user's choice. */
@RunWith(RobolectricTestRunner.class)
public class DefaultObtainUserConfirmationDialogTest {

    @Test
    public void confirmingAnswersOkWithTheSession() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultObtainUserConfirmationDialog.class)
                .putExtra(ObtainUserConfirmationDialog.KEY_SESSION_ID, 7)
                .putExtra(ObtainUserConfirmationDialog.KEY_REAL_TOTAL_BYTES_NEED_TO_DOWNLOAD, 5242880L);
        DefaultObtainUserConfirmationDialog dialog =
                Robolectric.buildActivity(DefaultObtainUserConfirmationDialog.class, intent).setup().get();
        String shown = ((TextView) dialog.findViewById(R.id.user_conformation_tv)).getText().toString();
        assertTrue(shown, shown.contains("5.00"));
        dialog.findViewById(R.id.user_confirm).performClick();
        dialog.findViewById(R.id.user_cancel).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(7, shadowOf(dialog).getResultIntent().getIntExtra(ObtainUserConfirmationDialog.KEY_SESSION_ID, 0));
    }

    @Test
    public void noSessionClosesAtOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefaultObtainUserConfirmationDialog.class)
                .putExtra(ObtainUserConfirmationDialog.KEY_REAL_TOTAL_BYTES_NEED_TO_DOWNLOAD, 5242880L);
        DefaultObtainUserConfirmationDialog dialog =
                Robolectric.buildActivity(DefaultObtainUserConfirmationDialog.class, intent).setup().get();
        assertTrue(dialog.isFinishing());
        assertEquals(null, dialog.findViewById(R.id.user_conformation_tv));
    }
}
