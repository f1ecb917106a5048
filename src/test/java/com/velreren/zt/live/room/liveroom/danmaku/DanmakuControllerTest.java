package com.velreren.zt.live.room.liveroom.danmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.ui.widget.DanmakuView;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The room's landscape danmaku layer: chat messages told to the room reach its danmaku view in
 * paced batches as live danmaku, with emoji codes taken out; a message of emoji codes only is
 * dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuControllerTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void chatMessagesReachTheViewAsLiveDanmaku() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DanmakuController controller = new DanmakuController(activity, null);
        DanmakuView view = (DanmakuView) controller.getView(activity);
        controller.show();
        idleDrawThread();

        NotificationCenter.getInstance().dispatchNotification(R.id.NID_SHOW_DANMU_MESSAGES,
                NotificationCenter.buildArgs("notification_center_args_key_danmaku_messages",
                        Arrays.asList(message("hello[smile]"), message("[smile][cry]"), message("bye"))));
        // the default settings send one message each 600 ms
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        List<String> shown = new ArrayList<>();
        DanmakuIterator it = view.getCurrentVisibleDanmakus().iterator();
        while (it.hasNext()) {
            BaseDanmaku danmaku = it.next();
            assertTrue(danmaku.isLive);
            shown.add(danmaku.getText());
        }
        shown.sort(null);
        assertEquals(Arrays.asList("bye", "hello"), shown);
        controller.onDestroy();
    }

    private static MsgInfo message(String content) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.setContent(content);
        msgInfo.setUserId(7L);
        msgInfo.setExtraInfo(new ExtraInfo());
        return msgInfo;
    }

    /** The view's draw loop runs on its own thread: its start is let through first. */
    private static void idleDrawThread() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("DanmakuView".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }

    @Test
    public void aMessageWithoutExtraInfoStillShows() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DanmakuController controller = new DanmakuController(activity, null);
        DanmakuView view = (DanmakuView) controller.getView(activity);
        controller.show();
        idleDrawThread();

        MsgInfo plain = message("hi");
        plain.setExtraInfo(null);
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_SHOW_DANMU_MESSAGES,
                NotificationCenter.buildArgs("notification_center_args_key_danmaku_messages", Arrays.asList(plain)));
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        assertEquals(1, view.getCurrentVisibleDanmakus().size());
        controller.onDestroy();
    }
}
