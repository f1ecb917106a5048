package com.iqiyi.commonwidget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.commonwidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reader's task prompt as ReaderSession builds it: two lines and two buttons, shown as soon as
 * it is made; an empty second line is hidden, and each button runs the listener it was given.
 */
@RunWith(RobolectricTestRunner.class)
public class DoubleMessageDialogTest {
    @Test
    public void showsItsLinesAndRunsTheButtonsListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DoubleMessageDialog dialog = new DoubleMessageDialog(activity);
        final boolean[] clicked = new boolean[2];
        dialog.setFirstMessage("first");
        dialog.setSecondMessage("");
        dialog.setPositiveButton("go", new DoubleMessageDialog.MsgDialogClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("quit", v -> clicked[1] = true);

        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        TextView first = shown.findViewById(R.id.cartoon_dialog_tv_message1);
        assertEquals("first", first.getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.cartoon_dialog_tv_message2).getVisibility());

        shown.findViewById(R.id.cartoon_dialog_tv_negative).performClick();
        assertTrue(clicked[1]);
        assertTrue(shown.isShowing());
        TextView positive = shown.findViewById(R.id.cartoon_dialog_tv_positive);
        assertEquals("go", positive.getText().toString());
        positive.performClick();
        assertTrue(clicked[0]);
        assertFalse(shown.isShowing());
    }
}
