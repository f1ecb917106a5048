package com.iqiyi.acg.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.album.more.FunMoreActivity;
import com.iqiyi.acg.album.more.FunMorePresenter;
import com.iqiyi.acg.album.more.GridMoreActivity;
import com.iqiyi.acg.album.more.IMoreView;
import com.iqiyi.acg.album.more.MoreActivity;
import com.iqiyi.acg.album.more.MorePresenter;
import com.iqiyi.acg.album.more.adapter.LinearMoreAdapter;
import com.iqiyi.acg.album.more.adapter.MoreAdapter;
import com.iqiyi.acg.album.subscribe.my.MySubscribeActivity;
import com.iqiyi.acg.album.subscribe.my.wait.MySubscribeWaitAdapter;
import com.iqiyi.acg.album.subscribe.work.WorkMoreActivity;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.collectioncomponent.CollectionManager;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.apis.SubscribeApi;
import com.iqiyi.dataloader.beans.album.CardContentBean;
import com.iqiyi.dataloader.beans.album.SubscribeBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.context.QyContext;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.SingleSubject;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The album component's "more" action opens the list page that the card's business asks for (8: the
 * grid list; none: the plain list), and the page opens from that Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumMoreActivityTest {

    @Before
    public void setUp() {
        // (as ComicsApplication.attachBaseContext does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private Intent more(Activity caller, int business) {
        March.RequestBuilder request = March.newRequest("AlbumComponent", caller, "more")
                .extra("title", "Picks")
                .extra("more_card_id", "card1");
        if (business != 0) {
            request.extra("business", business);
        }
        request.build().run();
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void theBusinessPicksTheListPageAndItOpens() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        Intent grid = more(caller, 8);
        assertEquals(GridMoreActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(8, grid.getIntExtra("business", 0));
        assertNotNull(Robolectric.buildActivity(GridMoreActivity.class, grid).setup().get());

        Intent plain = more(caller, 0);
        assertEquals(MoreActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals("card1", plain.getStringExtra("more_card_id"));
    }

    @Test
    public void theAlbumTheOnlineWorksAndTheSubscriptionsOpen() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        March.newRequest("AlbumComponent", caller, "album").extra("album_id", "a1").build().run();
        Intent album = shadowOf(caller).getNextStartedActivity();
        assertEquals("a1", album.getStringExtra("album_id"));
        assertNotNull(Robolectric.buildActivity(AlbumActivity.class, album).setup().get());

        March.newRequest("AlbumComponent", caller, "online").extra("more_card_id", "card2").build().run();
        Intent works = shadowOf(caller).getNextStartedActivity();
        assertEquals("card2", works.getStringExtra("resource_id"));
        assertNotNull(Robolectric.buildActivity(WorkMoreActivity.class, works).setup().get());

        March.newRequest("AlbumComponent", caller, "my_subscribe").build().run();
        Intent mine = shadowOf(caller).getNextStartedActivity();
        assertEquals(MySubscribeActivity.class.getName(), mine.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(MySubscribeActivity.class, mine).setup().get());

        Intent fun = more(caller, 100);
        assertEquals(FunMoreActivity.class.getName(), fun.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(FunMoreActivity.class, fun).setup().get());
    }

    @Test
    public void aPageStillLoadingWhenTheListIsRefreshedIsNotAppended() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        final List<Integer> pagesAsked = new ArrayList<>();
        final List<SingleSubject<CardContentBean>> requests = new ArrayList<>();
        MorePresenter presenter = new MorePresenter(RuntimeEnvironment.getApplication(), 1L) {
            @Override
            protected Single<CardContentBean> getNetResult() {
                pagesAsked.add(mPageNum);
                SingleSubject<CardContentBean> request = SingleSubject.create();
                requests.add(request);
                return request;
            }
        };
        final List<String> shown = new ArrayList<>();
        presenter.onInit(new IMoreView() {
            public void refreshError() { shown.add("refreshError"); }
            public void refreshSuccess(CardContentBean bean) { shown.add("refreshSuccess"); }
            public void loadMoreError() { shown.add("loadMoreError"); }
            public void loadMoreSuccess(CardContentBean bean) { shown.add("loadMoreSuccess"); }
            public MorePresenter getPresenter() { return null; }
        });

        presenter.refreshData();
        requests.get(0).onSuccess(new CardContentBean());
        presenter.LoadMoreData();
        presenter.refreshData();
        requests.get(1).onSuccess(new CardContentBean());
        requests.get(2).onSuccess(new CardContentBean());
        presenter.LoadMoreData();

        // The page asked for before the refresh is dropped and the footer stops; the next
        // load-more asks for page 2 again.
        assertEquals(Arrays.asList("refreshSuccess", "loadMoreError", "refreshSuccess"), shown);
        assertEquals(Arrays.asList(1, 2, 1, 2), pagesAsked);
    }

    @Test
    public void aFollowThatFailsIsNotShownAsFollowed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("album_id", "a1");
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();

        album.onToggleCollectStatusResult(true, false);

        assertEquals("关注", ((TextView) album.findViewById(R.id.tv_collection)).getText().toString());
        assertFalse(album.findViewById(R.id.ll_collection).isSelected());
    }

    @Test
    public void aFollowedItemOnALoadedMorePageShowsAsFollowed() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        AcgCollectionItemData followed = new AcgCollectionItemData();
        followed.mId = "7";
        followed.type = AcgBizType.CARTOON;
        CartoonDatabaseManager.getInstance().init(RuntimeEnvironment.getApplication(), (type, message) -> { });
        ReflectionHelpers.setStaticField(CollectionManager.class, "instance", null);
        CollectionManager.getInstance().addCollection(followed);
        CartoonServerBean<CardContentBean> body = new CartoonServerBean<>();
        body.code = "A00000";
        body.data = new CardContentBean();
        CardContentBean.MoreBean item = new CardContentBean.MoreBean();
        item.id = "7";
        body.data.contents = Arrays.asList(item);
        ClassLoader loader = getClass().getClassLoader();
        Object call = Proxy.newProxyInstance(loader, new Class[]{Call.class}, (p, m, a) -> Response.success(body));
        new FunMorePresenter(RuntimeEnvironment.getApplication(), 1L) {{
            mMoreServer = (SubscribeApi) Proxy.newProxyInstance(loader, new Class[]{SubscribeApi.class}, (p, m, a) -> call);
        }}.LoadMoreData();

        assertTrue(item.isCollected);
    }

    /** Rows the list has been told of: a full change sets them, an insertion adds to them. */
    private static int[] rowsAnnounced(RecyclerView.Adapter<?> adapter) {
        int[] rows = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() { rows[0] = adapter.getItemCount(); }

            @Override
            public void onItemRangeInserted(int start, int count) { rows[0] += count; }
        });
        return rows;
    }

    @Test
    public void aPageAddedToTheMoreListIsAnnouncedAsNewRows() {
        LinearMoreAdapter adapter = new LinearMoreAdapter(RuntimeEnvironment.getApplication());
        int[] rows = rowsAnnounced(adapter);
        adapter.setData(Arrays.asList(new CardContentBean.MoreBean()));
        adapter.addData(Arrays.asList(new CardContentBean.MoreBean(), new CardContentBean.MoreBean()));
        assertEquals(3, rows[0]);
    }

    @Test
    public void aPageAppendedToTheMixedMoreListIsAnnouncedAsNewRows() {
        MoreAdapter adapter = new MoreAdapter(RuntimeEnvironment.getApplication());
        int[] rows = rowsAnnounced(adapter);
        adapter.setData(Arrays.asList(new CardContentBean.MoreBean()));
        adapter.appendData(Arrays.asList(new CardContentBean.MoreBean(), new CardContentBean.MoreBean()));
        assertEquals(3, rows[0]);
    }

    @Test
    public void aPageAddedToTheSubscriptionsIsAnnouncedAsNewRows() {
        MySubscribeWaitAdapter adapter = new MySubscribeWaitAdapter(RuntimeEnvironment.getApplication(), null);
        int[] rows = rowsAnnounced(adapter);
        adapter.refreshData(Arrays.asList(new SubscribeBean.SubscribeDetailListBean()));
        adapter.addData(Arrays.asList(new SubscribeBean.SubscribeDetailListBean(), new SubscribeBean.SubscribeDetailListBean()));
        assertEquals(3, rows[0]);
    }
}
