package com.iqiyi.acg.march;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The router as the app's start uses it: a component registered in March's static block answers
 * the app's request through the interceptor chain; a name that nothing registers gets no answer.
 */
@RunWith(RobolectricTestRunner.class)
public class MarchTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        March.start(app);
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    @Test
    public void registeredComponentAnswersThroughTheRouter() {
        assertNotNull(March.getComponent("PingbackComponent"));
        MarchResponse pingback = March.newRequest("PingbackComponent", app, "TRIGGER_PINGBACK_STATUS")
                .extra("PINGBACK_STATUS", false).build().execute();
        assertEquals(MarchResult.ResultType.SUCCESS, pingback.getResultType());
    }

    @Test
    public void unknownComponentOrActionGetsNoAnswer() {
        assertNull(March.getComponent("NO_SUCH_COMPONENT"));
        MarchResponse none = March.newRequest("NO_SUCH_COMPONENT", app, "ANY").setTimeOut(500).build().execute();
        assertFalse(none.isSuccess());

        MarchResponse unknownAction = March.newRequest("PingbackComponent", app, "NO_SUCH_ACTION")
                .setTimeOut(500).build().execute();
        assertFalse(unknownAction.isSuccess());
    }
}
