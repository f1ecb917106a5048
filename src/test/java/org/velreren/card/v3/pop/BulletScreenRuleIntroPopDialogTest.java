package org.velreren.card.v3.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * The rule intro popup opened from a meta.
 */
@RunWith(RobolectricTestRunner.class)
public class BulletScreenRuleIntroPopDialogTest {

    @Test
    public void introWithTitleOnlyOpensWithItsTitleAndButton() {
        Meta title = new Meta();
        title.text = "Rules";
        Button ok = new Button();
        ok.text = "OK";
        Block block = new Block();
        block.metaItemList = new ArrayList<>(Collections.singletonList(title));
        block.buttonItemList = new ArrayList<>(Collections.singletonList(ok));
        Event event = new Event();
        event.data = new Event.Data();
        event.data.blockList = new ArrayList<>(Collections.singletonList(block));
        EventData data = new EventData();
        data.setEvent(event);

        BulletScreenRuleIntroPopDialog pop = new BulletScreenRuleIntroPopDialog(
                RuntimeEnvironment.getApplication(), null, null, data);

        assertTrue(pop.show(new MetaView(RuntimeEnvironment.getApplication())));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Rules", ((TextView) dialog.findViewById(org.velreren.card.v3.R.id.title)).getText().toString());
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.button)).getText().toString());
    }
}
