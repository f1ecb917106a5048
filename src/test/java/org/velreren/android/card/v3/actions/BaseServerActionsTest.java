package org.velreren.android.card.v3.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.card.v3.CardContextConfig;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.card.v3.block.blockmodel.Block36Model;
import org.velreren.context.QyContext;

/**
 * A tab block's (Block36) tab switch (action 318) hides the tapped tab, the first one included.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseServerActionsTest {

    @Test
    public void tappingTheFirstTabHidesIt() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        CardContext.putConfig(new CardContextConfig(RuntimeEnvironment.getApplication()));
        Block block = new Block();
        block.card = new Card();
        block.card.kvPair = new HashMap<>();
        block.buttonItemList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Button button = new Button();
            button.item = block;
            block.buttonItemList.add(button);
        }
        Block36Model model = new Block36Model(null, null, block, null);
        model.getBtnShowFlag().addAll(Arrays.asList("1", "1"));
        Event event = new Event();
        event.data = new Event.Data();
        EventData eventData = new EventData();
        eventData.setEvent(event);
        eventData.setData(block.buttonItemList.get(0));
        eventData.setModel(model);
        View view = new View(Robolectric.buildActivity(Activity.class).setup().get());

        assertTrue(new BaseServerActions.Action318().doAction(view, null, null, "click_event", eventData, 318, null));
        assertEquals(Arrays.asList("0", "1"), model.getBtnShowFlag());
    }
}
