package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The plain dialog the account, plugin and card screens build: its buttons and how it closes. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void confirmAnswersAndClosesUnlessAutoDismissIsOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
        CustomDialog dialog = new CustomDialog.Builder(activity).setTitle("Delete").setMessage("Delete the order?")
                .setNegativeButton("Cancel", listener).setPositiveButton("OK", listener).showDialog();
        assertEquals("Delete the order?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());

        CustomDialog kept = new CustomDialog.Builder(activity).setMessage("Password").setAutoDismiss(false)
                .setPositiveButton("OK", listener).showDialog();
        assertEquals(View.GONE, kept.findViewById(R.id.cancel_btn).getVisibility());
        kept.findViewById(R.id.confirm_btn).performClick();
        assertTrue("auto dismiss off: the dialog stays for its owner to close", kept.isShowing());
    }

    @Test
    public void modalDialogIgnoresBackAndOutsideTouches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] outClicked = new boolean[1];
        CustomDialog modal = new CustomDialog.Builder(activity).setMessage("Downloading").setModeDialog(true)
                .setOnOutClickListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        outClicked[0] = true;
                    }
                }).showDialog();
        modal.onBackPressed();
        assertTrue(modal.isShowing());

        CustomDialog plain = new CustomDialog.Builder(activity).setMessage("Hint")
                .setOnOutClickListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        outClicked[0] = true;
                    }
                }).showDialog();
        plain.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(plain.isShowing());
        assertTrue(outClicked[0]);
    }
}
