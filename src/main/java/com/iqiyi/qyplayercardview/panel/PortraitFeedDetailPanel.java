/*
 * Drives the portrait feed-detail panel: it routes clicks on its views to a FeedController, sends
 * pingbacks, opens a comment publishing view supplied by the paoPao module and tracks scrolling of
 * the feed list. A published comment comes back as JSON in FeedCommentCallback, is merged into
 * commentModel together with the current album, tv, category, feed and wall ids, and is handed to
 * FeedController.onCommentLoaded. The publishing view is built once, kept in publishView inside
 * publishViewAnchor and reused, until HidePanelCallback clears both so the next showCommentInput
 * builds it again. RecyclerViewScrollListener keeps the back-to-floor button in step with
 * floorPosition and floorPending, and reports when the comment header scrolls into view.
 */
package com.iqiyi.qyplayercardview.panel;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.SubscribeCallback;
import com.iqiyi.qyplayercardview.feed.controller.FeedController;
import com.iqiyi.qyplayercardview.feed.model.bean.FeedCommentModel;
import com.iqiyi.qyplayercardview.feed.model.bean.FloorInfo;
import com.iqiyi.qyplayercardview.listener.FeedScrollListener;
import com.iqiyi.qyplayercardview.receiver.SubscribeBroadcastReceiver;
import com.iqiyi.qyplayercardview.statistics.StatisticsReporter;
import com.iqiyi.qyplayercardview.util.CardUtils;
import com.iqiyi.qyplayercardview.util.UserUtils;
import com.iqiyi.qyplayercardview.view.PortraitRecyclerViewAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;

import java.util.HashMap;

import org.teldetix.video.constants.PlayerConstants;
import org.teldetix.video.data.helper.PlayerDataHelper;
import org.teldetix.video.mode.PlayerModeContext;
import org.teldetix.video.player.CurrentVideoPlayStats;
import org.teldetix.video.utils.PlayerResourcesTool;
import org.teldetix.video.statistic.AbstractPingbackAdapter;
import org.teldetix.video.statistic.PingbackAdapterProvider;
import org.teldetix.video.statistic.PingbackSender;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.basecore.utils.ResourcesTool;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;

/**
 * onClick dispatches on the view id, onLoadMore answers the adapter's load-more request, and the
 * remaining overrides hook into the panel lifecycle of BasePanel, from which mActivity and
 * hashCode are inherited.
 */
public class PortraitFeedDetailPanel extends BasePanel implements View.OnClickListener, SubscribeCallback, PortraitRecyclerViewAdapter.LoadMoreListener {
    private static final String TAG = "PortraitFeedDetailPanel";

    protected PortraitFeedDetailPanel() {
        super(null, 0);
    }

    private RelativeLayout detailPanelView;
    private ImageView agreeImage;
    private ICommunication<PaoPaoExBean> paoPaoModule;
    private SubscribeBroadcastReceiver subscribeReceiver;
    private InnerPanel innerPanel;
    private PortraitRecyclerViewAdapter adapter;
    // 加载更多controller
    private FeedScrollListener scrollListener;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerView;
    private TextView backFloorButton;
    /**
     * A negative value means there is no floor to return to, and both updateFloorButton and the
     * backfloor click do nothing in that case.
     */
    private int floorPosition;
    /**
     * While true, every onScrolled call rechecks the back-to-floor button; updateFloorButton
     * clears it once the floor row is on screen.
     */
    private boolean floorPending;

    /**
     * Holds the feed and wall ids as query parameters, read by getFeedId and getWallId, and is the
     * URL passed to requestFeed on retry.
     */
    private String pageUrl;
    private FeedController feedController;
    //for publish paopao
    private RelativeLayout publishViewAnchor;
    private ViewGroup publishView;
    /**
     * Set to null before a fresh top-level comment so that FeedCommentCallback creates a new
     * model; a kept instance is reused and updated in place.
     */
    private FeedCommentModel commentModel;
    /**
     * A value of 9 makes dismiss hide the recycler view.
     */
    private int sourceType;

