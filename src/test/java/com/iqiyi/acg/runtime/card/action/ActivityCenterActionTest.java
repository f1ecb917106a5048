package com.iqiyi.acg.runtime.card.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A card's click with action 1002 (the activity centre) is taken by the action manager; an action
 * with no handler is not.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCenterActionTest {

    @Test
    public void activityCenterClickIsHandled() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ActionManager.getInstance().execRouter(app, new ClickEventBean("card_1002", null)));
        assertFalse(ActionManager.getInstance().execRouter(app, new ClickEventBean("card_1003", null)));
    }
}
