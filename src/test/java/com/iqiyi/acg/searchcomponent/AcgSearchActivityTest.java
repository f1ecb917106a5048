package com.iqiyi.acg.searchcomponent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.biz.cartoon.main.AcgConfigManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.pingback.AppPingback;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.searchcomponent.community.AcgSearchTTActivity;
import com.iqiyi.acg.searchcomponent.user.AcgSearchUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.context.QyContext;

/**
 * The search screens open from the Intents that the search component sends: the common search with the
 * tag's title as its hint, the topic/tag chooser and the user chooser of the publishing pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AcgSearchActivityTest {

    private Activity caller;

    @Before
    public void setUp() {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        AppPingback.getInstance().registerLifecycle(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // the app's config (as the start loads it): the mix page's tabs wait for it on the main
        // thread, so a search that gets past the network check (one an earlier test left running) ends
        ReflectionHelpers.setField(AcgConfigManager.getInstance(), "configInfo", new ConfigInfo());
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Offline: the search that follows the hint then stops at the activity's network check,
        // not in the mix page's config wait, which no start here has loaded.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() {
        AcgConfigManager.getInstance().reset();
    }

    private Intent send(String action, Bundle params, Class<?> screen) {
        March.newRequest("AcgSearchComponent", caller, action).setParams(params).build().run();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void theCommonSearchOpensWithTheTagTitleAsItsHint() {
        Bundle params = new Bundle();
        params.putInt("search_type", 5);
        params.putString("TAG_TITLE", "tag word");
        Intent intent = send("ACTION_SEARCH_COMMON", params, AcgSearchActivity.class);

        AcgSearchActivity screen = Robolectric.buildActivity(AcgSearchActivity.class, intent).create().start().resume().get();
        assertEquals("tag word", ((EditText) screen.findViewById(R.id.input_box)).getHint().toString());
    }

    @Test
    public void aRequestWithNoActionOpensTheCommonSearch() {
        // (as the light-novel rank's search button sends it, with no action)
        Bundle params = new Bundle();
        params.putInt("search_type", 3);
        March.forComponent("AcgSearchComponent").withContext(caller).withParams(params).build().run();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(AcgSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("search_type", 0));
    }

    @Test
    public void thePublishPagesChoosersOpen() {
        Intent topic = send("ACTION_SEARCH_TOPIC_TAG", new Bundle(), AcgSearchTTActivity.class);
        Robolectric.buildActivity(AcgSearchTTActivity.class, topic).create().start().resume();

        Intent user = send("ACTION_CHOOSE_USER", new Bundle(), AcgSearchUserActivity.class);
        Robolectric.buildActivity(AcgSearchUserActivity.class, user).create().start().resume();
    }
}