    private void sendCommentClickPingback(String s) {

        // The category id is turned into a string by concatenation; rpage is fixed to "feeddetail"
        // for every comment click.
        sendClickPingback(PlayerDataHelper.getInstance(hashCode).getAlbumId(), PlayerDataHelper.getInstance(hashCode).getTvId(), PlayerDataHelper.getInstance(hashCode).getCategoryId() + "", s, "feeddetail");
    }


    /**
     * Parameters run albumid, tvid, ctype, rseat, rpage, while sendDetailShowPingback takes tvId
     * before albumId, so check the order when calling either one.
     */
    public void sendClickPingback(String albumid, String tvid, String ctype, String rseat, String rpage) {
        HashMap<String, String> pingbackParamsMap = new HashMap();
        pingbackParamsMap.put("t", "20"); //点击信息
        pingbackParamsMap.put("block", "detail_paopao");
        pingbackParamsMap.put("rpage", rpage);
        pingbackParamsMap.put("rseat", rseat);
        pingbackParamsMap.put("c1", ctype);
        pingbackParamsMap.put("qpid", tvid);
        pingbackParamsMap.put("aid", albumid);
        pingbackParamsMap.put("p2", "8500");

        PingbackAdapterProvider.getAdapter().send(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, pingbackParamsMap);

    }


    @Override
    public void onClick(View view) {
        // Each branch is chosen by the clicked view's id, and ids that match no branch are
        // ignored.
        int id = view.getId();
        if (id == R.id.feed_detail_close) {
            PingbackSender.sendCloseClickPingback(hashCode);
            if (feedController != null) {
                feedController.hidePanel();
            }
        } else if (id == R.id.comment_bar_content) {
            // A logged-out user is sent to the login activity and no input is shown; the flag
            // passed along is true only when the album's ctype is 3.
            if (!PlayerPassportUtils.isLogin()) {
                //open the login activity, confirm after login.
                PlayerAlbumInfo albumInfo = PlayerDataHelper.getInstance(hashCode).getAlbumInfo();
                boolean isThreeSection = albumInfo != null && 3 == albumInfo.getCtype();
                PlayerPassportUtils.toLoginActivity(mActivity, PlayerConstants.PAGE_FROM, "publish_paopao", "publish_click", isThreeSection);
            } else if (!requestLoginIfNeeded()) {

                sendCommentClickPingback("comment_input_click");

                // The reply target is cleared and the model dropped, so the input opens as a
                // top-level comment and showCommentInput puts replyId -1 into the bundle.
                if (commentModel != null) {
                    commentModel.setReplyId("");
                }
                commentModel = null;
                //wake up the comment modules here
                showCommentInput("", "");
            }
        } else if (id == R.id.feed_comments) {
            Card cd = getFirstCard();
            if (cd != null) {
                EventData evd = new EventData(null, cd.feedData);
                if (feedController != null) {
                    feedController.onCommentClick(evd);
                }

                // The input is opened directly only when the adapter finds no comment header (a
                // negative position); with a null adapter nothing opens.
                if (adapter != null && adapter.findCommentHeaderPosition() < 0) {
                    if (commentModel != null) {
                        commentModel.setReplyId("");
                    }
                    commentModel = null;
                    //wake up the comment modules here
                    showCommentInput("", "");
                }
            }


        } else if (id == R.id.feed_likes_totalCnt || id == R.id.feed_detail_agree_img) {
            Card cd = getFirstCard();
            if (cd != null) {
                EventData evd = new EventData(null, cd.feedData);
                if (feedController != null) {
                    // agreeImage is stored on the clicked view under feed_agree_animation_tag, so
                    // onAgreeClick can reach the image through the view it receives.
                    view.setTag(R.id.feed_agree_animation_tag ,agreeImage);
                    feedController.onAgreeClick(view, evd);
                }
            }

        } else if (id == R.id.intocircle) {
            Card cd = getFirstCard();
            if (cd != null) {
                EventData evd = new EventData(null, cd.feedData);
                if (feedController != null) {
                    feedController.onEnterCircleClick(evd);
                }
            }

        } else if (id == R.id.backfloor) {
            StatisticsReporter.report("505201_91");
            if (floorPosition >= 0) {
                // An offset of 0 puts the floor row at the top of the visible list.
                mLinearLayoutManager.scrollToPositionWithOffset(floorPosition, 0);
            }

        } else if (id == R.id.paopao_no_network_include_detailpanel) {
            if (feedController != null) {
                // The panel is shown again before the feed is requested with true; onNetworkRetry
                // requests the same URL with false.
                setPanelVisible(true);
                feedController.requestFeed(pageUrl, true);
            }
        }
    }

