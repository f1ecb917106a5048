package com.iqiyi.dataloader.providers.comment;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.cache.CacheKeys;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the cached comment beans for one parent. A miss yields an empty list rather than an error.
 */
class FlatCommentCacheProvider$3 implements ObservableOnSubscribe<List<FlatCommentBean>> {
    final FlatCommentCacheProvider provider;
    final String val$parentId;

    FlatCommentCacheProvider$3(FlatCommentCacheProvider provider, String str) {
        this.provider = provider;
        this.val$parentId = str;
    }

    @Override
    public void subscribe(ObservableEmitter<List<FlatCommentBean>> e) throws Exception {
        String json = (String) ApiFactory.getCache().get(this.provider.cacheKey(CacheKeys.COMMENT_BEANS + this.val$parentId));
        // getType() carries the full List<FlatCommentBean> type, which a plain List class cannot
        // hold because of erasure.
        e.onNext(TextUtils.isEmpty(json) ? new ArrayList() : (List) JsonUtils.fromJson(json, new FlatCommentCacheProvider$3$1(this).getType()));
        e.onComplete();
    }
}
