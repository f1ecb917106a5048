package com.iqiyi.acg.searchcomponent.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.biz.cartoon.main.AcgConfigManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.pingback.AppPingback;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.passportsdk.model.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.context.QyContext;

import java.util.ArrayList;

/**
 * The single-pick search opens from the publish pages' "action_get_comic_single_search" with the
 * works already picked, which it counts as its selection.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicSingleSearchActivityTest {

    private Activity caller;

    @Before
    public void setUp() {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        AppContextHolder.appContext = AppGlobals.appContext;
        AppPingback.getInstance().registerLifecycle(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A config loaded at start (the page asks for it on the main thread, as given).
        ConfigInfo config = new ConfigInfo();
        config.recommendWorksMaxCount = 50;
        ReflectionHelpers.setField(AcgConfigManager.getInstance(), "configInfo", config);
    }

    @Test
    public void opensWithThePickedWorksSelected() {
        SearchResultBean picked = new SearchResultBean();
        picked.bookId = 7;
        ArrayList<SearchResultBean> selected = new ArrayList<>();
        selected.add(picked);
        March.obtain("AcgSearchComponent", caller, "action_get_comic_single_search")
                .extra("comic_single_selected_ext", selected).build().run();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(ComicSingleSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getLongExtra("callerId", -1) != -1);

        ComicSingleSearchActivity screen = Robolectric.buildActivity(ComicSingleSearchActivity.class, intent)
                .create().start().resume().get();
        assertEquals("已选择1部作品",
                ((TextView) screen.findViewById(R.id.single_search_bottom_count_text)).getText().toString());
        assertTrue(screen.findViewById(R.id.single_search_bottom_add_btn).isEnabled());
    }
}
