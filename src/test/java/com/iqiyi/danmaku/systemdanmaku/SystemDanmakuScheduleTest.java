package com.iqiyi.danmaku.systemdanmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.iqiyi.danmaku.systemdanmaku.model.SystemDanmakuObject;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

/**
 * The system danmaku file's entries for the playing video are shown at their play time, as often
 * as their limit allows; an entry that excludes the video never comes.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemDanmakuScheduleTest {

    private static IDanmakuInvoker playing(final String tvId) {
        return (IDanmakuInvoker) Proxy.newProxyInstance(IDanmakuInvoker.class.getClassLoader(),
                new Class<?>[]{IDanmakuInvoker.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getTvId":
                            return tvId;
                        case "getAlbumId":
                            return "200";
                        case "getCid":
                            return 4;
                        case "getDuration":
                            return 600000L;
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? false : type == int.class ? 0 : type == long.class ? 0L : null;
                    }
                });
    }

    @Test
    public void anEntryShowsInItsPlayTimeWindowUpToItsLimitAndAnExcludedOneNever() {
        List<SystemDanmakuObject> file = Arrays.asList(new Gson().fromJson("["
                + "{\"id\":1,\"type\":3,\"content\":\"watch on\",\"showType\":1,\"showTimes\":1,\"showTimesType\":2,"
                + "\"showPlayTimeStart\":10000,\"showPlayTimeEnd\":20000,\"priority\":2},"
                + "{\"id\":2,\"type\":3,\"content\":\"not here\",\"showType\":1,\"showTimes\":-1,"
                + "\"showPlayTimeStart\":10000,\"showPlayTimeEnd\":20000,\"priority\":5,\"excludeTvidArray\":[100]}]",
                SystemDanmakuObject[].class));
        IDanmakuInvoker invoker = playing("100");
        BizDataSysDanmakuLoader loader = new BizDataSysDanmakuLoader(invoker);
        DanmakuContext context = DanmakuContext.create();
        SysDMDisplayMgr displayMgr = new SysDMDisplayMgr();

        List<SystemDanmakuObject> kept = loader.onFilter(file);
        assertEquals(1, kept.size());
        displayMgr.loadDanmakus(context, loader.systemDanmakuObjectsToDanmakus(kept, context), invoker);

        assertTrue(displayMgr.getNextDisplayedDanmakus(5000, invoker).isEmpty());
        List<BaseDanmaku> shown = displayMgr.getNextDisplayedDanmakus(12000, invoker);
        assertEquals(1, shown.size());
        assertEquals("1", shown.get(0).getLabel());
        assertEquals(12100, shown.get(0).getStartTime());

        // shown once: its limit is reached, so it is not armed again for this video
        displayMgr.markShown((com.velreren.danmaku.danmaku.model.ExtendedDanmaku) shown.get(0), invoker);
        displayMgr.reinitOverTime(invoker);
        assertTrue(displayMgr.getNextDisplayedDanmakus(14000, invoker).isEmpty());
    }
}
