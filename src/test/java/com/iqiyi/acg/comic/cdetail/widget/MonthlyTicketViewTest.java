package com.iqiyi.acg.comic.cdetail.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.comic.R;
import com.iqiyi.dataloader.beans.ticket.FansTicketListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The comic detail's monthly ticket block shows one avatar for each fan in the ranking. */
@RunWith(RobolectricTestRunner.class)
public class MonthlyTicketViewTest {

    private static List<FansTicketListInfo> fans(int count) {
        List<FansTicketListInfo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            FansTicketListInfo fan = new FansTicketListInfo();
            fan.setIcon("http://127.0.0.1/fan" + i + ".png");
            list.add(fan);
        }
        return list;
    }

    @Test
    public void aShorterRankingHidesTheAvatarsOfFansNoLongerInIt() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MonthlyTicketView view = new MonthlyTicketView(activity);

        view.setFansList(fans(3));
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_rank_3).getVisibility());

        view.setFansList(fans(1));
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_rank_1).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.view_rank_2).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.view_rank_3).getVisibility());
    }
}
