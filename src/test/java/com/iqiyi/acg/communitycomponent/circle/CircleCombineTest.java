package com.iqiyi.acg.communitycomponent.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.feed.CircleVoList;
import com.iqiyi.dataloader.beans.feed.CircleVoListV1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import kotlin.Pair;

/**
 * The circle pages' first load (the half-screen circle picker and the mine page): recent circles
 * and joined circles come as one pair, recent first; pinned recent circles are left out, and a
 * failed or empty answer gives an empty, finished list instead of an error.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleCombineTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static CircleVo circle(long id, int top) {
        return new CircleVo(id, "circle" + id, "", "", "", 0, 0, 0, 0, 0, false, top);
    }

    @Test
    public void recentCirclesFirstWithoutPinnedOnesThenJoinedPage() {
        CartoonServerBean<List<CircleVo>> recent = new CartoonServerBean<>();
        recent.data = Arrays.asList(circle(1, 0), circle(2, 1), circle(3, 0));
        CartoonServerBean<CircleVoListV1> joined = new CartoonServerBean<>();
        joined.data = new CircleVoListV1(Arrays.asList(circle(7, 0), circle(8, 2)), false);

        Pair<CircleVoList, CircleVoList> pair =
                IFeedCircleApiKt.getCircleCombineList(() -> recent, () -> joined).blockingFirst();

        List<CircleVo> recentCircles = pair.getFirst().getCircles();
        assertEquals(2, recentCircles.size());
        assertEquals(1L, recentCircles.get(0).getCircleId());
        assertEquals(3L, recentCircles.get(1).getCircleId());
        assertTrue(pair.getFirst().isEnd());
        // joined circles are kept as the server gives them, pinned ones too, with its end flag
        assertEquals(2, pair.getSecond().getCircles().size());
        assertEquals(8L, pair.getSecond().getCircles().get(1).getCircleId());
        assertEquals(false, pair.getSecond().isEnd());
    }

    @Test
    public void failedOrEmptyAnswersGiveEmptyFinishedLists() {
        Pair<CircleVoList, CircleVoList> pair = IFeedCircleApiKt.getCircleCombineList(
                () -> {
                    throw new IllegalStateException("no network");
                },
                () -> null).blockingFirst();

        assertTrue(pair.getFirst().getCircles().isEmpty());
        assertTrue(pair.getFirst().isEnd());
        assertTrue(pair.getSecond().getCircles().isEmpty());
        assertTrue(pair.getSecond().isEnd());
    }
}
