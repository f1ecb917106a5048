package org.velreren.basecard.v3.data.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A button travels in a parcel with its text and its own fields, also when its data had no extra
 * attributes.
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonTest {

    @Test
    public void comesBackFromAParcel() {
        Button button = new Button();
        button.text = "Follow";
        button.makeDefault(true);
        button.event_key = "follow";
        Parcel parcel = Parcel.obtain();
        button.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        Button back = Button.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("Follow", back.text);
        assertTrue(back.isDefault());
        assertEquals("follow", back.event_key);
    }
}
