/*
 * Presenter for one channel tab of the comic home page, pairing the tab's card response with paged
 * "smart" content. A refresh zips page 1 of the home cards with the first smart page, and later
 * load-more calls fetch further smart pages until the server marks the end. When a refresh returns
 * no smart cards, load-more is handed to the parent's paging instead. mPageNo, loadStatus and
 * hasSmartCard carry this paging state between calls, and the selected sub-channel adds its type
 * and param to both requests.
 */
package com.iqiyi.acg.comichome.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.comichome.HomeDataSource;
import com.iqiyi.acg.comichome.fragment.ICardPageView;
import com.iqiyi.acg.comichome.smart.bean.SmartCardResult;
import com.iqiyi.acg.comichome.utils.HomeOperationManager;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

public class CardPagePresenter extends BasePagePresenter<ICardPageView> {
    protected int mPageNo = 0;
    private HomeOperationBean.TabItem.SubChannelItem mSubItem;
    private static String TAG = "CardPagePresenter";

    /**
     * The tab is stored before setDefaultSelectSubItem runs, because that method reads the tab's
     * sub-channel list.
     */
    public CardPagePresenter(Context context, HomeOperationBean.TabItem tabItem, int pos, HomeDataSource sources) {
        super(context, sources);
        this.mTabIndex = pos;
        mTabItem = tabItem;
        setDefaultSelectSubItem();
    }

    /**
     * The first sub-channel flagged as default is selected; with none, mSubItem stays null and
     * requests send empty child type and param.
     */
    private void setDefaultSelectSubItem() {
        if (mTabItem == null
                || mTabItem.extension == null
                || CollectionUtils.isEmpty(mTabItem.extension.sub_channel)) {
            return;
        }
        for (HomeOperationBean.TabItem.SubChannelItem subChannelItem : mTabItem.extension.sub_channel) {
            if (subChannelItem.defaultChannel) {
                setCurrentSubChannelItem(subChannelItem);
                return;
            }
        }
    }

    @Override
    public String getBlock(int rseat) {
        // A fixed English locale keeps the digits ASCII; rseat 3 gives "8500103" and rseat 12
        // gives "8500112".
        Locale locale = Locale.ENGLISH;
        return String.format(locale, "85001%02d", rseat);
    }

    public String getChannel() {
        if (mTabItem == null) {
            return "";
        }
        return mTabItem.channelParam;
    }

    public HomeOperationBean.TabItem.SubChannelItem getCurrentSubChannelItem() {
        return mSubItem;
    }

    public String getId() {
        if (mTabItem == null) {
            return "";
        }
        return mTabItem.id;
    }

    @Override
    protected Call<ComicServerBean<CHCardBean>> getNetCall() {
        // The tab id goes in as cardId, and the sub-channel values are empty strings when no
        // sub-channel is selected.
        Map<String, String> requestParams = AcgHttpUtil.getCommonParams();
        requestParams.put("cardId", getId());
        String childType = "";
        String channelParam = "";
        if (mSubItem != null) {
            childType += mSubItem.channelType;
            channelParam = mSubItem.channelParam;
        }
        return mApiCartoonServer.getChannelOperation(requestParams, mTabItem.channelParam, mTabItem.channelType,
                currentRequest, childType, channelParam);
    }

    @Override
    public String getRpage() {
        // Looks up the tab id at mTabIndex in the callback's tab list if there is a callback, else
        // in the shared HomeOperationManager list; an index out of range or a null entry gives
        // plain "channel".
        String tabID = "";
        if (mOhCallBack != null) {
            if (mTabIndex >= 0 && mTabIndex < mOhCallBack.getTabItems().size()
                    && mOhCallBack.getTabItems().get(mTabIndex) != null) {
                tabID = mOhCallBack.getTabItems().get(mTabIndex).id;
            }
        } else if (mTabIndex >= 0 && mTabIndex < HomeOperationManager.getInstance().getTabItemList().size()
                && HomeOperationManager.getInstance().getTabItemList().get(mTabIndex) != null) {
            tabID = HomeOperationManager.getInstance().getTabItemList().get(mTabIndex).id;
        }
        return "channel" + tabID;
    }

    @Override
    public boolean isRecommendPage() {
        return false;
    }

    /**
     * Holds a Status ordinal: INIT when idle, LOADING while a smart page is in flight, NOMORE once
     * the server reports the end.
     */
    protected int loadStatus = Status.INIT.ordinal();

