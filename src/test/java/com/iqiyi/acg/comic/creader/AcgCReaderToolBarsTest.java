package com.iqiyi.acg.comic.creader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.Resource;
import com.iqiyi.dataloader.beans.ComicDetailNBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * The comic reader that ACTION_START_READER opens hosts its tool bars once the comic's detail is
 * there: a tap in the middle of a page hides and shows them, and their catalog button pops up the
 * comic's episode catalog.
 */
@RunWith(RobolectricTestRunner.class)
public class AcgCReaderToolBarsTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        QyContext.sAppContext = app;
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        CartoonDatabaseManager.getInstance().init(app, (type, message) -> { });
        March.start(app);
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theToolBarsComeWithTheComicAndFollowTheTaps() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        March.newRequest("Acg_Comic_Component", caller, "ACTION_START_READER")
                .extra("EXTRA_COMIC_ID", "4001").extra("EXTRA_EPISODE_ID", "5001")
                .build().run();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AcgCReaderActivity reader = Robolectric.buildActivity(AcgCReaderActivity.class, intent).setup().get();
        assertFalse(reader.isToolBarShowing());

        ComicDetailNBean detail = new ComicDetailNBean();
        detail.comicId = "4001";
        detail.title = "海贼";
        AcgReaderViewModel viewModel = new ViewModelProvider(reader).get(AcgReaderViewModel.class);
        ((MutableLiveData<Resource<ComicDetailNBean>>) viewModel.getComicDetailLiveData()).setValue(Resource.success(detail));
        shadowOf(Looper.getMainLooper()).idle();

        View topBar = reader.findViewById(R.id.tool_top_bar);
        assertEquals(View.VISIBLE, topBar.getVisibility());
        reader.onChapterChanged();
        assertEquals(View.GONE, topBar.getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.tool_bottom_bar).getVisibility());
        reader.onChapterChanged();
        assertTrue(reader.isToolBarShowing());
        assertEquals(View.VISIBLE, topBar.getVisibility());

        reader.findViewById(R.id.read_bottom_bar_ll_catalogue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(reader.getSupportFragmentManager().findFragmentByTag("episode_catalog"));
        assertFalse(reader.isToolBarShowing());
    }
}
