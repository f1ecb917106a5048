/*
 * Loads the recommendation rank list for the search entry page from the search service. The base
 * presenter runs executeData on a background thread. executeData builds the query from the shared
 * request parameters plus this page's rank type, then blocks on the HTTP call. A usable non-empty
 * list is emitted as success and anything else as an error, which the base presenter routes to the
 * view's refresh or load-more callbacks. Subclasses choose the rank type and the page name.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.searchcomponent.model.SearchRecommendData;
import com.iqiyi.acg.searchcomponent.provider.SearchApi;

import io.reactivex.SingleEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 *  搜索入口的推荐列表
 */
public abstract class BaseSearchRecommendPresenter extends BaseTypeSearchPresenter<SearchRecommendData> {
    /**
     * API proxy built in the constructor for the player core id; only executeData uses it.
     */
    public SearchApi mSearchApi;
    /**
     * Sent as the size parameter; kept as a string because the parameter map holds strings.
     */
    protected static final String PAGE_SIZE = "21";

    public BaseSearchRecommendPresenter(Context context) {
        super(context);
        mSearchApi = AcgApiFactory.createApi(SearchApi.class,
                PlayerConfigHelper.getPlayerCoreId());
    }

    /**
     * Starts from the common request parameters for the app context, then adds the subclass rank
     * type, a fixed scenario id and the page size.
     */
    private Map<String, String> getParam(){
        Map<String, String> param = getCommonRequestParam(AppGlobals.appContext);
        param.put("rankType", getRankType());
        param.put("scenarioId", "1");
        param.put("size", PAGE_SIZE);
        return param;
    }

    /**
     * 排行类型，作为请求参数 rankType
     */
    protected abstract String getRankType();

    @Override
    protected String getRseat() {
        // Prefix for click pingbacks; sendClickPingback appends the 1-based position, so position
        // 0 is sent as cmlist1.
        return "cmlist";
    }

    private List<SearchRecommendData> getTestData(){
        List<SearchRecommendData> data = new ArrayList<>();
        {
            SearchRecommendData data1 = new SearchRecommendData();
            data1.showInfo = new SearchRecommendData.ShowInfo();
            data1.showInfo.authorsName = "示例作者";
            data1.showInfo.icon = "http://pic.example/common/20200831/1598866462.png";
            data1.showInfo.serializeStatus = "2";
            data1.showInfo.tags = "悬疑,少女,推理";
            data1.showInfo.title = "京都御猫侠";
            data1.showInfo.lastEpisode = "122";
            data1.showInfo.id = "267540070";
            data.add(data1);
        }

        {
            SearchRecommendData data1 = new SearchRecommendData();
            data1.showInfo = new SearchRecommendData.ShowInfo();
            data1.showInfo.authorsName = "示例作者";
            data1.showInfo.icon = "http://pic.example/common/20200831/1598866462.png";
            data1.showInfo.serializeStatus = "2";
            data1.showInfo.tags = "悬疑,少女,推理";
            data1.showInfo.title = "京都御猫侠";
            data1.showInfo.lastEpisode = "122";
            data1.showInfo.id = "267540070";
            data.add(data1);
        }

        {
            SearchRecommendData data1 = new SearchRecommendData();
            data1.showInfo = new SearchRecommendData.ShowInfo();
            data1.showInfo.authorsName = "示例作者";
            data1.showInfo.icon = "http://pic.example/common/20200831/1598866462.png";
            data1.showInfo.serializeStatus = "2";
            data1.showInfo.tags = "悬疑,少女,推理";
            data1.showInfo.title = "京都御猫侠";
            data1.showInfo.lastEpisode = "122";
            data1.showInfo.id = "267540070";
            data.add(data1);
        }

        {
            SearchRecommendData data1 = new SearchRecommendData();
            data1.showInfo = new SearchRecommendData.ShowInfo();
            data1.showInfo.authorsName = "示例作者";
            data1.showInfo.icon = "http://pic.example/common/20200831/1598866462.png";
            data1.showInfo.serializeStatus = "2";
            data1.showInfo.tags = "悬疑,少女,推理";
            data1.showInfo.title = "京都御猫侠";
            data1.showInfo.lastEpisode = "122";
            data1.showInfo.id = "267540070";
            data.add(data1);
        }

        {
            SearchRecommendData data1 = new SearchRecommendData();
            data1.showInfo = new SearchRecommendData.ShowInfo();
            data1.showInfo.authorsName = "示例作者";
            data1.showInfo.icon = "http://pic.example/common/20200831/1598866462.png";
            data1.showInfo.serializeStatus = "2";
            data1.showInfo.tags = "悬疑,少女,推理";
            data1.showInfo.title = "京都御猫侠";
            data1.showInfo.lastEpisode = "122";
            data1.showInfo.id = "267540070";
            data.add(data1);
        }
        return data;
    }

    /**
     * The synchronous execute blocks, so this has to stay on the io scheduler the base presenter
     * subscribes on. If execute throws, the exception leaves this method, and Single.create turns
     * it into an error for the observer.
     */
    @Override
    public void executeData(SingleEmitter<List<SearchRecommendData>> e) throws Exception {
        //requestData
        Response<ComicServerBean<List<SearchRecommendData>>> listResponse = mSearchApi.getRank(getParam()).execute();
        // Success needs a 2xx status, a body and a non-empty data list. An empty list is also
        // reported as a failure, which on the load-more path rolls the page number back.
        if(listResponse.isSuccessful() && listResponse.body() != null
                && listResponse.body().data != null && !CollectionUtils.isEmpty(listResponse.body().data)){
            e.onSuccess(listResponse.body().data);
        }else{
            e.onError(new Throwable("get search recommend data failed"));
        }
    }

}
