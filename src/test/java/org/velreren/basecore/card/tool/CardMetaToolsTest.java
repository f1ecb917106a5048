package org.velreren.basecore.card.tool;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * A card's meta text as a framed text view shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardMetaToolsTest {

    @Test
    public void aFramedMetaWithoutExtraShowsItsText() {
        Application app = RuntimeEnvironment.getApplication();
        OuterFrameTextView view = new OuterFrameTextView(app);
        TEXT meta = new TEXT();
        meta.text = "Episode 12";
        meta.extra_type = 9;

        CardMetaTools.bindMeta(new ResourcesToolForPlugin(app), view, meta, View.GONE);

        assertEquals("Episode 12", view.getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
