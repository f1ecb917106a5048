package com.velreren.zt.live.giftpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.velreren.zt.live.giftpanel.bean.GiftInfo;
import com.velreren.zt.live.giftpanel.bean.StarInfo;
import com.velreren.zt.live.giftpanel.config.GiftPanelConfig;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The gift panel lists the room's gifts padded to whole pages of eight, the first one chosen with
 * its send button, and shows the user's balance.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelDialogFragmentTest {

    private static GiftInfo gift(String id, String name, String price) {
        return new GiftInfo().setGiftId(id).setGiftName(name).setGiftPrice(price);
    }

    @Test
    public void listsTheGiftsInWholePagesWithTheFirstChosen() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftPanelDialogFragment panel = new GiftPanelDialogFragment(null, new GiftPanelConfig(null));
        panel.setData(0, new ArrayList<StarInfo>(),
                new ArrayList<>(Arrays.asList(gift("5", "Rose", "10"), gift("6", "Star", "99"))), "");
        panel.show(activity.getSupportFragmentManager(), "gift_panel");
        ShadowLooper.idleMainLooper();
        panel.setQiDouNum("120");

        View root = panel.getView();
        RecyclerView gifts = root.findViewById(R.id.gift_rlv);
        assertEquals(8, gifts.getAdapter().getItemCount());
        View first = gifts.getLayoutManager().findViewByPosition(0);
        assertEquals("Rose", ((TextView) first.findViewById(R.id.gift_name_txt)).getText().toString());
        assertEquals("10 beans", ((TextView) first.findViewById(R.id.gift_price_txt)).getText().toString());
        assertEquals("Send", ((TextView) first.findViewById(R.id.gift_name_txt_select)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.gift_name_desc_container).getVisibility());
        assertEquals("120", ((TextView) root.findViewById(R.id.qidou_num)).getText().toString());
    }

    @Test
    public void aShownPanelClosesWhenItsScreenIsRecreated() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new GiftPanelDialogFragment(null, new GiftPanelConfig(null)).show(screen.get().getSupportFragmentManager(), "gift_panel");
        ShadowLooper.idleMainLooper();

        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("gift_panel"));
    }
}
