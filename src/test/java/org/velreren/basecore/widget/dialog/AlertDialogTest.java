package org.velreren.basecore.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The standard alerts the parts build (passport's confirmations, the web container's download
 * prompts) show their texts and answer their buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest {

    @Test
    public void aTwoButtonAlertShowsItsTextsAndAnswersTheConfirmButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        AlertDialog2 dialog = (AlertDialog2) new AlertDialog2.Builder(activity)
                .setTitle("Download")
                .setMessage("Download the app?")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicks.add(which);
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicks.add(which);
                    }
                })
                .show();
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.isShowing());
        assertEquals("Download", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Download the app?", dialog.getMessageView().getText().toString());
        Button positive = dialog.getPositiveBtn();
        assertEquals(View.VISIBLE, positive.getVisibility());
        assertEquals("OK", positive.getText().toString());

        positive.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aOneButtonAlertHidesTheButtonsItWasNotGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog1 dialog = (AlertDialog1) new AlertDialog1.Builder(activity)
                .setMessage("Saved")
                .setPositiveButton("OK", null)
                .show();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, dialog.getPositiveBtn().getVisibility());
        assertEquals(View.GONE, dialog.getNegativeBtn().getVisibility());
        assertEquals(View.GONE, dialog.getNeutralBtn().getVisibility());
    }
}
