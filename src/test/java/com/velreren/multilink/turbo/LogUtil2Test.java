package com.velreren.multilink.turbo;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.velreren.danmaku.danmaku.util.DanmakuLogger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The danmaku engine's lines reach the logger the player plugs in, with their priority (errors are reported as such). */
@RunWith(RobolectricTestRunner.class)
public class LogUtil2Test {
    private final List<String> lines = new ArrayList<>();

    @After
    public void tearDown() {
        LogUtil2.setLogger(null);
    }

    @Test
    public void engineLinesReachThePluggedLoggerWithTheirPriority() {
        LogUtil2.setLogger(new DanmakuLogger() {
            @Override
            public void log(int priority, String tag, String msg, Object... args) {
                lines.add(priority + " " + tag + " " + String.format(msg, args));
            }
        });

        LogUtil2.error("BulletEngine", "init engine fail: %s", "no lib");
        LogUtil2.info("BulletEngine", "engine started");
        LogUtil2.log(Log.WARN, "BulletEngine", "EngineLog: %s", "slow frame");
        LogUtil2.setLogger(null);
        LogUtil2.debug("BulletEngine", "after release");

        assertEquals(3, lines.size());
        assertEquals("6 BulletEngine init engine fail: no lib", lines.get(0));
        assertEquals("4 BulletEngine engine started", lines.get(1));
        assertEquals("5 BulletEngine EngineLog: slow frame", lines.get(2));
    }
}
