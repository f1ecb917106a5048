package com.iqiyi.acg.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pages' Router.route: a route nothing handles goes to the fallback the app sets at start. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @After
    public void tearDown() {
        Router.setFallbackHandler(null);
    }

    @Test
    public void routeHandsNameAndParamsToTheFallback() {
        String[] seen = new String[2];
        Router.setFallbackHandler((context, router, bundle) -> {
            seen[0] = router;
            seen[1] = bundle.getString("comicId");
            return "comic_detail".equals(router);
        });
        Context context = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("comicId", "71117");

        assertTrue(Router.route(context, "comic_detail", bundle));
        assertEquals("comic_detail", seen[0]);
        assertEquals("71117", seen[1]);
        assertFalse(Router.route(context, "no_such_page", bundle));
    }

    @Test
    public void routeWithoutFallbackReportsNotHandled() {
        assertFalse(Router.route(RuntimeEnvironment.getApplication(), "comic_detail"));
    }
}
