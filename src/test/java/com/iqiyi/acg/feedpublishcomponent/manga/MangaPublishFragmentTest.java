package com.iqiyi.acg.feedpublishcomponent.manga;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The manga editor (the fragment a page holds for its text, as the manga recommendation page would)
 * tells its host each change of the text, trimmed; a picked user goes in at the cursor as "@name ".
 */
@RunWith(RobolectricTestRunner.class)
public class MangaPublishFragmentTest {

    private final List<String> told = new CopyOnWriteArrayList<>();
    private MangaPublishFragment editor;
    private EditText text;

    @Before
    public void setUp() {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        if (!Fresco.hasBeenInitialized()) {
            SoLoader.setInTestMode();
            Fresco.initialize(AppGlobals.appContext);
        }
        AcgBaseCompatActivity host = Robolectric.buildActivity(AcgBaseCompatActivity.class).setup().get();
        editor = new MangaPublishFragment();
        editor.setContentListener((content, atInfos, works) -> told.add(content));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        text = host.findViewById(R.id.et_desc_feed_publish);
    }

    @Test
    public void theHostIsToldTheTrimmedText() {
        text.setText("  好看的漫画\n\n");
        assertEquals("好看的漫画", told.get(told.size() - 1));
    }

    @Test
    public void aPickedUserGoesInAtTheCursor() {
        text.setText("推荐给");
        text.setSelection(2);
        editor.appendUserNames(Collections.singletonList("小明"));
        assertEquals("推荐@小明 给", text.getText().toString());
    }
}
