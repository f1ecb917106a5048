/*
 * Loads the signed-in user's full following list and turns it into an alphabetical, sectioned page
 * for an IFollowingUser view, and also reads the recently selected users. getFollowings pages
 * through the following service on an io thread and emits one pair holding the collected users and
 * any error instead of failing the stream. requestFollowData sorts that list by pinyin, splits it
 * into index-tag sections and delivers the page on the main thread. Only one following request
 * runs at a time: the held disposable blocks new calls until the request ends, and onRelease
 * cancels it.
 */
package com.iqiyi.acg.searchcomponent.user.following;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.pinyin.PinyinDataHelperImpl;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.searchcomponent.user.BaseUserPresenter;
import com.iqiyi.acg.searchcomponent.user.model.IndexHeader;
import com.iqiyi.acg.searchcomponent.user.model.SectionMarker;
import com.iqiyi.acg.searchcomponent.user.model.UserListPage;
import com.iqiyi.dataloader.apis.FeedUserService;
import com.iqiyi.dataloader.beans.FollowedModel;
import com.iqiyi.dataloader.beans.search.SearchUserItemModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class FollowingUserPresenter extends BaseUserPresenter<IFollowingUser> {
    private static final String TAG = FollowingUserPresenter.class.getSimpleName();

    /**
     * The recent-contacts section shows at most this many users; any extra history entries are cut
     * off.
     */
    private static final int MAX_HISTORY_SELECTED_USER_COUNT = 10;
    /**
     * Paging stops once at least this many users are collected, so the total can pass it by up to
     * one page.
     */
    private static final int MAX_FOLLOWING_USER_SHOW_COUNT = 2000;
    private FeedUserService mCommunityServer;
    /**
     * Subscription of the request in flight, checked at the start of requestFollowData so a second
     * call is ignored.
     */
    private Disposable mFollowDisposable;

    public FollowingUserPresenter(Context mContext) {
        super(mContext);
        mCommunityServer = AcgApiFactory.createApi(FeedUserService.class, PlayerConfigHelper.getPlayerVersion());
    }

    /**
     * Returns without any view callback when there is no network or a request is already running.
     */
    public void requestFollowData() {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            return;
        }

        if (RxUtils.isNotDisposed(mFollowDisposable)) {
            return;
        }

        // 在后台线程按照拼音将数据进行排序，再进行分组
        getFollowings(UserInfoModule.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<Pair<List<SearchUserItemModel>, Throwable>, Pair<UserListPage, Throwable>>() {
                    @Override
                    public Pair<UserListPage, Throwable> apply(Pair<List<SearchUserItemModel>, Throwable> listThrowablePair) throws Exception {
                        // A null pair yields an empty result with no error.
                        if (listThrowablePair == null) {
                            return new Pair<>(null, null);
                        }

                        // No users means no page, but an error from paging is still passed on.
                        if (CollectionUtils.isEmpty(listThrowablePair.first)) {
                            return new Pair<>(null, listThrowablePair.second);
                        }

                        List<IndexHeader> headerList = new ArrayList<>();
                        List dataList = new ArrayList<>();
                        //先按照名字进行拼音排序
                        new PinyinDataHelperImpl().sort(listThrowablePair.first);
                        //按照索引组进行分组
                        String name = null;
                        int count = 0;
                        List<SearchUserItemModel> sectionList = new ArrayList<>();
                        for (SearchUserItemModel userItemModel : listThrowablePair.first) {
                            if (userItemModel == null) {
                                continue;
                            }
                            String curTag = userItemModel.getBaseIndexTag();

                            // On the first item name is still null, so sectionList is empty and
                            // nothing is flushed. If that item's tag is also null, it simply joins
                            // the current run.
                            if (!TextUtils.equals(curTag, name)) {
                                if (!CollectionUtils.isEmpty(sectionList)) {
                                    headerList.add(new IndexHeader(name, count));
                                    dataList.addAll(sectionList);
                                    //添加每个分组的分割线
                                    dataList.add(new SectionMarker(1));
                                }

                                count = 0;
                                sectionList.clear();
                                name = curTag;
                            }

                            sectionList.add(userItemModel);
                            count++;
                        }
                        // Flush the last run, which the loop never closes because no later tag
                        // change follows it.
                        if (count > 0) {
                            headerList.add(new IndexHeader(name, count));
                            dataList.addAll(sectionList);
                        }

                        UserListPage listPage = new UserListPage(headerList, dataList);
                        return new Pair<>(listPage, listThrowablePair.second);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<UserListPage, Throwable>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored here so the guard at the top of requestFollowData sees a running
                        // request.
                        mFollowDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<UserListPage, Throwable> result) {
                        if (mAcgView != null) {
                            // Both values may be set when paging failed after some users were
                            // already fetched.
                            mAcgView.onFetchFollowingUser(result != null ? result.first : null, result != null ? result.second : null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.onFetchFollowingUser(null, e);
                        }
                        RxUtils.dispose(mFollowDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mFollowDisposable);
                    }
                });
    }

    public void fetchHisSelectedUsers() {
        // Synchronous call; operate_type 0 reads the stored history list.
        List<SearchUserItemModel> list = (List<SearchUserItemModel>) March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext, "operate_history_selected_users").extra("operate_type", 0).build().executeAndGet();
        // Nothing reaches the view when the history is empty. For example, 15 entries give a
        // header count of 10 and the first 10 users.
        if (!CollectionUtils.isEmpty(list) && mAcgView != null) {
            IndexHeader header = new IndexHeader("最近联系人", list.size() > MAX_HISTORY_SELECTED_USER_COUNT ? MAX_HISTORY_SELECTED_USER_COUNT : list.size(), 2);
            mAcgView.onFetchHisSelectedUser(header, list.size() > MAX_HISTORY_SELECTED_USER_COUNT ? list.subList(0, MAX_HISTORY_SELECTED_USER_COUNT) : list);
        }
    }

    private Observable<Pair<List<SearchUserItemModel>, Throwable>> getFollowings(final String userId) {
        return Observable.create(new ObservableOnSubscribe<Pair<List<SearchUserItemModel>, Throwable>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<List<SearchUserItemModel>, Throwable>> subscriber) throws Exception {
                // Each page checks for disposal first, so cancelling stops the loop before the
                // next network call.
                if (subscriber.isDisposed()) {
                    return;
                }
                Map<String, String> map = getCommonRequestParam(mContext);
                map.put("profileId", userId);
                map.put("agentType", String.valueOf(115));
                map.put("pageSize", String.valueOf(100));
                Call<ComicServerBean<FollowedModel>> call = null;

                List<FollowedModel.UserInfo> userList = new ArrayList<>();
                boolean hasMore = false;
                int currentPage = 0;

                // currentPage is incremented before each request, so the first page asked for is
                // 1.
                do {
                    if (subscriber.isDisposed()) {
                        return;
                    }

                    Response<ComicServerBean<FollowedModel>> response = null;

                    currentPage++;
                    call = mCommunityServer.getFollowing(map, currentPage);

                    try {
                        response = call.execute();
                    } catch (Throwable e) {
                        // Users collected so far are emitted with the error, and paging ends
                        // here.
                        AcgLog2.error(TAG, e);
                        // Errors are sent as data rather than through onError, so the map step
                        // still builds a page from the partial list.
                        subscriber.onNext(new Pair<>(SearchUserItemModel.convert(userList), e));
                        subscriber.onComplete();
                        return;
                    }

                    // A failed HTTP status, an empty body or a body code other than the success
                    // constant ends paging without an error, and the users gathered so far are
                    // emitted.
                    if (response != null
                            && response.isSuccessful()
                            && (response.body() != null && "A00000".equals(response.body().code))) {

                        FollowedModel data = response.body().data;

                        if (data != null && !CollectionUtils.isEmpty(data.followingList)) {
                            for (FollowedModel.UserInfo userInfo : data.followingList) {
                                // Entries without a nickname or uid are dropped, since sorting and
                                // display need both.
                                if (userInfo == null || TextUtils.isEmpty(userInfo.nickName) || TextUtils.isEmpty(userInfo.uid)) {
                                    continue;
                                }
                                userList.add(userInfo);
                            }
                        }

                        // Continue only if the server reports more pages and the cap is not yet
                        // reached. For example, 1950 users plus a full page of 100 gives 2050 and
                        // then stops.
                        hasMore = data != null && !data.isEnd && userList.size() < MAX_FOLLOWING_USER_SHOW_COUNT;
                    } else {
                        hasMore = false;
                    }
                } while (hasMore);

                subscriber.onNext(new Pair<>(SearchUserItemModel.convert(userList), null));
                subscriber.onComplete();
            }
        });

    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Cancels an unfinished following request so no callback reaches a released view.
        RxUtils.dispose(mFollowDisposable);
    }
}
