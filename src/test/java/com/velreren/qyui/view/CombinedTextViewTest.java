package com.velreren.qyui.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A CombinedTextView set up in code, as the cards' buttons are: settings first, the text later.
 */
@RunWith(RobolectricTestRunner.class)
public class CombinedTextViewTest {

    @Test
    public void aTextSizeSetBeforeTheTextIsKept() {
        CombinedTextView button = new CombinedTextView(RuntimeEnvironment.getApplication());
        button.setTextSize(36f);

        button.setText("Download");

        assertEquals(36f, button.getTextView().getTextSize(), 0.01f);
    }
}
