package com.iqiyi.acg.historycomponent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import java.util.Arrays;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The light-novel history page lists the user's light-novel records from the history component, and
 * only those.
 */
@RunWith(RobolectricTestRunner.class)
public class LightningHistoryFragmentTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        CartoonDatabaseManager.getInstance().init(AppGlobals.appContext, (type, message) -> { });
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void showsTheLightNovelHistoryOnly() {
        CartoonDatabaseManager.getInstance().getComicDao().insertRecords(Arrays.asList(
                record("b1", "2", "A light novel"), record("c1", "0", "A comic")));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LightningHistoryFragment fragment = new LightningHistoryFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fragment.listView.getAdapter().getCount());
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
        View row = fragment.listView.getAdapter().getView(0, null, fragment.listView);
        assertEquals("A light novel", ((TextView) row.findViewById(R.id.tv_title_history_common)).getText().toString());
    }

    private static ComicHistoryOperationDBean record(String id, String type, String title) {
        ComicHistoryOperationDBean record = new ComicHistoryOperationDBean();
        record.userId = UserInfoModule.getUserId();
        record.comicId = id;
        record.type = type;
        record.title = title;
        record.recordTime = 1;
        return record;
    }
}
