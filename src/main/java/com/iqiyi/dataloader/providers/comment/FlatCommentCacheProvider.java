/*
 * Reads comment data for one parent id from the shared API cache and turns the cached JSON string
 * into a model, wrapped in an Observable that does nothing until subscribed. Each loader builds
 * its key as a CacheKeys prefix plus the parent id and passes it through cacheKey. It then reads
 * the string and emits one item followed by completion. A missing or empty string yields a default
 * model instead of an error, so subscribers can show an empty state without special-casing a cache
 * miss. Every subscription reads the cache again, and an exception thrown while casting or parsing
 * reaches subscribers through onError.
 */
package com.iqiyi.dataloader.providers.comment;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.cache.CacheKeys;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentsListModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class FlatCommentCacheProvider {
    /**
     * Returns the key unchanged, but all four loaders route their keys through it, so overriding
     * it in a subclass changes the keying for every load at once.
     */
    public String cacheKey(String key) {
        return key;
    }

    public Observable<FlatCommentCountModel.DataBean> loadCommentCount(final String parentId) {
        return Observable.create(new ObservableOnSubscribe<FlatCommentCountModel.DataBean>() {
            @Override
            public void subscribe(ObservableEmitter<FlatCommentCountModel.DataBean> e) throws Exception {
                // Plain string concatenation builds the key, so parentId "42" reads COMMENT_COUNT
                // + "42", and a null parentId still builds a key that ends in "null".
                String json = (String) AcgApiFactory.getCache().get(cacheKey(CacheKeys.COMMENT_COUNT + parentId));
                // TextUtils.isEmpty covers both a cache miss (null) and a stored empty string, and
                // both emit a freshly constructed DataBean.
                e.onNext(TextUtils.isEmpty(json) ? new FlatCommentCountModel.DataBean() :
                        JsonUtils.fromJson(json, FlatCommentCountModel.DataBean.class));
                e.onComplete();
            }
        });
    }

    public Observable<FlatCommentsListModel> loadCommentList(final String parentId) {
        return Observable.create(new ObservableOnSubscribe<FlatCommentsListModel>() {
            @Override
            public void subscribe(ObservableEmitter<FlatCommentsListModel> e) throws Exception {
                String json = (String) AcgApiFactory.getCache().get(cacheKey(CacheKeys.COMMENT_LIST + parentId));
                // Same miss rule as the count loader: an absent or empty entry emits an empty
                // FlatCommentsListModel rather than skipping the onNext.
                e.onNext(TextUtils.isEmpty(json) ? new FlatCommentsListModel() : JsonUtils.fromJson(json, FlatCommentsListModel.class));
                e.onComplete();
            }
        });
    }

    public Observable<List<FlatCommentBean>> loadCommentBeans(final String parentId) {
        return Observable.create(new ObservableOnSubscribe<List<FlatCommentBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FlatCommentBean>> e) throws Exception {
                // The cast assumes the cache holds a String under this key; any other stored type
                // throws ClassCastException, which surfaces as onError.
                String json = (String) AcgApiFactory.getCache().get(cacheKey(CacheKeys.COMMENT_BEANS + parentId));
                // The TypeToken carries the full List<FlatCommentBean> type, which a plain List
                // class cannot hold because of erasure.
                e.onNext(TextUtils.isEmpty(json) ? new ArrayList<FlatCommentBean>()
                        : JsonUtils.<List<FlatCommentBean>>fromJson(json, new TypeToken<List<FlatCommentBean>>() {
                }.getType()));
                e.onComplete();
            }
        });
    }

    /**
     * Loads the cached all-comment list for one parent. A miss emits a bean built with
     * (null, 0, true) rather than nothing, so subscribers always get one item.
     */
    public Observable<FlatAllCommentListBean> loadAllCommentList(final String parentId) {
        return Observable.create(new ObservableOnSubscribe<FlatAllCommentListBean>() {
            @Override
            public void subscribe(ObservableEmitter<FlatAllCommentListBean> e) throws Exception {
                String json = (String) AcgApiFactory.getCache().get(cacheKey(CacheKeys.ALL_COMMENT_LIST + parentId));
                e.onNext(TextUtils.isEmpty(json) ? new FlatAllCommentListBean(null, 0, true)
                        : JsonUtils.fromJson(json, FlatAllCommentListBean.class));
                e.onComplete();
            }
        });
    }
}