    /**
     * Returns the value between "feedId=" and the next "&" in pageUrl. Example: for
     * "a?feedId=123&x=1" feedStart is 2 and feedEnd is 12, so substring(9, 12) gives "123", where
     * 7 is the length of "feedId=". It returns "" when the key is absent or when no "&" follows
     * it.
     */
    private String getFeedId() {
        String feedId = "";
        if (TextUtils.isEmpty(pageUrl)) {
            return feedId;
        }

        int feedStart = pageUrl.indexOf("feedId=");
        int feedEnd = pageUrl.indexOf("&", feedStart);
        if (feedEnd >= feedStart && feedEnd > -1 && feedStart > -1) {
            return pageUrl.substring(feedStart + 7, feedEnd);
        }

        return "";
    }

    /**
     * Works like getFeedId with "wallId=", which is also 7 characters long. For "?wallId=55&k=v"
     * it returns "55", and it returns "" when the value is the last parameter.
     */
    private String getWallId() {
        String wallId = "";
        if (TextUtils.isEmpty(pageUrl)) {
            return wallId;
        }

        int wallStart = pageUrl.indexOf("wallId=");
        int wallEnd = pageUrl.indexOf("&", wallStart);
        if (wallEnd >= wallStart && wallEnd > -1 && wallStart > -1) {
            return pageUrl.substring(wallStart + 7, wallEnd);
        }

        return "";
    }

    @Override
    //显示之后
    protected void onPanelShown(boolean isHalf) {
        sendShowPingback();
    }

    private void sendShowPingback() {
        String albumId = PlayerDataHelper.getInstance(hashCode).getAlbumId();
        String tvId = PlayerDataHelper.getInstance(hashCode).getTvId();
        String categoryid = PlayerDataHelper.getInstance(hashCode).getCategoryId() + "";

        // The show pingback is sent only while the current tab is 0.
        if (CardUtils.getCurrentTab() == 0) {
            sendDetailShowPingback(tvId, albumId, categoryid, PlayerConstants.PAGE_FROM);

        }

    }

    public void sendDetailShowPingback(String tvId, String albumId, String category, String rpage) {
        HashMap<String, String> pingbackParamsMap = new HashMap();
        pingbackParamsMap.put("t", "21"); //显示信息
        pingbackParamsMap.put("rpage", rpage);
        pingbackParamsMap.put("block", "detail_paopao");
        pingbackParamsMap.put("qpid", tvId);
        pingbackParamsMap.put("aid", albumId);
        pingbackParamsMap.put("c1", category);
        pingbackParamsMap.put("p2", "8500");

        PingbackAdapterProvider.getAdapter().send(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, pingbackParamsMap);

    }

