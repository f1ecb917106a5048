package com.iqiyi.acg.searchcomponent.single;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.Resource;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.acg.searchcomponent.provider.SearchApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Response;

/**
 * Keyword results of the single search, per tab: the tabs are the app config's search tabs of
 * type 2;
 * the first tab holds one grouped answer, the others page their lists. Each answer is posted to
 * resultLiveData.
 */
public class SearchRepository {
    public MutableLiveData<Resource<?>> resultLiveData = new MutableLiveData<>();

    private final SearchApi searchApi;
    private List<ConfigInfo.SearchTab> tabs;
    private SingleResultData resultData;
    private final Map<ConfigInfo.SearchTab, String> keywords = new HashMap<>();
    private final Map<ConfigInfo.SearchTab, List<SearchResultBean>> results = new HashMap<>();
    private final Map<ConfigInfo.SearchTab, Integer> pages = new HashMap<>();
    private final Map<ConfigInfo.SearchTab, Boolean> more = new HashMap<>();

    public SearchRepository(SearchApi searchApi) {
        this.searchApi = searchApi;
    }

    public List<ConfigInfo.SearchTab> getTabs() {
        if (tabs == null) {
            ConfigInfo configInfo = (ConfigInfo) March.newRequest("AcgAppComponent", AppGlobals.appContext,
                    "QUERY_CONFIG_INFO").extra("EXTRA_IS_NEW_QUERY", false).build().getResult();
            tabs = new ArrayList<>();
            if (configInfo != null && configInfo.searchTabs != null) {
                for (ConfigInfo.SearchTab tab : configInfo.searchTabs) {
                    if (tab.type == 2) {
                        tabs.add(tab);
                    }
                }
            }
        }
        return tabs;
    }

    /** A new query: every tab's list, page and the grouped answer start over. */
    public void reset() {
        resultData = null;
        results.clear();
        pages.clear();
        more.clear();
    }

    public SingleResultData getResultData() {
        return resultData;
    }

    public List<SearchResultBean> getResultList(ConfigInfo.SearchTab tab) {
        return results.get(tab);
    }

    public boolean hasMore(ConfigInfo.SearchTab tab) {
        Boolean b = more.get(tab);
        return b != null && b;
    }

    /** The page last loaded for the tab, 1 for the first. */
    public int getPage(ConfigInfo.SearchTab tab) {
        Integer page = pages.get(tab);
        return page == null ? 0 : page;
    }

    public String getKeyword(ConfigInfo.SearchTab tab) {
        return keywords.get(tab);
    }

    public void setKeyword(ConfigInfo.SearchTab tab, String keyword) {
        keywords.put(tab, keyword);
        results.remove(tab);
        pages.remove(tab);
        more.remove(tab);
    }

    public void loadTab(final String query, final ConfigInfo.SearchTab tab) {
        final String keyword = TextUtils.isEmpty(getKeyword(tab)) ? query : getKeyword(tab);
        final boolean first = !getTabs().isEmpty() && tab == getTabs().get(0);
        final int page = getPage(tab) + 1;
        Observable.<SearchResultData>create(e -> {
            Response<ComicServerBean<SearchResultData>> response =
                    searchApi.searchBooks(keyword, page, tab.category, AcgHttpUtil.getCommonParams()).execute();
            if (!response.isSuccessful() || response.body() == null || response.body().data == null
                    || !TextUtils.equals(response.body().code, "A00000")) {
                e.onError(new IllegalStateException(response.body() == null ? "" + response.code() : response.body().code));
                return;
            }
            e.onNext(response.body().data);
            e.onComplete();
        }).compose(RxUtils.transformer()).subscribe(data -> {
            if (!TextUtils.equals(keyword, getKeyword(tab)) && !TextUtils.isEmpty(getKeyword(tab))) {
                return;
            }
            List<SearchResultBean> list = toBeans(data.elements);
            if (first) {
                resultData = new SingleResultData();
                resultData.total = data.total;
                resultData.elements = list;
            } else {
                List<SearchResultBean> all = results.get(tab);
                if (all == null) {
                    all = new ArrayList<>();
                    results.put(tab, all);
                }
                all.addAll(list);
                pages.put(tab, page);
                more.put(tab, !list.isEmpty() && all.size() < parseTotal(data.total));
            }
            resultLiveData.setValue(Resource.success(data));
        }, throwable -> resultLiveData.setValue(Resource.error(throwable)));
    }

    private static int parseTotal(String total) {
        try {
            return Integer.parseInt(total);
        } catch (Exception e) {
            return 0;
        }
    }

    private static List<SearchResultBean> toBeans(List<SearchResultData.SearchResultBean> elements) {
        if (elements == null) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(elements), new TypeToken<List<SearchResultBean>>() {
        }.getType());
    }
}
