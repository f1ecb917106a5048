package com.velreren.qyreact.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.velreren.qyreact.container.fragment.QYReactFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A page's route (QYRouter.route) goes to the React fragment's screen, which opens it through the app's router. */
@RunWith(RobolectricTestRunner.class)
public class QYRouterTest {
    private final List<String> answers = new ArrayList<>();
    private FragmentActivity activity;
    private QYRouter router;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QYReactFragment page = new QYReactFragment();
        page.setLazyLoad(true);
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        context.onHostResume(activity);
        router = new QYRouter(context);
    }

    private Callback answer(final String name) {
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                answers.add(name + " " + Arrays.toString(args));
            }
        };
    }

    @Test
    public void aRouteOpensItsScreenAndAnswersThePage() {
        router.route("iqiyi://router/comic/rank?id=7", answer("ok"), answer("error"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.iqiyi.acg.biz.cartoon.activity.RankActivity", started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("id"));
        assertEquals(Arrays.asList("ok [null, iqiyi://router/comic/rank?id=7]"), answers);
    }

    @Test
    public void aRouteWithNoScreenAnswersTheError() {
        router.route("iqiyi://router/comic/none", answer("ok"), answer("error"));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("error [route not found, null]"), answers);
    }
}
