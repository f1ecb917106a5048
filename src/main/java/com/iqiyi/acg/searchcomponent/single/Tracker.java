package com.iqiyi.acg.searchcomponent.single;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.Resource;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.config.ConfigInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The works the user has been reading or watching (the history component's records), for the
 * single search's tabs of type 1: one list per tab category, newest record first. Categories 1 and
 * 2 answer on primaryLiveData, the others on secondaryLiveData.
 */
public class Tracker {
    public MutableLiveData<Resource<?>> primaryLiveData = new MutableLiveData<>();
    public MutableLiveData<Resource<?>> secondaryLiveData = new MutableLiveData<>();

    private final Map<Integer, List<SearchResultBean>> lists = new HashMap<>();

    public List<SearchResultBean> getList(ConfigInfo.SearchTab tab) {
        return lists.get(tab.category);
    }

    public void load(final ConfigInfo.SearchTab tab) {
        final MutableLiveData<Resource<?>> target =
                tab.category == 1 || tab.category == 2 ? primaryLiveData : secondaryLiveData;
        Observable.<List<SearchResultBean>>create(e -> {
            Object result = March.newRequest("AcgHistoryComponent", AppGlobals.appContext, "ACTION_QUERY_LIST_ASYN")
                    .extra("business", String.valueOf(tab.category)).build().getResult();
            List<SearchResultBean> list = new ArrayList<>();
            if (result instanceof List) {
                for (Object o : (List<?>) result) {
                    if (o instanceof AcgHistoryItemData) {
                        list.add(toBean((AcgHistoryItemData) o));
                    }
                }
            }
            Collections.sort(list);
            e.onNext(list);
            e.onComplete();
        }).compose(RxUtils.transformer()).subscribe(list -> {
            lists.put(tab.category, list);
            target.setValue(Resource.success(list));
        }, throwable -> target.setValue(Resource.error(throwable)));
    }

    private static SearchResultBean toBean(AcgHistoryItemData item) {
        SearchResultBean bean = new SearchResultBean();
        try {
            bean.bookId = TextUtils.isEmpty(item.comicId) ? 0 : Long.parseLong(item.comicId);
        } catch (NumberFormatException e) {
            bean.bookId = 0;
        }
        bean.title = item.title;
        bean.cover = item.coverUrl;
        bean.authorsName = item.author;
        bean.business = item.business;
        bean.recordTime = item.recordTime;
        bean.video_vertical = item.video_vertical;
        return bean;
    }
}
