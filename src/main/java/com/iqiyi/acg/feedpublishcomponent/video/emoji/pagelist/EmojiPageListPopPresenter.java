/*
 * Fetches emoji data for the pop view and reports the results through IEmojiPageListPopView
 * callbacks. initEmojiCatalog loads the category list, loadEmojiList loads the stickers of one
 * category for a given page index, and loadEmojiSticker downloads one sticker file. Both list
 * requests wrap the sticker manager's callbacks in RxJava observables, with threading set by
 * RxUtils.asyncTransformer(). Every result callback checks mAcgView first, so results that arrive
 * after the view is detached are dropped. Only the category request is tracked, which lets clear()
 * cancel it.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji.pagelist;

import android.content.Context;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.muses.data.remote.download.DownloadCallback;
import com.iqiyi.muses.resource.MusesStickerManager;
import com.iqiyi.muses.resource.data.entity.MusesResCategory;
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList;
import com.iqiyi.muses.resource.data.entity.MusesResPagedList;
import com.iqiyi.muses.resource.sticker.StickerItem;
import com.iqiyi.muses.resource.utils.MusesCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class EmojiPageListPopPresenter extends AcgBaseMvpModulePresenter<IEmojiPageListPopView> {
    /**
     * Stays undisposed while a category request is in flight; it blocks duplicate requests and
     * clear() disposes it.
     */
    private Disposable mCategoryDisposable;

    public EmojiPageListPopPresenter(Context context) {
        super(context, "", "");
    }

    /**
     * Calls the base release and disposes any pending category request.
     */
    public void clear() {
        onRelease();
        RxUtils.dispose(mCategoryDisposable);
    }

    /**
     * 请求CategoryList
     */
    public void initEmojiCatalog() {
        // A second call made while the first is still pending returns at once and starts no new
        // request.
        if (RxUtils.isNotDisposed(mCategoryDisposable)) {
            return;
        }

        // Turns the callback into a single emission. A null list or a failure becomes onError,
        // with both failure strings in the message.
        Observable.create((ObservableOnSubscribe)(emitter) -> MusesStickerManager.INSTANCE.getCategories(new MusesCallback<MusesResCategoryList>() {
                    @Override
                    public void onFailure(@NotNull String s, @Nullable String s1) {
                        emitter.onError(new Throwable("fetch emoji failed: " + s + "-" + s1));
                    }

                    @Override
                    public void onSuccess(@Nullable MusesResCategoryList musesResCategoryList) {
                        if (musesResCategoryList == null) {
                            emitter.onError(new Throwable("fetch emoji failed: empty category"));
                        } else {
                            emitter.onNext(musesResCategoryList);
                            emitter.onComplete();
                        }
                    }
                })).compose(RxUtils.asyncTransformer()).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Stored before any result arrives, so the guard in initEmojiCatalog sees
                        // the request as pending.
                        mCategoryDisposable = disposable;
                    }

                    @Override
                    public void onNext(Object value) {
                        if (value instanceof MusesResCategoryList && mAcgView != null) {
                            mAcgView.onRequestEmojiCategoriesSuccess((MusesResCategoryList) value);
                        }

                        // Disposed after delivery so that a later initEmojiCatalog call is not
                        // blocked by the guard.
                        RxUtils.dispose(mCategoryDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.onRequestEmojiCategoriesFailed(e);
                        }
                        RxUtils.dispose(mCategoryDisposable);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 加载指定pageIndex的emoji数据进行展示
     */
    public void loadEmojiList(@Nullable MusesResCategory category, final int pageIndex) {
        // A null category fails at once and reports the same pageIndex, so the view knows which
        // page failed.
        if (category == null) {
            if (mAcgView != null) {
                mAcgView.onRequestEmojiListFailed(pageIndex, new Throwable("fetch emoji failed: empty data"));
            }
            return;
        }

        Observable.create((ObservableOnSubscribe<MusesResPagedList>)(emitter) -> {
            // A missing id maps to -1, which fails the request before any fetch.
            long cataId = category.getId() != null ? category.getId() : -1;
            if (cataId == -1) {
                emitter.onError(new Throwable("fetch emoji failed: null category ID"));
                return;
            }

            MusesStickerManager.INSTANCE.getStickerList(AppGlobals.appContext, cataId, 0, 100,
                    new MusesCallback<MusesResPagedList<StickerItem>>() {
                        @Override
                        public void onFailure(@NotNull String s, @Nullable String s1) {
                            emitter.onError(new Throwable("fetch emoji failed: " + s + "-" + s1));
                        }

                        @Override
                        public void onSuccess(@Nullable MusesResPagedList<StickerItem> list) {
                            if (list == null) {
                                emitter.onError(new Throwable("fetch emoji failed: empty data"));
                            } else {
                                emitter.onNext(list);
                            }
                        }
                    }
            );
        }).compose(RxUtils.asyncTransformer()).subscribe(new Observer<MusesResPagedList>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(MusesResPagedList list) {
                if (mAcgView != null) {
                    // Every result carries the pageIndex captured at call time, so the view can
                    // route it to the right page.
                    mAcgView.onRequestEmojiListSuccess(pageIndex, list.getList());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mAcgView != null) {
                    mAcgView.onRequestEmojiListFailed(pageIndex, e);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Downloads one sticker file. On success it reports true with the same imageIndex, pageIndex
     * and position, so the view can update that cell; on error it reports false. Progress and
     * abort are not passed on to the view.
     */
    public void loadEmojiSticker(int imageIndex, int pageIndex, int position, StickerItem sticker) {
        MusesStickerManager.INSTANCE.loadSticker(AppGlobals.appContext, sticker, new DownloadCallback() {
            @Override
            public void onComplete(@NotNull File file) {
                if (mAcgView != null) {
                    // The path is set before the callback, so the view receives a sticker that
                    // already points at the downloaded file.
                    sticker.setLocalPath(file.getAbsolutePath());
                    mAcgView.onEmojiDownloaded(imageIndex, pageIndex, position, sticker, true);
                }
            }

            @Override
            public void onDownloading(float v) {

            }

            @Override
            public void onError(@NotNull File file, @NotNull Throwable throwable) {
                if (mAcgView != null) {
                    mAcgView.onEmojiDownloaded(imageIndex, pageIndex, position, sticker, false);
                }
            }

            @Override
            public void onAbort(@NotNull File file) {

            }
        });
    }
}
