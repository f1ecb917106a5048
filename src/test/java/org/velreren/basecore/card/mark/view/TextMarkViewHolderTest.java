package org.velreren.basecore.card.mark.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * A text mark on a poster shows the colours its data gives.
 */
@RunWith(RobolectricTestRunner.class)
public class TextMarkViewHolderTest {

    @Test
    public void aType5MarkShowsItsBackgroundColour() {
        Application app = RuntimeEnvironment.getApplication();
        ResourcesToolForPlugin tool = new ResourcesToolForPlugin(app);
        TextMarkViewHolder holder = new TextMarkViewHolder(MarkViewType.SIMPLE_TEXT_MARK, false);
        TextView view = (TextView) holder.onCreateMarkView(app, tool);
        _MARK mark = new _MARK();
        mark.type = 5;
        mark.t = "VIP";
        mark.t_color = "#ffffff";
        mark.t_bg = "#ff0000";

        holder.bindMarkData(app, tool, null, null, mark, null, "br");

        assertEquals("VIP", view.getText().toString());
        assertTrue(view.getBackground() instanceof ColorDrawable);
        assertEquals(0xFFFF0000, ((ColorDrawable) view.getBackground()).getColor());
    }
}
