package com.iqiyi.acg.communitycomponent.community;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.providers.CommunityProviderDelegate;

import java.io.Serializable;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The community home's presenter: its channel tabs, the search box's default words and search
 * page, the circle square, the recommended users and albums the channel pages page through, and
 * the home's click pingbacks (rpage community_home).
 */
public class NewCommunityFragmentPresenter extends AcgBaseMvpModulePresenter<INewCommunityFragmentView>
        implements INewCommunityFragmentPresenter {
    private static final String RPAGE = "community_home";

    private Disposable channelDisposable;
    private Disposable interestedUserDisposable;
    private Disposable recommendAlbumDisposable;
    /** The last page of recommended users / albums asked for; 0 before the first. */
    private int interestedUserPage;
    private int recommendAlbumPage;

    public NewCommunityFragmentPresenter(Context context) {
        super(context);
    }

    public void requestChannelList() {
        if (RxUtils.isNotDisposed(channelDisposable)) {
            return;
        }
        channelDisposable = CommunityProviderDelegate.getInstance(mContext).getChannelList()
                .compose(RxTransformers.asyncTransformer())
                .subscribe(channels -> {
                    if (mAcgView != null) {
                        mAcgView.onGetChannelListSuccess(channels);
                    }
                }, throwable -> {
                    if (mAcgView != null) {
                        mAcgView.onGetChannelListFailed();
                    }
                });
    }

    /** The search component's default search words, handed to the view on the main thread. */
    public void requestDefaultWord() {
        March.newRequest("AcgSearchComponent", mContext, "ACTION_GET_DEFAULT_SEARCH_KEY_WORD_LIST")
                .build()
                .execute((MarchResponse response) -> {
                    if (response == null || !response.isSuccess()) {
                        return;
                    }
                    Object result = response.getResult();
                    if (!(result instanceof List)) {
                        return;
                    }
                    @SuppressWarnings("unchecked") List<String> words = (List<String>) result;
                    MainThreadHandler.getInstance().post(() -> {
                        if (mAcgView != null) {
                            mAcgView.onGetDefaultSearchWord(words);
                        }
                    });
                });
    }

    public void toSearchPage(String entranceRpage, Serializable defaultSearchText, boolean immediateSearch) {
        Bundle bundle = new Bundle();
        bundle.putString("entrance_rpage", entranceRpage);
        bundle.putSerializable("default_search_text", defaultSearchText);
        bundle.putBoolean("immediate_search", immediateSearch);
        bundle.putBoolean("mix_search_order_community_first", true);
        March.newRequest("AcgSearchComponent", mContext, "ACTION_SEARCH_COMMON")
                .setParams(bundle)
                .build()
                .execute();
    }

    public void toFeedCirclePage() {
        March.newRequest("COMMUNITY_COMPONENT", mContext, "ACTION_START_FEED_CIRCLE")
                .build()
                .execute();
    }

    public void sendClickPingBack(String block, String rseat) {
        if (mPingbackModule != null && mContext != null) {
            mPingbackModule.sendClickPingback(getCommonPingbackParam(mContext), RPageRegistry.clickType, RPAGE, block, rseat, null);
        }
    }

    /** The next page of recommended users. */
    public void updateInterestedUserListFromNet() {
        if (RxUtils.isNotDisposed(interestedUserDisposable)) {
            return;
        }
        interestedUserDisposable = CommunityProviderDelegate.getInstance(mContext).getInterestedUsers(interestedUserPage + 1)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(bean -> {
                    interestedUserPage++;
                    if (mAcgView != null) {
                        mAcgView.onUpdateInterestedUserList(bean);
                    }
                }, throwable -> {
                });
    }

    public void resetInterestedUserPage() {
        interestedUserPage = 0;
    }

    /** The next page of recommended albums. */
    public void updateRecommendAlbumListFromNet() {
        if (RxUtils.isNotDisposed(recommendAlbumDisposable)) {
            return;
        }
        recommendAlbumDisposable = CommunityProviderDelegate.getInstance(mContext).getAlbumRecommend(recommendAlbumPage + 1)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(bean -> {
                    recommendAlbumPage++;
                    if (mAcgView != null) {
                        mAcgView.onUpdateRecommendAlbumList(bean);
                    }
                }, throwable -> {
                });
    }

    public void resetRecommendAlbumPage() {
        recommendAlbumPage = 0;
    }

    @Override
    public void onRelease() {
        RxUtils.dispose(channelDisposable);
        RxUtils.dispose(interestedUserDisposable);
        RxUtils.dispose(recommendAlbumDisposable);
        super.onRelease();
    }
}
