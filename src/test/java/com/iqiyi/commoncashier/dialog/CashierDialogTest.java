package com.iqiyi.commoncashier.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.commoncashier.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The common cashier's two-button dialog: it shows its texts, the right button answers 1 and the
 * dialog closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierDialogTest {

    @Test
    public void theRightButtonAnswersOneAndTheDialogCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CashierDialog dialog = new CashierDialog(activity, 1);
        List<Integer> answers = new ArrayList<>();
        dialog.setClickListener(answers::add);
        dialog.updateDialog("Leave?", "The order is unpaid", "Stay", "Leave");

        View shown = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_container);
        assertEquals("Leave?", ((TextView) shown.findViewById(R.id.dialog_title)).getText().toString());
        shown.findViewById(R.id.dialog_btn_right).performClick();

        assertEquals(1, answers.size());
        assertEquals(1, (int) answers.get(0));
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }
}
