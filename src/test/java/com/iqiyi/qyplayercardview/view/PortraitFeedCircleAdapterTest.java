package com.iqiyi.qyplayercardview.view;

import static org.junit.Assert.assertEquals;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.card.model.item._B;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/** The feed's circle list: a joined circle offers to open it, another to join it, and each tap says which. */
@RunWith(RobolectricTestRunner.class)
public class PortraitFeedCircleAdapterTest {

    private static _B circle(String name, boolean joined) {
        _B b = new _B();
        b.txt = name;
        b.other = new HashMap<>();
        b.other.put("joinCircle", String.valueOf(joined));
        return b;
    }

    @Test
    public void joinedAndOtherCirclesOfferTheirOwnAction() {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        List<_B> items = Arrays.asList(circle("Joined", true), circle("Other", false));
        List<Object> taps = new ArrayList<>();
        PortraitFeedCircleAdapter adapter = new PortraitFeedCircleAdapter(items, new ResourcesToolForPlugin(app),
                (view, data, action) -> {
                    taps.add(data);
                    taps.add(action);
                });
        FrameLayout parent = new FrameLayout(app);
        PortraitFeedCircleAdapter.ViewHolder joined = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(joined, 0);
        PortraitFeedCircleAdapter.ViewHolder other = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(other, 1);

        TextView joinedButton = joined.itemView.findViewById(R.id.join_circle);
        TextView otherButton = other.itemView.findViewById(R.id.join_circle);
        assertEquals(app.getString(R.string.go_circle), joinedButton.getText().toString());
        assertEquals(app.getString(R.string.join_circle), otherButton.getText().toString());
        assertEquals("Other", ((TextView) other.itemView.findViewById(R.id.circlename)).getText().toString());

        joinedButton.performClick();
        otherButton.performClick();
        other.itemView.performClick();
        assertEquals(Arrays.asList(items.get(0), 31, items.get(1), 30, items.get(1), 29), taps);
    }
}