    public Observable<ComicServerBean<SmartCardResult>> getSmart(boolean fast) {
        // A normal call is refused while another load is running or when there is no tab; fast
        // calls skip this guard.
        if ((mTabItem == null || loadStatus == Status.LOADING.ordinal()) && !fast) {
            return Observable.empty();
        }
        loadStatus = Status.LOADING.ordinal();
        String childType = "";
        String channelParam = "";
        if (mSubItem != null) {
            childType += mSubItem.channelType;
            channelParam = mSubItem.channelParam;
        }
        // Pre-increment, so the first call after a refresh resets mPageNo to 0 requests page 1.
        int pageno = ++mPageNo;
        return mApiCartoonServer.getChannelContent(mTabItem.channelParam, mTabItem.channelType, pageno,
                childType, channelParam, getCommonRequestParam(mContext))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> mAcgView.setEnableLoadMore(true))
                .doOnError(throwable -> {
                    // Rolls back on failure so a retry asks for the same page: a failed request
                    // for page 3 leaves mPageNo at 2 and the status idle.
                    mPageNo--;
                    loadStatus = Status.INIT.ordinal();
                });
    }

    /**
     * Set by each refresh; false sends load-more to the parent's paging instead of the smart feed.
     */
    protected boolean hasSmartCard = true;

    public boolean isHasSmartCard() {
        return hasSmartCard;
    }

    @Override
    public boolean isLoadMoreEnable() {
        // True if the parent's flag allows it or the smart feed has not reached NOMORE.
        return loadMoreEnable || loadStatus != Status.NOMORE.ordinal();
    }

    @Override
    public void onLoadMore() {
        if (hasSmartCard) {
            if (loadStatus == Status.NOMORE.ordinal()) {
                if (mAcgView != null) {
                    mAcgView.onNoMore();
                }
            } else {
                // Kept in mRefreshDisposable so a non-fast refresh cancels a load-more still in
                // flight; there is no home card bean on this path, so null is passed.
                mRefreshDisposable = getSmart(false)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(smartCardResultComicServerBean -> smartResult(null, smartCardResultComicServerBean),
                                throwable -> {
                                    // As the parent's paging ends a failed load-more.
                                    throwable.printStackTrace();
                                    if (mAcgView != null) {
                                        mAcgView.onLoadMoreError();
                                    }
                                });
            }
        } else {
            super.onLoadMore();
        }
    }

    @Override
    protected String getCacheName() {
        return "";
    }

    @Override
    protected String getAssetName() {
        return "";
    }

    @Override
    public void onRefresh(int first) {
        // A plain refresh is never fast, so it cancels pending loads and resets the status.
        onRefresh(first, false);
    }

    public void onRefreshComicHome() {
        // Reloads only the home cards; smart paging state is left untouched, and errors are
        // ignored.
        super.getHomeCardNet(1).doOnNext(cHCardBean -> {
            // Runs before observeOn, so on whatever thread getHomeCardNet emits on.
            if(mAcgView != null && cHCardBean != null && cHCardBean.isRequestSuccess) {
                mAcgView.onShowInterestPage(cHCardBean);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CHCardBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull CHCardBean bean) {
                        if (mAcgView != null) {
                            mAcgView.refreshComicHome(bean);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void onRefresh(int first, boolean fast) {
        // Paging and the impression set are reset so the new first page is numbered 1 and its
        // cards are reported again.
        mPageNo = 0;
        currentRequest = 0;
        mHasSendPingbackCardSet.clear();
        // A non-fast refresh cancels the running load and clears LOADING so getSmart is not
        // refused; a fast one keeps them and relies on getSmart skipping its guard.
        if (!fast) {
            cancelDisposable(mRefreshDisposable);
            loadStatus = Status.INIT.ordinal();
        }
        currentRequest = 0;
        // zip pairs the first emission of each source; if getSmart returns an empty stream, onNext
        // never fires and only onComplete runs.
        Observable.zip(
                super.getHomeCardNet(1).doOnNext(cHCardBean -> {
                    if(mAcgView != null && cHCardBean != null && cHCardBean.isRequestSuccess) {
                        mAcgView.onShowInterestPage(cHCardBean);
                    }
                }),
                getSmart(fast),
                (cHCardBean, smartCardResult) -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("cardBean", cHCardBean);
                    map.put("smart", smartCardResult);
                    return map;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mRefreshDisposable = d;
                    }

                    @Override
                    public void onNext(Map<String, Object> value) {
                        CHCardBean cHCardBean = (CHCardBean) value.get("cardBean");
                        ComicServerBean<SmartCardResult> smart =
                                (ComicServerBean<SmartCardResult>) value.get("smart");
                        if (cHCardBean != null || smart != null) {
                            // Runs before the hasSmartCard check, because smartResult resets
                            // loadStatus to INIT and a NOMORE set earlier would be overwritten.
                            smartResult(cHCardBean, smart);
                            if (mAcgView instanceof ICardPageView) {
                                ((ICardPageView) mAcgView).updateActionBarStatus(cHCardBean);
                            }
                            if (smart != null && smart.data != null && !CollectionUtils.isEmpty(smart.data.getCards())) {
                                hasSmartCard = true;
                            } else {
                                hasSmartCard = false;
                                // With no smart cards, later load-more calls go to the parent and
                                // isLoadMoreEnable depends only on its flag.
                                loadStatus = Status.NOMORE.ordinal();
                            }
                        } else {
                            if (mAcgView != null) {
                                mAcgView.onRefreshError(fast);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        if (mAcgView == null) {
                            return;
                        }
                        mAcgView.onRefreshError(fast);
                        // Returned to INIT so the next getSmart is not refused as still loading.
                        loadStatus = Status.INIT.ordinal();
                    }

                    @Override
                    public void onComplete() {
                        if (mAcgView != null) {
                            mAcgView.onEndRefresh();
                        }
                    }
                });
    }


    public void setCurrentSubChannelItem(HomeOperationBean.TabItem.SubChannelItem item) {
        mSubItem = item;
    }

    protected void smartResult(CHCardBean bean, ComicServerBean<SmartCardResult> smartResult) {
        // Every response clears LOADING first; only the "E00006" branch then sets NOMORE.
        loadStatus = Status.INIT.ordinal();
        if (smartResult != null) {
            if (TextUtils.equals("A00000", smartResult.code)) {
                if (mAcgView == null) {
                    return;
                }
                // Page 1 replaces the list together with the home card bean; later pages are
                // appended without it.
                if (mPageNo == 1) {
                    mAcgView.refreshSmart(bean, smartResult.data);
                } else {
                    mAcgView.updataSmart(smartResult.data);
                }
                mAcgView.setEnableLoadMore(true);
            } else if (TextUtils.equals("E00006", smartResult.code)) {
                if (mAcgView == null) {
                    return;
                }
                loadStatus = Status.NOMORE.ordinal();
                mAcgView.setEnableLoadMore(false);
            }
        } else {
            ToastHelper.showToast(mContext, "error");
        }
    }
}
