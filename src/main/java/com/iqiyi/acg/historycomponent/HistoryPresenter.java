package com.iqiyi.acg.historycomponent;

import android.content.Context;

import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.componentmodel.history.LightningHistoryItem;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.mvp.AcgPresenter;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Loads the user's light-novel history from the history component (ACTION_QUERY_LIST_ASYN, the
 * light business) on each resume and hands it to its HistoryDataView.
 */
public class HistoryPresenter extends AcgPresenter {

    private final Context context;
    private Disposable loadDisposable;

    public HistoryPresenter(Context context) {
        this.context = context;
    }

    public void onResume() {
        RxUtils.dispose(loadDisposable);
        loadDisposable = Observable.<List<LightningHistoryItem>>create(e -> {
            Object result = March.newRequest("AcgHistoryComponent", context, "ACTION_QUERY_LIST_ASYN")
                    .extra("business", AcgBizType.LIGHT.getValue()).build().getResult();
            List<LightningHistoryItem> books = new ArrayList<>();
            if (result instanceof List) {
                for (Object o : (List<?>) result) {
                    if (o instanceof AcgHistoryItemData) {
                        books.add(toBook((AcgHistoryItemData) o));
                    }
                }
            }
            e.onNext(books);
            e.onComplete();
        }).compose(RxUtils.transformer()).subscribe(books -> {
            if (view instanceof HistoryDataView) {
                ((HistoryDataView) view).showHistory(books);
            }
        }, throwable -> {
            if (view instanceof HistoryDataView) {
                ((HistoryDataView) view).showHistory(new ArrayList<>());
            }
        });
    }

    @Override
    public void onRelease() {
        RxUtils.dispose(loadDisposable);
        super.onRelease();
    }

    private static LightningHistoryItem toBook(AcgHistoryItemData item) {
        LightningHistoryItem book = new LightningHistoryItem();
        book.bookId = item.comicId;
        book.userId = item.userId;
        book.volumeId = item.volumeId;
        book.readChapterId = item.currentChapterId;
        book.readChapterName = item.currentChapterTitle;
        book.page = item.readImageIndex;
        book.readUpdateTime = item.recordTime;
        book.name = item.title;
        book.cover = item.coverUrl;
        book.author = item.author;
        book.lastChapterId = item.latestChapterId;
        book.lastChapterName = item.latestChapterTitle;
        book.serializeStatus = item.finishState;
        return book;
    }
}
