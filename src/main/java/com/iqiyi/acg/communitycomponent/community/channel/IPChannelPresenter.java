/*
 * Loads an IP channel's header info and its feed together, and turns them into one list of typed
 * rows for the view. It also sends the channel's click pingbacks. getData merges the two requests:
 * an icon row (type 40), a single-circle (39) or multi-circle (38) row, followed albums (29, first
 * page only), an optional title row (35) and then the feed rows (type 33 on load-more). The click
 * handlers run a router action and send a "20" pingback. pingbackItemClick maps a row position to
 * header or feed pingbacks, and sendPingback builds them from the held fragment's context and page
 * key.
 */
package com.iqiyi.acg.communitycomponent.community.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.PinyinUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.IPChannelBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * IP频道 1、获取并填充频道信息  2、获取并填充频道流
 */
public class IPChannelPresenter extends BaseChannelPresenter {

    /**
     * Gives sendPingback the context and page key it needs when no fragment is passed in.
     */
    private IPChannelFragment channelFragment;

    protected IPChannelPresenter(Context context, String channelId, IPChannelFragment baseChannelFragment) {
        super(context, channelId);
        channelFragment = baseChannelFragment;
    }

    @Override
    public void getData(String channelId, boolean isLoadMore) {
        // While a first-page load is still subscribed, further calls are ignored rather than
        // starting a second request.
        if(RxUtils.isNotDisposed(getChannelFeedDisposable)){
            return;
        }
        // Cancels any pending load-more so its result cannot arrive alongside this load.
        RxUtils.dispose(lodeMoreChannelFeedDisposable);
        initLoadMoreParams();
        // combineLatest emits only after both sources have emitted. Errors from the info source
        // are turned into an empty IPChannelBean by getChannelInfo, so that source alone never
        // reaches onError.
        Observable.combineLatest(
                getChannelInfo(channelId),
                getChannelFeed(channelId),
                (ipChannelBean, channelListData) -> {
                    List<BaseFeedDataBean> result = new ArrayList<>();
                    // The icon row is added only when icons exist, and their pinyin is filled so
                    // rseat names can be built later.
                    if(!CollectionUtils.isEmpty(ipChannelBean.kingKongElements)){
                        result.add(new BaseFeedDataBean(ipChannelBean, 40));
                        fillPinYin(ipChannelBean.kingKongElements);
                    }
                    addCircleList(result, ipChannelBean);
                    // Followed albums are shown only on a first-page load, never on load-more.
                    if(!isLoadMore && channelListData.followAlbums != null && channelListData.followAlbums.size() > 0){
                        List<FeedAlbumBean> talentlist = channelListData.followAlbums;
                        BaseFeedDataBean baseFeedDataBean = new BaseFeedDataBean(29);
                        baseFeedDataBean.setFeedAlbumBeanList(talentlist);
                        result.add(baseFeedDataBean);
                    }
                    if(channelListData.feeds != null && channelListData.feeds.size() > 0){
                        if(((IBaseChannelFragmentView)mAcgView).needRecommendAlbumTitle()){
                            result.add(new BaseFeedDataBean(35));
                        }
                        // Null feeds are skipped; on load-more each row is retyped to 33.
                        for(int i = 0; i < channelListData.feeds.size(); i++){
                            FeedModel feedModel = channelListData.feeds.get(i);
                            if(feedModel != null){
                                BaseFeedDataBean baseFeedDataBean = new BaseFeedDataBean(feedModel);
                                if(isLoadMore){
                                    baseFeedDataBean.setType(33);
                                }
                                result.add(baseFeedDataBean);
                            }
                        }
                    }
                    // Paging state is taken from this response before the list is returned, so the
                    // isEnd read in onNext reflects it.
                    setLoadMoreParams(channelListData);
                    return result;
                })
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<List<BaseFeedDataBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        ((IBaseChannelFragmentView)mAcgView).onGetDataFailed(e);
                        RxUtils.dispose(getChannelFeedDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the disposable arms the guard at the top of getData; onError and
                        // onComplete dispose it, which lets the next load in.
                        getChannelFeedDisposable = d;
                    }

                    @Override
                    public void onNext(List<BaseFeedDataBean> baseFeedDataBeans) {
                        ((IBaseChannelFragmentView)mAcgView).onGetDataSuccess(baseFeedDataBeans, isEnd);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getChannelFeedDisposable);
                        if(mAcgView != null)
                            ((IBaseChannelFragmentView)mAcgView).onGetDataComplete();
                    }
                });
    }

    @Override
    protected void pingback(BaseFeedDataBean baseFeedDataBean, PingbackManager2.PingbackBuilder builder) {
        // Stays "" when the builder has no params; pingbackItemClick then fails to parse it and
        // uses 0.
        String position = "";
        if(builder.getParams() != null){
            Map<String, String> pingbackMap = builder.getParams();
            String t = pingbackMap.get("t");
            // Builders of type "20" are not forwarded here.
            if(TextUtils.equals(t, "20")){
                return;
            }
            position = pingbackMap.get("position");
        }
        pingbackItemClick(baseFeedDataBean, position);
    }

    /**
     * 给综合、Item填充拼音
     */
    public void fillPinYin(List<?> list){
        // Entries that are neither combine nor circle beans are left unchanged.
        if(CollectionUtils.isEmpty(list)){
            return;
        }
        for(Object object : list){
            if(object instanceof IPChannelBean.IPCombineBean){
                IPChannelBean.IPCombineBean combineBean = (IPChannelBean.IPCombineBean)object;
                combineBean.pinYin = PinyinUtils.toPinyin(combineBean.ipChannelKingKongName);
            } else if(object instanceof IPChannelBean.IPCircleBean){
                IPChannelBean.IPCircleBean circleBean = (IPChannelBean.IPCircleBean)object;
                circleBean.pinYin = PinyinUtils.toPinyin(circleBean.circleName);
            }
        }
    }

    /**
     * 获取频道信息
     */
    protected Observable<IPChannelBean> getChannelInfo(String channelId) {
        // Adds the channel id to the common request params for the header request.
        Map params = getCommonRequestParam(mContext);
        params.put("channelId", String.valueOf(channelId));
        return AcgHttpUtil.callForData(communityServer.getIPChannelTopInfo(params))
            .onErrorReturnItem(new IPChannelBean());
    }

    public void addCircleList(List<BaseFeedDataBean> result, IPChannelBean ipChannelBean){
        if(CollectionUtils.isEmpty(ipChannelBean.circleList)){
            return;
        }
        // Exactly one circle gives cricleType 1 and a row of type 39. Two or more give cricleType
        // 2 and a row of type 38. An empty list adds nothing.
        if(ipChannelBean.circleList.size() == 1){
            ipChannelBean.cricleType = 1;
            result.add((new BaseFeedDataBean(ipChannelBean, 39)));
            fillPinYin(ipChannelBean.circleList);
        } else {
            ipChannelBean.cricleType = 2;
            result.add((new BaseFeedDataBean(ipChannelBean, 38)));
            fillPinYin(ipChannelBean.circleList);
        }
    }

    /**
     * 处理综合点击事件
     */
    public void handleIpIconClick(IPChannelFragment fragment, View view, IPChannelBean.IPCombineBean iconData, int position){
        // eventParam is required because its type picks the rseat name; without it neither the
        // router nor the pingback runs.
        if(iconData != null && iconData.clickEvent != null && iconData.clickEvent.eventParam != null){
            ActionManager.getInstance().execRouter(view.getContext(), iconData.clickEvent);
            String btnName = getIconBtnName(iconData.clickEvent.eventParam.type, iconData.pinYin);
            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance()
                .newBuilder();
            builder.setContext(fragment.getContext())
                    .setPageType("0")
                    .setBlock("bt_ip_icon")
                    .setPosition(position)
                    .setBlockType("0")
                    .setRPage(fragment.getRPage())
                    .setRSeat(btnName)
                    .send("20");
        }
    }

    /**
     * Types 1 to 4 map to fixed names, and any other type uses the pinyin. For example, type 2
     * gives "comic_btn", and type 9 with pinyin "abc" gives "abc_btn". A null pinyin becomes
     * "null_btn" through string concatenation.
     */
    public String getIconBtnName(int type, String pinYin){
        if(type == 1){
            return "animation_btn";
        } else if(type == 2){
            return "comic_btn";
        } else if(type == 3){
            return "novel_btn";
        } else if(type == 4){
            return "activity_btn";
        } else {
            return pinYin + "_btn";
        }
    }

    /**
     * 处理单圈点击
     */
    public void handleSingleClubClick(IPChannelFragment fragment, View view, IPChannelBean.IPCircleBean iconData){
        // Only one circle exists in this row, so the position is always 0.
        if(iconData != null && iconData.clickEvent != null){
            ActionManager.getInstance().execRouter(view.getContext(), iconData.clickEvent);
            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance()
                .newBuilder();
            builder.setContext(fragment.getContext())
                    .setPageType("0")
                    .setBlock("bt_ip_single_club")
                    .setBlockType("0")
                    .setRPage(fragment.getRPage())
                    .setPosition(0)
                    .setRSeat("club_btn")
                    .send("20");
        }
    }

    /**
     * 处理多圈点击
     */
    public void handleMultipleClubClick(IPChannelFragment fragment, View view, IPChannelBean.IPCircleBean iconData, int position){
        if(iconData != null && iconData.clickEvent != null){
            ActionManager.getInstance().execRouter(view.getContext(), iconData.clickEvent);
            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance()
                .newBuilder();
            builder.setContext(fragment.getContext())
                    .setPageType("0")
                    .setBlock("bt_ip_multiple_club")
                    .setBlockType("0")
                    .setRPage(fragment.getRPage())
                    .setPosition(position)
                    .setRSeat(iconData.pinYin + "_btn")
                    .send("20");
        }
    }

    public void pingbackItemClick(BaseFeedDataBean baseFeedDataBean, String position){
        if(baseFeedDataBean == null){
            return;
        }
        // A position that is null, empty or not numeric leaves realPosition at 0.
        int realPosition = 0;
        try {
            realPosition = Integer.parseInt(position);
        } catch (Exception e){
        }

        String feedId = null;
        if(baseFeedDataBean.getFeedModel() != null){
            feedId = baseFeedDataBean.getFeedModel().feedId + "";
        }
        // Position "2" is the circle header row. One circle sends a single-club pingback at
        // position 2, and several circles send one multiple-club pingback per circle, indexed 0,
        // 1, 2 and so on.
        if(TextUtils.equals(position, "2") && baseFeedDataBean.getIPChannelBean() != null){
            IPChannelBean ipChannelBean = baseFeedDataBean.getIPChannelBean();
            if(ipChannelBean == null || CollectionUtils.isEmpty(ipChannelBean.circleList)){
                return;
            }
            if(ipChannelBean.circleList.size() == 1){
                sendClickPingback2("bt_ip_single_club", "club_btn", realPosition, null);
            } else {
                for(int i = 0; i<ipChannelBean.circleList.size(); i++){
                    sendClickPingback2("bt_ip_multiple_club", ipChannelBean.circleList.get(i).pinYin + "_btn", i, null);
                }
            }
            return;
        } else if(TextUtils.equals(position, "1") && baseFeedDataBean.getIPChannelBean() != null){
            IPChannelBean ipChannelBean = baseFeedDataBean.getIPChannelBean();
            if(ipChannelBean == null || CollectionUtils.isEmpty(ipChannelBean.kingKongElements)){
                return;
            }
            // Sends one icon pingback per icon, indexed from 0. The whole method returns at the
            // first icon without a click event param, so icons after it get no pingback.
            for(int i = 0; i < ipChannelBean.kingKongElements.size(); i++){
                IPChannelBean.IPCombineBean combineBean = ipChannelBean.kingKongElements.get(i);
                if(combineBean.clickEvent == null || combineBean.clickEvent.eventParam == null){
                    return;
                }
                String iconBtnName = getIconBtnName(combineBean.clickEvent.eventParam.type, combineBean.pinYin);
                sendClickPingback2("bt_ip_icon", iconBtnName, i, null);
            }
            return;
        }
        //item点击 带偏移量
        realPosition = realPosition - 2;
        sendPingback("bt_ip_feed", "0", Math.max(realPosition, 0), "36", feedId);
    }

    public void sendClickPingback2(String block, String rseat, int position, String actionType){
        // Sends a null actionType, so sendPingback sends these as type "21" with no feed id.
        sendPingback(block, rseat, position, actionType, null);
    }

    public void sendPingback(String block, String rseat, int position, String actionType, String feedId){
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance()
            .newBuilder();
        builder.setContext(channelFragment.getContext())
                .setPageType("0")
                .setBlock(block)
                .setBlockType("0")
                .setRPage(channelFragment.getRPage())
                .setRSeat(rseat)
                .setPosition(position)
                .applyDefaults();
        // The feed id is set only when non-empty, so null and "" are both left out.
        if(!TextUtils.isEmpty(feedId)){
            builder.setFeedId(feedId);
        }
        // An empty or null action type falls back to "21"; otherwise the given type, such as "36",
        // is sent.
        if(TextUtils.isEmpty(actionType)){
            builder.send("21");
        } else {
            builder.send(actionType);
        }
    }

    /**
     * Sends a "20" click on block "bt_ip_feed" at position 0. r_seat carries the fragment's code
     * for the part of the card that was tapped: "0" content, "1" guide, "2" the other actions.
     */
    public void pingbackFeedClick(IPChannelFragment fragment, String r_seat, String feedId){
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(fragment.getContext())
            .setPageType("0")
            .setBlock("bt_ip_feed")
            .setBlockType("0")
            .setRPage(fragment.getRPage())
            .setPosition(0)
            .setRSeat(r_seat);
        if(!TextUtils.isEmpty(feedId)){
            builder.setFeedId(feedId);
        }
        builder.send("20");
    }

}
