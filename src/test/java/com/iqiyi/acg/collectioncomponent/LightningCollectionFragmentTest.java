package com.iqiyi.acg.collectioncomponent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.componentmodel.collection.CollectionComponent.CollectionComponentEvent;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The light-novel collection grid shows the user's light-novel collections only; deleting the
 * selection in edit mode removes them from the collection and leaves the grid empty.
 */
@RunWith(RobolectricTestRunner.class)
public class LightningCollectionFragmentTest {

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
    public void showsTheLightNovelsAndDeletesTheSelection() {
        CartoonDatabaseManager.getInstance().getComicDao().insertCollectOperations(Arrays.asList(
                collection("b1", "2", "A light novel"), collection("c1", "0", "A comic")));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LightningCollectionFragment fragment = new LightningCollectionFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        List<CollectionComponentEvent> events = new ArrayList<>();
        fragment.subscribe(events::add);

        GridView grid = fragment.getView().findViewById(R.id.gridview_collection_bookshelf);
        assertEquals(1, grid.getAdapter().getCount());
        TextView name = grid.getAdapter().getView(0, null, grid).findViewById(R.id.book_name);
        assertEquals("A light novel", name.getText().toString());

        fragment.onItemLongClick(0, (com.iqiyi.acg.biz.cartoon.database.bean.LightningCollectionDBean) grid.getAdapter().getItem(0));
        fragment.onSelectAll();
        CollectionComponentEvent selection = events.get(events.size() - 1);
        assertEquals(CollectionComponentEvent.ACTION_SELECTION, selection.mAction);
        assertEquals(1, selection.mExtra);

        fragment.deleteSelected();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(CollectionComponentEvent.STATE_EMPTY, events.get(events.size() - 1).mExtra);
    }

    private static ComicCollectOperationDBean collection(String id, String type, String title) {
        ComicCollectOperationDBean bean = new ComicCollectOperationDBean();
        bean.userId = UserInfoModule.getUserId();
        bean.id = id;
        bean.type = type;
        bean.title = title;
        bean.opTime = 1;
        return bean;
    }
}
