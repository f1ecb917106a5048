package org.velreren.card.newpage.contract;

import android.app.Activity;
import android.os.Bundle;

import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.card.newpage.config.BasePageConfig;

/**
 * The new card page's view and presenter: the presenter loads a page of cards and hands the built
 * models to the view.
 */
public interface IPageContract {

    interface IView {
        void setPresenter(IPresenter presenter);

        void toggleLoadViewVisibility(boolean visible);

        void toggleErrorViewVisibility(boolean visible);

        void handleDataError(boolean refresh, Exception exception, Bundle fillLoadDataFlag);

        void bindViewData(RequestResult<Page> requestResult);

        void appendViewData(RequestResult<Page> requestResult);

        boolean isAdapterEmpty();

        boolean isPageVisible();

        Activity getContext();

        void runOnUIThread(Runnable runnable);

        void checkUpdateData();
    }

    interface IPresenter {
        void onPageCreate();

        void onPageVisible();

        void onPageGone();

        void onPageDestroy();

        void onNetConnected();

        boolean triggerPreLoadTask();

        void loadData(RequestResult<Page> requestResult);

        void onRefreshData();

        void onLoadMoreData(boolean showLoading);

        BasePageConfig getPageConfig();
    }
}
