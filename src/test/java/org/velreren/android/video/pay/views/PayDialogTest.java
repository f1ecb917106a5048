package org.velreren.android.video.pay.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.video.pay.R;

@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

    @Test
    public void aDialogWithButtonsOnlyIsCreatedWithAnEmptyContentArea() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PayDialog dialog = new PayDialog.Builder(page).setPositiveButton("OK", null).create();
        assertEquals(0, ((LinearLayout) dialog.findViewById(R.id.p_view_dialog_content)).getChildCount());
    }
}
