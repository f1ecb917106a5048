package com.iqiyi.dataloader.providers.comment;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.cache.CacheKeys;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Loads the cached all-comment list for one parent under the ALL_COMMENT_LIST prefix.
 */
class FlatCommentCacheProvider$4 implements ObservableOnSubscribe<FlatAllCommentListBean> {
    final FlatCommentCacheProvider provider;
    final String val$parentId;

    FlatCommentCacheProvider$4(FlatCommentCacheProvider provider, String str) {
        this.provider = provider;
        this.val$parentId = str;
    }

    @Override
    public void subscribe(ObservableEmitter<FlatAllCommentListBean> e) throws Exception {
        String json = (String) ApiFactory.getCache().get(this.provider.cacheKey(CacheKeys.ALL_COMMENT_LIST + this.val$parentId));
        // A miss emits a bean built with (null, 0, true) rather than nothing, so subscribers
        // always get one item.
        e.onNext(TextUtils.isEmpty(json) ? new FlatAllCommentListBean(null, 0, true) : (FlatAllCommentListBean) JsonUtils.fromJson(json, FlatAllCommentListBean.class));
        e.onComplete();
    }
}
