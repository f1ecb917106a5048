package com.iqiyi.danmaku.bizjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.danmaku.activiy.QYDanmakuReactActivity;
import com.velreren.qyreact.core.QYReactConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.video.router.router.ActivityRouter;

/**
 * A danmaku jump through the app's router reaches RouterActivity, which runs the action of the jump's
 * sub id with the jump's extend and statistics parameters, and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityRouter.getInstance().init(app);
    }

    private static String jump(String subId) throws Exception {
        JSONObject params = new JSONObject()
                .put("biz_sub_id", subId)
                .put("biz_extend_params", "{\"tvid\":\"42\"}")
                .put("biz_statistics", "rpage=dm_detail& block = b1&broken");
        return new JSONObject().put("biz_id", "106").put("biz_params", params).toString();
    }

    @Test
    public void theDanmakuRnJumpOpensTheRnPageWithTheJumpsParameters() throws Exception {
        ActivityRouter.getInstance().start(app, jump("104"));
        Intent routed = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RouterActivity.class.getName(), routed.getComponent().getClassName());

        RouterActivity activity = Robolectric.buildActivity(RouterActivity.class, routed).create().get();

        Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(QYDanmakuReactActivity.class.getName(), page.getComponent().getClassName());
        Bundle props = page.getBundleExtra(QYReactConstants.EXTRA_INIT_PROPS);
        assertEquals("42", props.getString("tvid"));
        assertEquals("dm_detail", props.getString("rpage"));
        assertEquals("b1", props.getString("block"));
        assertEquals(3, props.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownSubIdOrBrokenJsonOpensNothingAndCloses() throws Exception {
        for (String json : new String[]{jump("999"), "{not json"}) {
            Intent intent = new Intent(app, RouterActivity.class).putExtra(ActivityRouter.KEY_REG, json);
            RouterActivity activity = Robolectric.buildActivity(RouterActivity.class, intent).create().get();
            assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
            assertTrue(activity.isFinishing());
        }
    }
}
