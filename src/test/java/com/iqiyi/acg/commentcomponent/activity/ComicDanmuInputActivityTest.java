package com.iqiyi.acg.commentcomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The reader's danmaku input opens from the Intent that the comment component sends for
 * "START_DANMU_INPUT", with the comic, episode and progress of the request, and shows its input view.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicDanmuInputActivityTest {

    @Before
    public void setUp() {
        // (as ComicsApplication.attachBaseContext does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theDanmakuInputActionOpensTheInputScreen() {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        March.newRequest("COMIC_COMMENT_DETAIL", reader, "START_DANMU_INPUT")
                .extra("COMIC_ID", "c1")
                .extra("EPISODE_ID", "e1")
                .extra("PROGRESS", 3)
                .build().run();

        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(ComicDanmuInputActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c1", intent.getStringExtra(ComicDanmuInputActivity.KEY_COMIC_ID));
        assertEquals(3, intent.getIntExtra(ComicDanmuInputActivity.KEY_DANMU_PROGRESS, 0));

        ComicDanmuInputActivity screen = Robolectric.buildActivity(ComicDanmuInputActivity.class, intent).setup().get();
        assertNotNull(screen.findViewById(R.id.comic_input_view));
    }

    @Test
    public void withoutAComicTheInputScreenClosesQuietly() {
        QyContext.sAppContext = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicDanmuInputActivity.class);
        ComicDanmuInputActivity screen = Robolectric.buildActivity(ComicDanmuInputActivity.class, intent).create().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void switchingToDanmakuAndBackKeepsTheTypedComment() {
        // (as ComicsApplication does)
        QyContext.bindContext(AppGlobals.appContext);
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        March.newRequest("COMIC_COMMENT_DETAIL", reader, "START_DANMU_INPUT")
                .extra("COMIC_ID", "c2")
                .extra("EPISODE_ID", "e1")
                .extra("PROGRESS", 3)
                .build().run();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        ComicDanmuInputActivity screen = Robolectric.buildActivity(ComicDanmuInputActivity.class, intent).setup().get();

        EditText content = screen.findViewById(R.id.content);
        content.setText("这一话画得真好");
        screen.findViewById(R.id.input_pre_type).performClick();
        assertEquals("", content.getText().toString());
        screen.findViewById(R.id.input_pre_type).performClick();
        assertEquals("这一话画得真好", content.getText().toString());
    }
}
