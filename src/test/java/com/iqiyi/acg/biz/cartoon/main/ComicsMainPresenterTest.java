package com.iqiyi.acg.biz.cartoon.main;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.dataloader.beans.LoginRewardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComicsMainPresenterTest {

    /** A check on a later day records that day, so the next check today asks no more. */
    @Test
    public void popupCheckOnALaterDayRecordsThatDay() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        ReflectionHelpers.setStaticField(PluginSettings.class, "instance", null);
        PluginSettings settings = PluginSettings.getInstance(activity);
        settings.putLong2("game_fight_data", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L);
        ComicsMainPresenter presenter = new ComicsMainPresenter(new HomePageView() {
            public AppCompatActivity getActivity() { return activity; }
            public void showHomePage() { }
            public void onGetFollowFeedStatus(boolean hasNewFeed, int count) { }
            public void onShowLoginRewardDialog(List<LoginRewardData> data) { }
        }, null);

        ReflectionHelpers.callInstanceMethod(presenter, "checkGameFightPopup");

        assertTrue(DateTimeUtils.isToday(settings.getLong("game_fight_data")));
    }
}
