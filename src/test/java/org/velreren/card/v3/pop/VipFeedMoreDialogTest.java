package org.velreren.card.v3.pop;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.widget.ButtonView;

/**
 * The feed "more" popup acts on the block's first default button.
 */
@RunWith(RobolectricTestRunner.class)
public class VipFeedMoreDialogTest {

    @Test
    public void aBlockWithoutADefaultButtonBuildsAPopupThatDoesNotShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Block block = new Block();
        block.buttonItemList = new ArrayList<>();
        block.buttonItemList.add(new Button());
        Event event = new Event();
        event.data = new Event.Data();
        event.data.blockList = new ArrayList<>();
        event.data.blockList.add(block);
        EventData eventData = new EventData();
        eventData.setEvent(event);

        VipFeedMoreDialog dialog = new VipFeedMoreDialog(activity, null, null, eventData);

        assertFalse(dialog.show(new ButtonView(activity)));
    }
}
