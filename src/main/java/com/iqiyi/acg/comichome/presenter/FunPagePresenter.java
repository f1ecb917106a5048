/*
 * Refreshes the FUN channel tab by pairing the page's card request with a smart-card request and
 * showing the result. The interest page is shown as soon as the card response succeeds. The two
 * results are then passed to smartResult, and the smart result decides whether more cards can
 * load. State is shared with the base presenter through mPageNo, currentRequest,
 * mHasSendPingbackCardSet, hasSmartCard, loadStatus and mRefreshDisposable.
 */
package com.iqiyi.acg.comichome.presenter;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.comichome.HomeDataSource;
import com.iqiyi.acg.comichome.fragment.ICardPageView;
import com.iqiyi.acg.comichome.smart.bean.SmartCardResult;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class FunPagePresenter extends CardPagePresenter {

    public FunPagePresenter(Context context, HomeOperationBean.TabItem tabItem, int tabIndex, HomeDataSource dataSource) {
        super(context, tabItem, tabIndex, dataSource);
    }

    @Override
    public String getRpage() {
        return "FUNchannel";
    }

    @Override
    public void onRefresh(int tabPos, boolean fastload) {
        // Resets paging and clears the set of cards whose pingback was already sent, so a refresh
        // starts from the first page and cards can be reported again.
        mPageNo = 0;
        currentRequest = 0;
        mHasSendPingbackCardSet.clear();
        currentRequest = 0;
        // zip emits only once both sources have produced an item, and an error in either goes to
        // onError. Because doOnNext sits inside the card source, the interest page appears without
        // waiting for the smart request, and only when the response has isRequestSuccess set.
        Observable.zip(super.getHomeCardNet(1).doOnNext(bean -> {
                    if (mAcgView != null && bean != null && bean.isRequestSuccess)
                        ((ICardPageView) mAcgView).onShowInterestPage(bean);
                })
                , getSmart(fastload),
                (bean, bean1) -> {
                    // Both results are packed under the keys "cardBean" and "smart", which onNext
                    // reads back and casts to their types.
                    Map<String, Object> map = new HashMap<>();
                    map.put("cardBean", bean);
                    map.put("smart", bean1);
                    return map;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, Object>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps this subscription in the shared mRefreshDisposable field.
                        mRefreshDisposable = d;
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {
                        CHCardBean bean = (CHCardBean) map.get("cardBean");
                        ComicServerBean bean1 = (ComicServerBean) map.get("smart");
                        // The refresh counts as failed only when both results are missing; with
                        // just one present, the page is still built from it.
                        if (bean == null && bean1 == null) {
                            if (mAcgView != null)
                                ((ICardPageView) mAcgView).onRefreshError(fastload);
                            return;
                        }
                        smartResult(bean, bean1);

                        if (mAcgView instanceof ICardPageView)
                            ((ICardPageView) mAcgView).updateActionBarStatus(bean);
                        // The refresh fails over to NOMORE when the smart response, its data or
                        // its card list is empty. Otherwise hasSmartCard is set so the page can
                        // keep loading smart cards.
                        if (bean1 == null || bean1.data == null || CollectionUtils.isEmpty(((SmartCardResult) bean1.data).getCards())) {
                            hasSmartCard = false;
                            loadStatus = Status.NOMORE.ordinal();
                        } else {
                            hasSmartCard = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mAcgView == null)
                            return;
                        ((ICardPageView) mAcgView).onRefreshError(fastload);
                        // loadStatus goes back to INIT only when a view is attached, because the
                        // early return above skips this line.
                        loadStatus = Status.INIT.ordinal();
                    }

                    @Override
                    public void onComplete() {
                        if (mAcgView != null) ((ICardPageView) mAcgView).onEndRefresh();
                    }
                });
    }

    /**
     * Builds a March request to "ACG_TASK_COMPONENT" with the context and a Bundle whose "ACTION"
     * is "ACTION_GET_USER_TASK_LIST", then calls it with a callback.
     */
    public void requestUserTaskList() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_USER_TASK_LIST");

        March.getRequestBuilder("ACG_TASK_COMPONENT")
                .setContext(mContext)
                .setParams(bundle)
                .build()
                .call(new MarchCallback() {
                    @Override
                    public void onResponse(MarchResponse response) {

                    }
                });
    }
}
