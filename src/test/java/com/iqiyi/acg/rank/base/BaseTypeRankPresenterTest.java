package com.iqiyi.acg.rank.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;

import io.reactivex.SingleEmitter;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The rank lists' paging: a further page asks for the next page number, a refresh starts over at
 * page 1, and a failed further page is told to the view and does not block the next one. A refresh
 * whose request fails is told to the view as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseTypeRankPresenterTest {

    private final List<String> told = new ArrayList<>();

    private class RecordingView implements BaseTypeView<List<Integer>> {
        @Override public void onRefreshUpdateData(List<Integer> data) { told.add("refresh " + data); }
        @Override public void onLoadMoreUpdateData(List<Integer> data) { told.add("more " + data); }
        @Override public void onRefreshFail() { told.add("refresh failed"); }
        @Override public void onLoadMoreFial() { told.add("more failed"); }
        @Override public void updateVisibility() { }
        @Override public void sendPagePingBack() { }
        @Override public BaseTypeRankPresenter getPresenter() { return null; }
    }

    /**
     * Answers each request with the page number it was asked for, or fails while failNext is set;
     * while throwNext is set, the request throws as the app's requests do when offline.
     */
    private static class PagePresenter extends BaseTypeRankPresenter<Integer> {
        boolean failNext;
        boolean throwNext;

        PagePresenter() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void executeData(SingleEmitter<List<Integer>> emitter) throws IOException {
            if (throwNext) {
                throwNext = false;
                throw new IOException("offline");
            }
            if (failNext) {
                failNext = false;
                emitter.onError(new RuntimeException("offline"));
            } else {
                emitter.onSuccess(Collections.singletonList(mPageNum));
            }
        }

        @Override protected String getPageName() { return "test-list"; }
        @Override protected String getRseat() { return "test"; }
    }

    @Before
    public void runRequestsInPlace() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    @Test
    public void furtherPagesCountOnAndARefreshStartsOver() {
        PagePresenter presenter = new PagePresenter();
        ((AcgBaseMvpPresenter) presenter).mAcgView = new RecordingView();

        presenter.onLoadMoreData();
        ShadowLooper.idleMainLooper();
        presenter.onLoadMoreData();
        ShadowLooper.idleMainLooper();
        presenter.onRefreshData();
        ShadowLooper.idleMainLooper();

        assertEquals("[more [2], more [3], refresh [1]]", told.toString());
    }

    @Test
    public void aFailedFurtherPageIsToldAndTheNextOneStillLoads() {
        PagePresenter presenter = new PagePresenter();
        ((AcgBaseMvpPresenter) presenter).mAcgView = new RecordingView();

        presenter.failNext = true;
        presenter.onLoadMoreData();
        ShadowLooper.idleMainLooper();
        presenter.onLoadMoreData();
        ShadowLooper.idleMainLooper();

        assertEquals(2, told.size());
        assertEquals("more failed", told.get(0));
        assertTrue(told.get(1).startsWith("more ["));
    }

    @Test
    public void aRefreshWhoseRequestThrowsIsToldAsFailed() {
        PagePresenter presenter = new PagePresenter();
        ((AcgBaseMvpPresenter) presenter).mAcgView = new RecordingView();

        presenter.throwNext = true;
        presenter.onRefreshData();
        ShadowLooper.idleMainLooper();

        assertEquals("[refresh failed]", told.toString());
    }
}
