package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.LightningCollectionDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.mvp.AcgPresenter;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * The light-novel collection grid's presenter: on each resume it reads the user's collections from
 * the collection component (ACTION_QUERY_ALL) and shows those of the light business; deleteItems
 * deletes the books one by one by their ids (ACTION_DELETE), tells the outcome and reloads.
 */
public class CollectionPresenter extends AcgPresenter {

    private final Context context;
    private LightningCollectionView collectionView;
    private Disposable loadDisposable;
    private Disposable deleteDisposable;

    public CollectionPresenter(Context context) {
        this.context = context;
    }

    public void setView(LightningCollectionView collectionView) {
        this.collectionView = collectionView;
    }

    public void onResume() {
        RxUtils.dispose(loadDisposable);
        loadDisposable = Observable.<List<LightningCollectionDBean>>create(e -> {
            Object result = March.newRequest("AcgCollectionComponent", context, "ACTION_QUERY_ALL")
                    .setParams(new Bundle()).build().getResult();
            List<LightningCollectionDBean> books = new ArrayList<>();
            if (result instanceof List) {
                for (Object o : (List<?>) result) {
                    if (o instanceof ComicCollectOperationDBean
                            && TextUtils.equals(((ComicCollectOperationDBean) o).type, AcgBizType.LIGHT.getValue())) {
                        books.add(toBook((ComicCollectOperationDBean) o));
                    }
                }
            }
            e.onNext(books);
            e.onComplete();
        }).compose(RxUtils.transformer()).subscribe(books -> {
            if (collectionView != null) {
                collectionView.showData(books);
            }
        }, throwable -> {
            if (collectionView != null) {
                collectionView.showData(new ArrayList<>());
            }
        });
    }

    public void deleteItems(List<String> bookIds) {
        RxUtils.dispose(deleteDisposable);
        deleteDisposable = Observable.<Boolean>create(e -> {
            boolean success = true;
            for (String bookId : bookIds) {
                Object result = March.newRequest("AcgCollectionComponent", context, "ACTION_DELETE")
                        .extra("extra", bookId).build().getResult();
                success &= Boolean.TRUE.equals(result);
            }
            e.onNext(success);
            e.onComplete();
        }).compose(RxUtils.transformer()).subscribe(success -> {
            if (collectionView != null) {
                collectionView.showDeleteResult(success);
            }
            onResume();
        }, throwable -> {
            if (collectionView != null) {
                collectionView.showDeleteResult(false);
            }
        });
    }

    @Override
    public void onRelease() {
        RxUtils.dispose(loadDisposable);
        RxUtils.dispose(deleteDisposable);
        super.onRelease();
    }

    private static LightningCollectionDBean toBook(ComicCollectOperationDBean item) {
        LightningCollectionDBean book = new LightningCollectionDBean();
        book.bookId = item.id;
        book.userId = item.userId;
        book.name = item.title;
        book.author = item.author;
        book.cover = item.imageUrl;
        book.readChapterId = item.currentEpisodeId;
        book.readChapterName = item.currentEpisodeTitle;
        book.page = item.readImageIndex;
        book.lastChapterId = item.latestEpisodeId;
        book.lastChapterName = item.latestEpisodeTitle;
        book.lastChapterOnlineTime = item.lastUpdateTime;
        book.lastModifyTime = item.opTime;
        return book;
    }
}
