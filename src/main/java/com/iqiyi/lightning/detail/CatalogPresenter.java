package com.iqiyi.lightning.detail;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.lightning.BookEventModel;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.providers.LightningProviderDeletgate;
import com.iqiyi.lightning.model.VolumeBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The catalog screen's data: the book's catalog and the reader's history from the light-novel
 * providers, as LDetailPresenter loads them; a chapter click opens the reader at that chapter.
 */
public class CatalogPresenter extends AcgBaseMvpModulePresenter<CatalogView> {
    private BookEventModel.BookStore.Book mBook;
    private LightningProviderDeletgate mLightningProviderDeletgate;
    private Disposable mCatalogDisposable;
    private Disposable mHistoryDisposable;

    public CatalogPresenter(Context context) {
        super(context);
        mLightningProviderDeletgate = new LightningProviderDeletgate(context);
    }

    public void setBook(BookEventModel.BookStore.Book book) {
        mBook = book;
    }

    /** The catalog (shown when it has volumes) and the read chapter from history (when it has one). */
    public void loadData(String bookId) {
        RxUtils.dispose(mCatalogDisposable);
        mCatalogDisposable = mLightningProviderDeletgate.getCatalog(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCatalog, Throwable::printStackTrace);

        RxUtils.dispose(mHistoryDisposable);
        mHistoryDisposable = Observable.fromCallable(() -> queryHistory(bookId))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    if (mAcgView != null && item.currentChapterId != null) {
                        mAcgView.updateReadChapter(item);
                    }
                }, Throwable::printStackTrace);
    }

    private void onCatalog(CatalogBean catalog) {
        if (mAcgView != null && catalog.volumes != null) {
            mAcgView.showVolumes(VolumeBean.toVolumeList(catalog.volumes));
        }
    }

    private AcgHistoryItemData queryHistory(String bookId) {
        Bundle params = new Bundle();
        params.putString("extra", bookId);
        AcgHistoryItemData item = null;
        try {
            item = March.obtain("AcgHistoryComponent", mContext, "ACTION_QUERY").setParams(params)
                    .build().lExecuteAndGet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item == null ? new AcgHistoryItemData() : item;
    }

    /** Opens the reader at the chosen chapter, as the detail page's catalog does. */
    public void onChapterClick(long chapterId) {
        if (mBook == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("key_should_open_chapter_id", chapterId);
        bundle.putString("key_reader_jump_from", "Catelog");
        bundle.putString("key_book_list_id", String.valueOf(mBook.bookId));
        March.obtain("COMIC_READER_COMPONENT", mContext, "ACTION_START_READER").setParams(bundle).build().run();
    }

    @Override
    public void onRelease() {
        RxUtils.dispose(mCatalogDisposable);
        RxUtils.dispose(mHistoryDisposable);
        super.onRelease();
    }
}
