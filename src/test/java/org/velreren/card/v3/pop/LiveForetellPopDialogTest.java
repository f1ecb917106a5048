package org.velreren.card.v3.pop;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;

/**
 * The live booking popup (pop type 23) can be opened for an event that carries no data.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveForetellPopDialogTest {

    @Test
    public void tappingAShareEntryOfAPopupWithoutEventDataDoesNotCrash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventData eventData = new EventData();
        eventData.setEvent(new Event());
        LiveForetellPopDialog dialog = new LiveForetellPopDialog(activity, null, null, eventData);

        dialog.mPaopao.performClick();
    }
}
