package org.velreren.basecore.card.view.divider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * A line between cards on a pad, as a card that adds dividers of its own builds it without divider
 * data.
 */
@RunWith(RobolectricTestRunner.class)
public class LineDividerCardModelTest {

    @After
    public void backToPhone() {
        QYProperties.setClientMode(0);
    }

    @Test
    public void aPadDividerWithoutDataIsAOnePixelLine() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        QYProperties.setClientMode(1);
        LineDividerCardModel divider = new LineDividerCardModel(null, new CardModelHolder(new Card()));

        View line = divider.createView(new FrameLayout(app), new ResourcesToolForPlugin(app));

        assertEquals(1, line.getLayoutParams().height);
    }
}
