package com.iqiyi.qyplayercardview.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.model.AbstractPlayerCardModel;
import com.iqiyi.qyplayercardview.model.PortraitEducationPlanContentModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.context.QyContext;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/** The education plan card's albums show their titles and their prices, given in hundredths, as yuan. */
@RunWith(RobolectricTestRunner.class)
public class PortraitEducationPlanContentAdapterTest {

    private static _B album(String title, String price) {
        _B b = new _B();
        b.meta = new ArrayList<>();
        TEXT t = new TEXT();
        t.text = title;
        b.meta.add(t);
        _MARK mark = new _MARK();
        mark.t = price;
        b.marks = new HashMap<>();
        b.marks.put("tl", mark);
        return b;
    }

    @Test
    public void albumsShowTitleAndPriceInYuan() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        Card card = new Card();
        card.bItems = new ArrayList<>();
        card.bItems.add(album("Lesson one", "2000"));
        card.bItems.add(album("Lesson two", "1990"));
        card.bItems.add(album("Lesson three", "free"));
        ResourcesToolForPlugin tool = new ResourcesToolForPlugin(app);
        PortraitEducationPlanContentModel model = new PortraitEducationPlanContentModel();
        FrameLayout parent = new FrameLayout(app);
        AbstractPlayerCardModel.ViewHolder cardHolder =
                (AbstractPlayerCardModel.ViewHolder) model.onCreateViewHolder(model.createView(parent, tool), tool);
        PortraitEducationPlanContentAdapter adapter =
                new PortraitEducationPlanContentAdapter(new CardModelHolder(card), tool, model, cardHolder);

        assertEquals(3, adapter.getItemCount());
        for (int i = 0; i < 3; i++) {
            PortraitEducationPlanContentAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(row, i);
            assertEquals(card.bItems.get(i).meta.get(0).text,
                    ((TextView) row.itemView.findViewById(R.id.player_square_image_title)).getText().toString());
        }
        assertEquals("￥20", card.bItems.get(0).marks.get("tl").t);
        assertEquals("￥19.90", card.bItems.get(1).marks.get("tl").t);
        assertEquals("free", card.bItems.get(2).marks.get("tl").t);
    }
}