    public void setPanelVisible(boolean visible) {
        // GONE also releases the panel's layout space; detailPanelView must already be set when
        // this is called.
        detailPanelView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns -1 without an adapter, and the scroll listener treats -1 as "no comment section".
     */
    private int getAdapterPosition() {
        if (adapter != null) {
            return adapter.findCommentHeaderPosition();
        }
        return -1;
    }

    public void unregisterReceiver() {
        if (subscribeReceiver != null) {
            // Android throws IllegalArgumentException for a receiver that is not registered; the
            // catch lets dismiss continue in that case.
            try {
                PlayerModeContext.context.unregisterReceiver(subscribeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected View createContentView() {

        // Inflated without a parent, so root layout params from the XML are not applied here.
        return LayoutInflater.from(mActivity)
                .inflate(R.layout.player_portrait_feed_detail, null);
    }

    @Override
    public void dismiss() {
        // scrollListener and innerPanel are set to null once released, so a repeated dismiss skips
        // them; feedController is kept but reset and released each time.
        if (scrollListener != null) {
            scrollListener.release();
            scrollListener = null;
        }

        if (feedController != null) {
            feedController.resetState();
            feedController.releaseResources();
        }
        unregisterReceiver();
        if (innerPanel != null) {
            innerPanel.dismiss();
            innerPanel.release();
            innerPanel = null;
        }
        // super.dismiss runs only after every helper has been torn down.
        if (sourceType == 9) {
            mRecyclerView.setVisibility(View.GONE);
        }
        super.dismiss();

    }


    /**
     * Returns the card of the first list entry, or null when there is no adapter, the list is
     * empty or the first holder is null. The entry is cast to CardModelHolder, so the list must
     * hold only that type.
     */
    public Card getFirstCard() {
        Card cd = null;
        if (adapter != null && !StringUtils.isEmpty(adapter.getCardList())) {
            CardModelHolder cardMode = (CardModelHolder) adapter.getCardList().get(0);
            cd = (cardMode == null) ? null : cardMode.mCard;
        }

        return cd;

    }

    /**
     * Takes the hash code as an argument so the scroll listener can pass its panel's hashCode.
     */
    public String getAlbumId(int hashCode) {
        return PlayerDataHelper.getInstance(hashCode).getAlbumId();
    }

    public String getTvId(int hashCode) {
        return PlayerDataHelper.getInstance(hashCode).getTvId();
    }

    //////////////////for publish paopao
    public class FeedCommentCallback extends Callback<String> {

        @Override
        public void onSuccess(String result) {
            if (!TextUtils.isEmpty(result)) {
                // A model kept from earlier is updated in place, and a new one is created only
                // when none exists.
                if (commentModel == null) {
                    commentModel = new FeedCommentModel();
                }
                FloorInfo floorInfo = new FloorInfo();
                String content = "";
                try {
                    JSONObject json = new JSONObject(result);
                    content = json.optString("content", "");
                    JSONObject object = json.optJSONObject("mediaEntity");
                    if (object != null) {
                        String mediaUrl = object.optString("mediaUrl", "");
                        if (!TextUtils.isEmpty(mediaUrl)) {
                            commentModel.setMediaUrl(mediaUrl);
                        }
                        // Picture dimensions and category are read as ints with 0 as default and
                        // stored as strings, so a missing picWidth becomes "0".
                        commentModel.setPicHeight(object.optInt("picHeight", 0) + "");
                        commentModel.setPicWidth(object.optInt("picWidth", 0) + "");
                        commentModel.setPicCategory(object.optInt("picCategory", 0) + "");
                    }

                    // contentid defaults to 0 and floor to 1. If the JSON fails to parse, content
                    // stays "" and floorInfo carries no values from the result.
                    floorInfo.setId(json.optLong("contentid", 0));
                    floorInfo.setFloor(json.optLong("floor", 1));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                long feedId = StringUtils.toLong(getFeedId(), 0);
                // The wall id here comes only from the play position and falls back to 0, whereas
                // showCommentInput also falls back to the wallId in pageUrl.
                long wallId = StringUtils.toLong(CurrentVideoPlayStats.getInstance(hashCode).getPosition(), 0);
                DebugLog.d(TAG, "feedId = ", feedId, " ; wallId = ", wallId);
                commentModel.setAlbumid(getAlbumId(hashCode));
                commentModel.setTvid(getTvId(hashCode));
                commentModel.setCategoryId(PlayerDataHelper.getInstance(hashCode).getCategoryId());
                commentModel.setCommentEnabled(true);
                commentModel.setFeedId(feedId);
                commentModel.setWallId(wallId);
                commentModel.setUserId(UserUtils.getUserId());

                // Content is overwritten only when non-empty, so a reused model keeps its earlier
                // content.
                if (!TextUtils.isEmpty(content)) {
                    commentModel.setContent(content);
                }
                if (feedController != null) {
                    // Called even when parsing failed, as long as the result string was non-empty.
                    feedController.onCommentLoaded(commentModel, floorInfo);
                }
                //parse data to be the inner comment
            }
        }

        @Override
        public void onFail(Object o) {

            ToastUtils.makeText(mActivity.getApplicationContext(), R.string.dialog_play_error, Toast.LENGTH_SHORT);

        }
    }

    /**
     * Registered with the module through the second bean built in showCommentInput. A result whose
     * showPanel is false or missing hides the keyboard, empties and hides the anchor, and drops
     * both references, so the next showCommentInput creates and registers a new publishing view.
     */
    public class HidePanelCallback extends Callback<String> {

        @Override
        public void onSuccess(String result) {
            // An empty result or one that fails to parse leaves the publishing view as it is.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean showPanel = json.optBoolean("showPanel", false);

                    if (!showPanel) {
                        hideKeyboard();
                        if (publishViewAnchor != null) {
                            publishViewAnchor.removeAllViews();
                            publishViewAnchor.setVisibility(View.GONE);

                        }

                        publishView = null;
                        publishViewAnchor = null;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFail(Object o) {
        }
    }

    //////////////////////for publish paopao over

    public void showCommentInput(String replyId, String replyUserName) {
        if (!NetWorkTypeUtils.isNetAvailable(mActivity)) {
            ToastUtils.defaultToast(mActivity, R.string.paopao_no_network);
        } else {
            if (paoPaoModule == null) {
                paoPaoModule = ModuleManager.getInstance().getPaoPaoModule();
            }

            if (publishViewAnchor == null) {
                // The anchor is looked up by resource name in the activity and may be null; every
                // later use checks it first.
                publishViewAnchor = (RelativeLayout) mActivity.findViewById(ResourcesTool.getResourceIdForID("portrait_paopao_publish_view_anchor"));
            }

            PaoPaoExBean paoPaoExBean = new PaoPaoExBean(2023);
            paoPaoExBean.obj1 = new FeedCommentCallback();
            Bundle bundle = new Bundle();
            // tabHeight is added only when the reflection view is found.
            View reflectionView = mActivity.findViewById(ResourcesTool.getResourceIdForID("portrait_reflaction"));
            if (reflectionView != null) {
                bundle.putInt("tabHeight", reflectionView.getHeight());
            }

            bundle.putLong("albumId", StringUtils.toLong(getAlbumId(hashCode), 0));
            bundle.putLong("tvId", StringUtils.toLong(getTvId(hashCode), 0));
            bundle.putLong("categoryId", StringUtils.toLong(PlayerDataHelper.getInstance(hashCode).getCategoryId(), 0));
            // The play position is used as wallId when it parses to more than 0; otherwise the
            // pageUrl value is used if present, and otherwise no wallId key is added. Example:
            // position "0" with pageUrl "...wallId=55&..." gives 55.
            if (StringUtils.toLong(CurrentVideoPlayStats.getInstance(hashCode).getPosition(), 0) > 0)
                bundle.putLong("wallId", StringUtils.toLong(CurrentVideoPlayStats.getInstance(hashCode).getPosition(), 0));
            else if (!TextUtils.isEmpty(getWallId())) {
                bundle.putLong("wallId", StringUtils.toLong(getWallId(), 0));
            }

            bundle.putLong("feedId", StringUtils.toLong(getFeedId(), 0));
            bundle.putInt("playerScreenHight", ScreenTool.getWidth(PlayerModeContext.context));
            bundle.putString("fromModule", "playerVideo");
            Card cd = getFirstCard();
            // Counts come from feedData.other as strings parsed with 0 as default; isAgreed is
            // true only when "agree" equals "1".
            if (cd != null && cd.feedData != null && cd.feedData.other != null) {
                _B feedData = cd.feedData;
                int agreeCnt = StringUtils.toInt(feedData.other.get("agreeCount"), 0);
                int invisibleCommentCount = StringUtils.toInt(feedData.other.get("commentCount"), 0);
                boolean clicked = "1".equals(feedData.other.get("agree"));
                bundle.putInt("agreeCount", agreeCnt);
                bundle.putInt("commentCount", invisibleCommentCount);
                bundle.putBoolean("isAgreed", clicked);
            }
            bundle.putBoolean("canInput", true);
            bundle.putBoolean("canFakeWrite", true);
            bundle.putBoolean("isPaoPaoWall", true);
            // A non-numeric replyId becomes -1, the same value used when no reply target is given.
            if (!TextUtils.isEmpty(replyId)) {
                bundle.putLong("replyId", StringUtils.toLong(replyId, -1L));
                bundle.putString("hintContent", replyUserName);
            } else {
                bundle.putLong("replyId", -1);
                bundle.putString("hintContent", "");
            }
            // On the reuse path the module result is ignored, and only the anchor is shown and the
            // input focused.
            if (publishView != null) {
                bundle.putBoolean("needCreateView", false);
                paoPaoExBean.mExtras = bundle;
                paoPaoExBean.mContext = mActivity;
                paoPaoModule.getDataFromModule(paoPaoExBean);
                if (publishViewAnchor != null) {
                    publishViewAnchor.setVisibility(View.VISIBLE);
                    focusCommentInput(publishViewAnchor);
                }
            } else {
                bundle.putBoolean("needCreateView", true);
                paoPaoExBean.mExtras = bundle;
                paoPaoExBean.mContext = mActivity;
                // The module's result is cast to ViewGroup and kept, so later calls take the reuse
                // branch.
                publishView = (ViewGroup) paoPaoModule.getDataFromModule(paoPaoExBean);
                if (publishViewAnchor != null && publishView != null) {

                    // Android throws IllegalStateException when adding a child that already has a
                    // parent, so the view is detached from any previous parent first.
                    if (publishView.getParent() != null) {
                        ((ViewGroup) publishView.getParent()).removeView(publishView);
                    }

                    publishViewAnchor.addView(publishView);
                    publishViewAnchor.setVisibility(View.VISIBLE);

                    focusCommentInput(publishViewAnchor);
                }

                ///create the notify
                PaoPaoExBean notifyBean = new PaoPaoExBean(2025);
                // Sent only when the view is created, so one HidePanelCallback is registered for
                // each created publishing view.
                HidePanelCallback hideCallback = new HidePanelCallback();
                Bundle notifyExtras = new Bundle();
                notifyExtras.putString("fromModule", "playerVideo");
                notifyBean.obj1 = hideCallback;
                notifyBean.mExtras = notifyExtras;
                paoPaoModule.getDataFromModule(notifyBean);
            }
        }
    }

    @Override
    public void onNetworkRetry() {
        if (feedController != null) {
            feedController.requestFeed(pageUrl, false);
        }
    }


    //feed comments load more
    @Override
    public void onLoadMore() {
        // Logs only in debug builds; loading is delegated to the controller and skipped without
        // one.
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "begin to load more feed comments.");
        }
        if (feedController != null) {
            feedController.loadMoreComments();
        }
    }


    /**
     * The visible range is inclusive. Example: floorPosition 12 with rows 5 to 10 visible shows
     * the button and reports; after a scroll to rows 8 to 14 it hides the button and clears
     * floorPending, so onScrolled stops checking.
     */
    private void updateFloorButton(int startOffset, int endOffset) {
        if (floorPosition >= 0) {
            if (floorPosition >= startOffset && floorPosition <= endOffset) {
                //hide it
                backFloorButton.setVisibility(View.INVISIBLE);
                floorPending = false;
            } else {
                backFloorButton.setVisibility(View.VISIBLE);
                // Reported on each check while the floor is off screen and still pending, so it
                // can fire many times during one scroll.
                StatisticsReporter.report("505201_90");
            }
        }
    }


    /**
     * Reads all state through its panel field rather than the enclosing instance, so panel must be
     * assigned before the listener receives any scroll event.
     */
    public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

        PortraitFeedDetailPanel panel;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (panel.scrollListener != null) {
                panel.scrollListener.onScrollStateChanged(recyclerView, newState);
            }

            //滚动到评论区时发送pingback
            int lastItem = panel.mLinearLayoutManager.findLastVisibleItemPosition();
            int adapterPostion = panel.getAdapterPosition();
            String albumId = panel.getAlbumId(panel.hashCode);
            String tvId = panel.getTvId(panel.hashCode);
            String ctype = PlayerDataHelper.getInstance(panel.hashCode).getCategoryId() + "";
            if (adapterPostion != -1 && lastItem >= adapterPostion && CardUtils.getCurrentTab() == 0) {
                PingbackSender.sendCommentShowPingback(albumId, tvId, "" + ctype, PlayerConstants.PAGE_FROM);
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // The first and last visible positions, not dx and dy, are what get passed on to
            // scrollListener.onScrolled.
            int startOffset = panel.mLinearLayoutManager.findFirstVisibleItemPosition();
            int endOffset = panel.mLinearLayoutManager.findLastVisibleItemPosition();

            if (panel.floorPending) {
                panel.updateFloorButton(startOffset, endOffset);
            }
            if (panel.scrollListener != null) {
                panel.scrollListener.onScrolled(recyclerView, startOffset, endOffset);
            }

        }
    }

    ////功能函数
    private void hideKeyboard() {
        if (mActivity != null) {
            // The decor view's window token is used, so the keyboard is hidden whichever view
            // holds focus.
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * The nested views pp_comment_content, circle_feed_detail_btm and comment_bar_content must all
     * exist under the given view, or the lookups fail with a NullPointerException.
     */
    private void focusCommentInput(View view) {
        View commentContent = view.findViewById(PlayerResourcesTool.getResourceIdForID("pp_comment_content"));
        commentContent.onWindowFocusChanged(true);

        View bottomBar = commentContent.findViewById(PlayerResourcesTool.getResourceIdForID("circle_feed_detail_btm"));
        EditText contentEdit = (EditText) bottomBar.findViewById(PlayerResourcesTool.getResourceIdForID("comment_bar_content"));
        contentEdit.requestFocus();

        // The soft keyboard is toggled 200 ms after focus is requested, and mActivity is checked
        // again inside the delayed run.
        contentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }, 200);
    }

    /**
     * Static, so it works without a panel instance. The module result is cast to int, and any
     * value other than 1 sends the second passport bean and returns true; 1 returns false.
     */
    public static boolean requestLoginIfNeeded() {
        ModuleManager service = ModuleManager.getInstance();
        ICommunication passport = service.getPassportModule();
        int logined = (int) passport.getDataFromModule(PassportExBean.obtain(124));

        if (logined != 1) {
            // not logined
            passport.sendDataToModule(PassportExBean.obtain(222));
            return true;
        }
        return false;
    }
}
