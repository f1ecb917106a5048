/*
 * Supplies the feed-recommend tab with a paged network request and page labels for the shared
 * recommend-page base presenter. getNetCall builds each request from a page counter plus the last
 * id and time held in mPageInfo. onRefresh resets both before handing off to the base refresh, so
 * the next request starts again at page one. getRpage and getBlock derive labels from the tab
 * index and an item position.
 */
package com.iqiyi.acg.comichome.presenter.Recommend;

import android.content.Context;

import com.iqiyi.acg.comichome.HomeDataSource;
import com.iqiyi.acg.comichome.fragment.recommend.UGCRecommendPageView;
import com.iqiyi.acg.comichome.utils.HomeOperationManager;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

public class UGCRecommendPagePresenter extends BaseRecommendPagePresenter<UGCRecommendPageView> {
    private static final String PAGE_SIZE = "20";
    private int mPageNum = 0;

    public UGCRecommendPagePresenter(Context mContext, int mTabIndex, HomeDataSource mOhCallBack) {
        super(mContext, mTabIndex, mOhCallBack);
    }

    private Map<String, String> getRecommendParams() {
        Map<String, String> params = getCommonRequestParam(mContext);
        // Pre-increment: the first request after construction or refresh sends pageNo 1, and every
        // built request advances the counter.
        params.put("pageNo", ++mPageNum + "");
        params.put("pageSize", PAGE_SIZE);
        // With no page info yet, lastId and lastTime go out as empty strings.
        params.put("lastId", mPageInfo != null ? mPageInfo.lastId + "" : "");
        params.put("lastTime", mPageInfo != null ? mPageInfo.lastTime + "" : "");
        return params;
    }

    @Override
    public String getBlock(int position) {
        // Position is zero-padded to at least two digits: 7 gives "8500107", 123 gives "85001123".
        return String.format(Locale.ENGLISH, "85001%02d", position);
    }

    @Override
    protected Call<ComicServerBean<CHCardBean>> getNetCall() {
        return mApiCartoonServer.postFeedRecommend(getRecommendParams());
    }

    @Override
    protected String getAssetName() {
        return "";
    }

    @Override
    protected String getCacheName() {
        return "";
    }

    @Override
    public String getRpage() {
        String tabId = "";
        if(mOhCallBack != null) {
            // The tab id comes from the callback's tab list when a callback exists, else from
            // HomeOperationManager; an out-of-range index or a null item yields plain "channel".
            if(mTabIndex >= 0 && mTabIndex < mOhCallBack.getTabItems().size()
                    && mOhCallBack.getTabItems().get(mTabIndex) != null) {
                tabId = mOhCallBack.getTabItems().get(mTabIndex).id;
            }
        } else {
            if(mTabIndex >= 0 && mTabIndex < HomeOperationManager.getInstance().getTabItemList().size()
                    && HomeOperationManager.getInstance().getTabItemList().get(mTabIndex) != null) {
                tabId = HomeOperationManager.getInstance().getTabItemList().get(mTabIndex).id;
            }
        }
        return "channel" + tabId;
    }

    @Override
    public boolean isRecommendPage() {
        return true;
    }

    @Override
    public void onRefresh(Context context, int id) {
        // Both are cleared before the base refresh, so the request it leads to sends pageNo 1 with
        // empty lastId and lastTime; the context argument is not used.
        mPageInfo = null;
        mPageNum = 0;
        super.onRefresh(id);
    }

    @Override
    public void onInit(UGCRecommendPageView view) {
        super.onInit(view);
    }
}
