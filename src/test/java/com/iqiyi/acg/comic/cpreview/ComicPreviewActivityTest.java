package com.iqiyi.acg.comic.cpreview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cpreview.widget.ComicPreviewTagView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;

import java.util.ArrayList;
import java.util.List;

/** The comic preview shows the comic's tags in its header, and its collect button. */
@RunWith(RobolectricTestRunner.class)
public class ComicPreviewActivityTest {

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

    private static ComicPreviewActivity open(String tags) {
        Intent intent = new Intent(AppGlobals.appContext, ComicPreviewActivity.class)
                .putExtra(ComicPreviewActivity.COMIC_ID, "4001")
                .putExtra(ComicPreviewActivity.COMIC_TAG_LIST, tags);
        return Robolectric.buildActivity(ComicPreviewActivity.class, intent).setup().get();
    }

    private static List<String> tags(ComicPreviewActivity preview) {
        ViewGroup container = preview.findViewById(R.id.comic_preview_tags_container);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ComicPreviewTagView) {
                shown.add(((TextView) container.getChildAt(i)).getText().toString());
            }
        }
        return shown;
    }

    @Test
    public void aComicWithASingleTagShowsThatTag() {
        List<String> expected = new ArrayList<>();
        expected.add("Action");
        assertEquals(expected, tags(open("Action")));
    }

    @Test
    public void aCollectThatFailsBeforeThePreviewLoadedLeavesTheCollectButton() {
        ComicPreviewActivity preview = open("Action");
        View collect = preview.findViewById(R.id.comic_preview_header_collect);
        collect.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, collect.getVisibility());
    }
}
