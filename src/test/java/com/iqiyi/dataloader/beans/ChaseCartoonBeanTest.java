package com.iqiyi.dataloader.beans;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The chase list (ChaseCartoonListFragment.showCartoonList) sorts the cartoons by the time of day
 * they update, whatever the day, and cartoons updating at the same minute by animeId.
 */
@RunWith(RobolectricTestRunner.class)
public class ChaseCartoonBeanTest {

    private static long at(int daysAgo, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 30);
        return calendar.getTimeInMillis();
    }

    @Test
    public void theListSortsByTimeOfDayThenAnimeId() {
        String json = "[{\"animeId\":\"evening\",\"upTime\":" + at(3, 20, 0) + "},"
                + "{\"animeId\":\"noonB\",\"upTime\":" + at(0, 12, 15) + "},"
                + "{\"animeId\":\"morning\",\"upTime\":" + at(0, 8, 0) + "},"
                + "{\"animeId\":\"noonA\",\"upTime\":" + at(1, 12, 15) + "}]";
        List<ChaseCartoonBean> list = JsonUtils.fromJson(json, new TypeToken<List<ChaseCartoonBean>>() {
        }.getType());

        Collections.sort(list);

        assertEquals("morning", list.get(0).animeId);
        assertEquals("noonA", list.get(1).animeId);
        assertEquals("noonB", list.get(2).animeId);
        assertEquals("evening", list.get(3).animeId);
    }
}
