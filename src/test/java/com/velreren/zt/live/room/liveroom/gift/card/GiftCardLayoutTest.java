package com.velreren.zt.live.room.liveroom.gift.card;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The room's gift cards: two show at once; a priority gift takes the place of a shown plain one,
 * while a plain gift waits for a card to hide.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCardLayoutTest {

    private static MsgInfo gift(long userId, boolean priority) {
        MsgInfo msg = new MsgInfo();
        msg.setType(2000);
        msg.setExtraInfo(new Gson().fromJson("{\"operator\":{\"uid\":" + userId + ",\"nickname\":\"u" + userId
                + "\"},\"gift\":{\"gd\":1,\"gn\":\"Rose\",\"gdn\":1,\"priorityGift\":" + priority
                + ",\"level\":1,\"duration\":5000}}", ExtraInfo.class));
        return msg;
    }

    private static List<String> shownSenders(GiftCardLayout layout) {
        List<String> senders = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            GiftCardInfo info = ((GiftCardView) layout.getChildAt(i)).getCardInfo();
            if (info != null) {
                senders.add(info.getUserId());
            }
        }
        Collections.sort(senders);
        return senders;
    }

    @Test
    public void priorityGiftTakesAShownPlainCardsPlace() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(container);
        GiftCardLayout layout = new GiftCardLayout(activity);
        layout.addGiftCardParent(new CardParent(container, ScreenMode.PORTRAIT));
        layout.setScreenMode(ScreenMode.PORTRAIT);

        layout.showGiftCard(gift(1, false));
        layout.showGiftCard(gift(2, false));
        layout.showGiftCard(gift(3, false));
        assertEquals("[1, 2]", shownSenders(layout).toString());

        layout.showGiftCard(gift(4, true));
        assertEquals("[2, 4]", shownSenders(layout).toString());
        layout.release();
    }
}
