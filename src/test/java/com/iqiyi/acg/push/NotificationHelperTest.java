package com.iqiyi.acg.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The page a push opens (the ad's push registration and the notification's click ask for it): the
 * app's router screen with the extras the push's exinfo names, taken without starting it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    private static final String ROUTER = "com.iqiyi.acg.biz.cartoon.router.TriggerActivity";

    private static String push(JSONObject bizParams) throws Exception {
        JSONObject message = new JSONObject().put("title", "New chapter").put("content", "Chapter 12 is out");
        if (bizParams != null) {
            message.put("exinfo", new JSONObject().put("biz_params", bizParams).toString());
        }
        return new JSONObject().put("message", message).toString();
    }

    @Test
    public void pushIntentOpensTheRouterWithThePageTheExinfoNames() throws Exception {
        Context app = RuntimeEnvironment.getApplication();

        Intent detail = NotificationHelper.getPushIntent(app, push(new JSONObject()
                .put("biz_sub_id", "2").put("biz_dynamic_params", "qipu_id=12345")));

        assertEquals(ROUTER, detail.getComponent().getClassName());
        assertEquals("comic_detail", detail.getStringExtra("target"));
        assertEquals("12345", detail.getStringExtra("comicId"));
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent cardAction = NotificationHelper.getPushIntent(app, push(new JSONObject()
                .put("biz_sub_id", "100").put("biz_extend_params", "{\"eventType\":\"6032\"}")));
        assertEquals("type_card_action", cardAction.getStringExtra("router_type"));
        assertNotNull(cardAction.getSerializableExtra("params_card_action"));
        assertNull("nothing is started", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pushWithAnEmptyParamEntryStillOpensThePage() throws Exception {
        Intent detail = NotificationHelper.getPushIntent(RuntimeEnvironment.getApplication(), push(new JSONObject()
                .put("biz_sub_id", "2").put("biz_dynamic_params", "qipu_id=12345&&from=push")));

        assertEquals("comic_detail", detail.getStringExtra("target"));
        assertEquals("12345", detail.getStringExtra("comicId"));
    }

    @Test
    public void pushWithoutExinfoOpensTheRouterWithoutExtras() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (String message : new String[]{push(null), "", null}) {
            Intent intent = NotificationHelper.getPushIntent(app, message);
            assertEquals(ROUTER, intent.getComponent().getClassName());
            assertNull(intent.getStringExtra("target"));
            assertNull(intent.getStringExtra("router_type"));
        }
    }
}
