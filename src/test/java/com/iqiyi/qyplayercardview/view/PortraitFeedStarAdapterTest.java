package com.iqiyi.qyplayercardview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/** The feed's star list: each row shows its star, a tap says which row, and a row's first show is reported once. */
@RunWith(RobolectricTestRunner.class)
public class PortraitFeedStarAdapterTest {

    private static _B star(String name, Card card) {
        _B b = new _B();
        b.txt = name;
        b.card = card;
        _MARK mark = new _MARK();
        mark.t = "0";
        b.marks = new HashMap<>();
        b.marks.put("tl", mark);
        return b;
    }

    @After
    public void tearDown() {
        PingbackController.setAdapter(null);
    }

    @Test
    public void rowsShowStarsReportTapsAndFirstShowOnce() {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        List<HashMap<String, String>> sent = new ArrayList<>();
        PingbackController.setAdapter(new AbstractPingbackAdapter() {
            @Override
            public void sendPingback(PingbackUrlType uType, HashMap<String, String> params) {
                sent.add(params);
            }
        });
        Card withStatistics = new Card();
        withStatistics.statistics = new CardStatistics();
        List<_B> items = Arrays.asList(star("First", withStatistics), star("Second", new Card()));
        List<Integer> taps = new ArrayList<>();
        PortraitFeedStarAdapter adapter = new PortraitFeedStarAdapter(items,
                (v, tag, position) -> taps.add(position), new ResourcesToolForPlugin(app));
        FrameLayout parent = new FrameLayout(app);
        PortraitFeedStarAdapter.ViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        PortraitFeedStarAdapter.ViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        adapter.onBindViewHolder(first, 0);

        assertEquals("Second", ((TextView) second.itemView.findViewById(R.id.starname)).getText().toString());
        second.itemView.performClick();
        first.itemView.performClick();
        assertEquals(Arrays.asList(1, 0), taps);
        assertEquals(1, sent.size());
        assertEquals("1", sent.get(0).get("pos"));
        assertTrue(items.get(0).shown);
    }

    @Test
    public void aStarWithoutATopLeftMarkIsShownWithoutAFlag() {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        _B plain = star("Plain", new Card());
        plain.marks.remove("tl");
        PortraitFeedStarAdapter adapter = new PortraitFeedStarAdapter(Arrays.asList(plain),
                (v, tag, position) -> { }, new ResourcesToolForPlugin(app));
        PortraitFeedStarAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);

        assertEquals("Plain", ((TextView) holder.itemView.findViewById(R.id.starname)).getText().toString());
    }
}
