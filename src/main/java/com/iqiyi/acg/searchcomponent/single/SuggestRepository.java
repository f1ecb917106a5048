package com.iqiyi.acg.searchcomponent.single;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchSuggestData;
import com.iqiyi.acg.searchcomponent.provider.SearchApi;
import com.iqiyi.acg.searchcomponent.suggest.SearchSuggestViewModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import retrofit2.Response;

/**
 * Suggestions of the single search: each load asks the search server for the typed input and posts
 * the suggestions to suggestLiveData; a newer input drops the older one's answer.
 */
public class SuggestRepository {
    public MutableLiveData<SuggestResult> suggestLiveData = new MutableLiveData<>();

    private final SearchApi searchApi;
    private Disposable disposable;

    public SuggestRepository(SearchApi searchApi) {
        this.searchApi = searchApi;
    }

    public void load(final String input) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = Observable.<SuggestResult>create(e -> {
            Response<ComicServerBean<SearchSuggestData>> response =
                    searchApi.getSuggest(input, AcgHttpUtil.getCommonParams()).execute();
            List<AbsSearchViewModel> suggestions = new ArrayList<>();
            if (response.isSuccessful() && response.body() != null && response.body().data != null
                    && response.body().data.elements != null) {
                SearchSuggestData data = response.body().data;
                for (SearchSuggestData.InnerDataBean bean : data.elements) {
                    if (!TextUtils.isEmpty(bean.getSuggest())) {
                        suggestions.add(new SearchSuggestViewModel(data, bean, bean.getSuggest(), input));
                    }
                }
            }
            e.onNext(new SuggestResult(input, suggestions));
            e.onComplete();
        }).compose(RxUtils.transformer())
                .subscribe(result -> suggestLiveData.setValue(result),
                        throwable -> suggestLiveData.setValue(null));
    }
}
