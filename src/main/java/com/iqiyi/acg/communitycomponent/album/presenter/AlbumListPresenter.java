/*
 * Drives an album list screen: it pages a user's albums from the community API, links a feed to an
 * album or unlinks it, opens the create and detail screens, and sends pingbacks. The refresh and
 * load-more calls share one page counter, which starts at 1, is reset by each refresh and advances
 * only after a page arrives. Each network call keeps its Disposable in its own field. That field
 * blocks overlapping calls of the same kind and is disposed on error, on completion or on release.
 */
package com.iqiyi.acg.communitycomponent.album.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.communitycomponent.album.activity.CreateAlbumActivity;
import com.iqiyi.acg.communitycomponent.album.activity.IAlbumListActivity;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedAlbumListBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumListPresenter extends AcgBaseMvpModulePresenter<IAlbumListActivity> {
    private Context mContext;
    private CommunityApi communityServer;

    private Disposable getAlbumListDataDisposable;
    private Disposable loadMoreDisposable;
    private Disposable addFeedFromAlbumDisposable;
    private Disposable removeFeedFromAlbumDisposable;

    /**
     * Every list request asks for 20 albums per page.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Holds the 1-based page number for the next request, and only initLoadMoreParams and
     * setLoadMoreParams change it.
     */
    private int page;

    public AlbumListPresenter(Context context) {
        super(context);
        this.mContext = context;
        communityServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
        initLoadMoreParams();
    }

    private void initLoadMoreParams() {
        page = 1;
    }

    /**
     * This is called only from onNext, so a failed request leaves page unchanged and a retry asks
     * for the same page again.
     */
    private synchronized void setLoadMoreParams() {
        page++;
    }


    /**
     * Reloads the list from page 1. With an empty targetUid, or while an earlier refresh is still
     * live, the call does nothing and the view gets no callback.
     */
    public void getAlbumListData(String targetUid, boolean isMySelf) {
        if (TextUtils.isEmpty(targetUid)) {
            return;
        }
        if (RxUtils.isNotDisposed(getAlbumListDataDisposable)) {
            return;
        }
        // Reset before the params are built, so a refresh always asks for page 1, even after
        // several loadMore calls. A load-more still running is cancelled so its page is not
        // appended to the refreshed list.
        RxUtils.dispose(loadMoreDisposable);
        initLoadMoreParams();
        // The type chosen here is stamped in onNext on every non-null album of the returned page.
        final int type = isMySelf? 33 : 44;

        Map<String, String> param = getCommonRequestParam(mContext);
        param.put("pageSize", String.valueOf(PAGE_SIZE));
        param.put("pageNumber", String.valueOf(page));
        param.put("targetUid", targetUid);
        AcgHttpUtil.callForData(communityServer.getFeedAlbumList(param)).compose(RxTransformers.asyncTransformer()).subscribe(new Observer<FeedAlbumListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                getAlbumListDataDisposable = d;
            }

            @Override
            public void onNext(FeedAlbumListBean feedAlbumListBean) {
                //增加一个添加按钮
                List<FeedAlbumBean> list = feedAlbumListBean.getAlbums();
                // A null or empty albums list is swapped for a new empty list, so the view never
                // receives null. Null entries in a non-empty list are skipped when stamping but
                // are still passed on.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) != null) {
                            list.get(i).setType(type);
                        }
                    }
                }else {
                    list = new ArrayList<>();
                }
                if (isMySelf) {
                    // The blank bean is added after stamping, so it keeps its default type, and at
                    // index 0, so it heads the list. loadMore never adds one, so it appears only
                    // once.
                    list.add(0, new FeedAlbumBean());
                }

                mAcgView.onInitDataSuccess(list, feedAlbumListBean.isEnd());
                // For example, the refresh asks for page 1 and this moves page to 2, so the next
                // loadMore asks for page 2 and moves it to 3. A page with no albums still advances
                // the counter.
                setLoadMoreParams();
            }

            @Override
            public void onError(Throwable e) {
                mAcgView.onInitDataFailed(e);
                // Disposing clears the guard so that the next refresh can start.
                RxUtils.dispose(getAlbumListDataDisposable);
            }

            @Override
            public void onComplete() {
                RxUtils.dispose(getAlbumListDataDisposable);
            }
        });
    }


    /**
     * Fetches the page that page holds and hands it to onLoadMoreSuccess. Like the refresh, it is
     * ignored for an empty targetUid or while a previous load-more is still live, and a running
     * refresh does not block it.
     */
    public void loadMore(String targetUid,boolean isMySelf) {
        if (TextUtils.isEmpty(targetUid)) {
            return;
        }
        if (RxUtils.isNotDisposed(loadMoreDisposable)) {
            return;
        }
        final int type = isMySelf? 33 : 44;

        Map<String, String> param = getCommonRequestParam(mContext);
        param.put("pageSize", String.valueOf(PAGE_SIZE));
        param.put("pageNumber", String.valueOf(page));
        param.put("targetUid", targetUid);
        AcgHttpUtil.callForData(communityServer.getFeedAlbumList(param)).compose(RxTransformers.asyncTransformer()).subscribe(new Observer<FeedAlbumListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                loadMoreDisposable = d;
            }

            @Override
            public void onNext(FeedAlbumListBean feedAlbumListBean) {
                List<FeedAlbumBean> list = feedAlbumListBean.getAlbums();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) != null) {
                            list.get(i).setType(type);
                        }
                    }
                }else {
                    list = new ArrayList<>();
                }
                mAcgView.onLoadMoreSuccess(list, feedAlbumListBean.isEnd());
                setLoadMoreParams();
            }

            @Override
            public void onError(Throwable e) {
                mAcgView.onLoadMoreFailed(e);
                RxUtils.dispose(loadMoreDisposable);
            }

            @Override
            public void onComplete() {
                RxUtils.dispose(loadMoreDisposable);
            }
        });
    }

    /**
     * 将feed流关联至某个专辑
     * */
    public void linkFeedToAlbum(String oldAlbumId, String albumId, final String feedId) {
        if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(feedId)) {
            return;
        }
        if (RxUtils.isNotDisposed(addFeedFromAlbumDisposable)) {
            return;
        }
        Map<String, String> param = getCommonRequestParam(mContext);
        param.put("feedId", feedId);
        param.put("newAlbumId", albumId);
        // existAlbumId is sent only when oldAlbumId is non-empty; otherwise the request carries
        // just feedId and newAlbumId.
        if (!TextUtils.isEmpty(oldAlbumId)) {
            param.put("existAlbumId", oldAlbumId);
        }
        // The server's Integer result is ignored, and success reports the feedId the caller passed
        // in.
        AcgHttpUtil.callForData(communityServer.relateAlbum(param)).compose(RxTransformers.asyncTransformer()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                addFeedFromAlbumDisposable = d;
            }

            @Override
            public void onNext(Integer integer) {
                mAcgView.onAddFeedToAlbumSuccess(feedId);
            }

            @Override
            public void onError(Throwable e) {
                mAcgView.onAddFeedToAlbumFailed(e);
                RxUtils.dispose(addFeedFromAlbumDisposable);
            }

            @Override
            public void onComplete() {
                RxUtils.dispose(addFeedFromAlbumDisposable);
            }
        });
    }

    /**
     * 将feed流从某个专辑下删除
     * */
    public void removeFeedFromAlbum(String albumId, final String feedId) {
        if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(feedId)) {
            return;
        }
        if (RxUtils.isNotDisposed(removeFeedFromAlbumDisposable)) {
            return;
        }
        Map<String, String> param = getCommonRequestParam(mContext);
        // The single feed id is sent under the plural key feedIds.
        param.put("feedIds", feedId);
        param.put("albumId", albumId);
        AcgHttpUtil.callForData(communityServer.removeFeedFromAlbum(param)).compose(RxTransformers.asyncTransformer()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                removeFeedFromAlbumDisposable = d;
            }

            @Override
            public void onNext(Integer integer) {
                mAcgView.onRemoveFeedFromAlbumSuccess(feedId);
            }

            @Override
            public void onError(Throwable e) {
                mAcgView.onRemoveFeedFromAlbumFailed(e);
                RxUtils.dispose(removeFeedFromAlbumDisposable);
            }

            @Override
            public void onComplete() {
                RxUtils.dispose(removeFeedFromAlbumDisposable);
            }
        });
    }

    public void toCreateAlbumPage(Activity activity,int requestCode) {
        Intent intent = new Intent(mContext, CreateAlbumActivity.class);
        // The result comes back to the given activity's onActivityResult with the same
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
    }


    public void toAlbumDetailPage(String albumId,String albumTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("ALBUM_ID",albumId);
        // The detail route receives only ALBUM_ID in its bundle.
        Router.route(mContext, "album_detail",bundle);
    }


    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(getAlbumListDataDisposable);
        RxUtils.dispose(loadMoreDisposable);
        RxUtils.dispose(addFeedFromAlbumDisposable);
        RxUtils.dispose(removeFeedFromAlbumDisposable);
    }



    public void sendAlbumDetailPagePingBack(String albumId) {
        if (mPingbackModule == null || mContext == null) {
            return;
        }
        // albumId goes in the slot where sendClickPingBack passes rPage, with empty block and
        // rseat values.
        mPingbackModule.sendPagePingback(getCommonPingbackParam(mContext),
                RPageRegistry.rpageValue, albumId,"","",null);
    }


    /**
     * 点击事件打点
     */
    public void sendClickPingBack(String rPage, String block,String rseat) {
        if (mPingbackModule == null || mContext == null) {
            return;
        }
        mPingbackModule.sendPagePingback(getCommonPingbackParam(mContext),
                RPageRegistry.clickType, rPage,block,rseat,null);
    }


    public void sendTimePingback(long stayTime,String rPage) {
        if (mPingbackModule ==  null) {
            return;
        }
        Map<String,String> param = getCommonPingbackParam(mContext);
        param.put("zdy","communitytm");
        // Integer division truncates, so a stayTime of 2500 is sent as "2".
        param.put("mtm",String.valueOf(stayTime/1000));
        param.put("rpage",rPage);
        mPingbackModule.sendSearchPingback(param);
    }

}
