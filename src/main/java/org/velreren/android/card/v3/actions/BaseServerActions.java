/*
 * Handles card click actions. Each nested static class is registered through @ActionConfig under
 * one or more action ids and overrides doAction, and sometimes doPingback, of AbstractAction. A
 * handler gets the clicked view, its holder, the adapter and EventData carrying the Event and the
 * clicked Block or Element. It reads event.data, calls subscribe, collection, intent, pop-up or
 * video helpers, then updates models, notifies the adapter or posts bus messages. Event.processing
 * drops repeated clicks while a request is pending, and the tag maps on CardV3ActionContext carry
 * a selection from one action to another action's pingback. The private static helpers at the top
 * are shared by several handlers: signed wallet parameters, login before a jump, row removal with
 * video resumption, card folding and delayed like requests.
 */
package org.velreren.android.card.v3.actions;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.vertical.api.responsev2.VideoData;
import com.velreren.vertical.play.VerticalPlayerActivity;
import com.velreren.vertical.utils.VideoUtils;
import com.video.qiyi.sdk.v2.player.QYPLayerSimpleManager;
import com.video.qiyi.sdk.v2.player.QYVideoPlayerSimple;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.android.card.v3.CardPopUpUtils;
import org.velreren.android.card.v3.CardV3ActionContext;
import org.velreren.android.card.v3.CardV3BaseIntentUtls;
import org.velreren.android.card.v3.CardV3BasePluginUtils;
import org.velreren.android.card.v3.CardV3BaseSubscribeUtils;
import org.velreren.android.card.v3.CardV3ClickAssistUtils;
import org.velreren.android.card.v3.CardV3CollectionUtils;
import org.velreren.android.card.v3.CardV3ScoreUtils;
import org.velreren.android.card.v3.FeedDetailJumpHelper;
import org.velreren.android.card.v3.PingbackSource;
import org.velreren.android.card.v3.PingbackSourceBuilder;
import org.velreren.android.card.v3.paopao.CardV3PaoPaoCircleUtils;
import org.velreren.android.card.v3.paopao.CardV3PaopaoApi;
import org.velreren.android.card.v3.paopao.FeedLikesTask;
import org.velreren.android.card.v3.paopao.PaopaoFeedAgreeTask;
import org.velreren.android.card.v3.paopao.PaopaoFeedUtils;
import org.velreren.android.card.video.CardShareEventUitls;
import org.velreren.android.card.video.CardVideoManipulateUtils;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.annotation.card.v3.ActionConfig;
import org.velreren.annotation.card.v3.ActionPingbackRule;
import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.cache.ICacheEntity;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardToastUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScrollTansfromUtils;
import org.teldetix.video.feedprecache.PreloadManager;
import org.teldetix.video.feedprecache.PreloadVideoData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.impl.CardVideoPauseIntercepter;
import org.velreren.basecard.common.video.player.impl.CardVideoPlayer;
import org.velreren.basecard.common.video.utils.VideoRatePolicyUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.CinemaConstants;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.FeedDislikeResponse;
import org.velreren.basecard.v3.data.MovieScoreResponse;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.ITEM;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.eventbus.HorizontalScrollRowModelMessageEvent;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.ICardWindow;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.video.CardMaskWindow;
import org.velreren.basecard.v3.video.animator.ShortVideoItemAnimator;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.GalleryRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.CardLottieAnimationView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecore.algorithm.MD5Algorithm;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ApkUtil;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.QYTips;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.card.page.utils.FollowVideoUtils;
import org.velreren.card.page.utils.FollowedUtils;
import org.velreren.card.page.utils.ViewClickUtils;
import org.velreren.card.v3.block.blockmodel.Block129Model;
import org.velreren.card.v3.block.blockmodel.Block140Model;
import org.velreren.card.v3.block.blockmodel.Block155Model;
import org.velreren.card.v3.block.blockmodel.Block204Model;
import org.velreren.card.v3.block.blockmodel.Block210Model;
import org.velreren.card.v3.block.blockmodel.Block211Model;
import org.velreren.card.v3.block.blockmodel.Block219Model;
import org.velreren.card.v3.block.blockmodel.Block220Model;
import org.velreren.card.v3.block.blockmodel.Block229Model;
import org.velreren.card.v3.block.blockmodel.Block247Model;
import org.velreren.card.v3.block.blockmodel.Block288Model;
import org.velreren.card.v3.block.blockmodel.Block316Model;
import org.velreren.card.v3.block.blockmodel.Block36Model;
import org.velreren.card.v3.block.blockmodel.Block69Model;
import org.velreren.card.v3.eventBus.Block13MessageEvent;
import org.velreren.card.v3.eventBus.Block165MessageEvent;
import org.velreren.card.v3.eventBus.Block204MessageEvent;
import org.velreren.card.v3.eventBus.Block83MessageEvent;
import org.velreren.card.v3.eventBus.PageTabsRowModelMessageEvent;
import org.velreren.card.v3.pop.AgeSelectorDialog;
import org.velreren.card.v3.pop.CardPopWindowBuilder;
import org.velreren.card.v3.pop.CartoonUPOrderPopDialog;
import org.velreren.card.widget.LinkageButtonView;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.card.R;
import org.velreren.video.module.collection.exbean.QidanInfor;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * The outer class holds only the two jump-type constants as fields; everything else is static. A
 * private helper is called from several actions, so changing one changes every action that uses
 * it.
 */
public class BaseServerActions {

    /**
     * jumpType value that makes affirmLoginStatusBeforeJump and LoginInCallback open a plugin
     * through gotoPluginByRegister with the given plugin name and parameter; Action311 passes it
     * for wallet cards that need a forced login.
     */
    public static final int JUMP_BY_RIGISTER_IN_WALLET = 1;
    /**
     * jumpType value that makes the same two places open the given url in an inside web view;
     * Action303 passes it for wallet cards, with null adapter, event data and plugin fields
     * because only the url is used on this path.
     */
    public static final int JUMP_TO_H5_IN_WALLET = 2;

    /**
     * Builds the POST parameters for the wallet red-dot request sent by Action303 and Action311. A
     * LinkedHashMap keeps insertion order, and the callers copy entries into the request builder
     * in that order. The sign entry is put last, so when getSignValue runs the map holds the six
     * other entries and the signature never covers itself.
     */
    private static Map<String, String> buildGetWalletParams(Context context, String touchPointValue) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", getUserId());
        params.put("deviceId", QyContext.getQiyiId(context));
        params.put("platform", "gphone");
        params.put("clientVersion", QyContext.getClientVersion(context));
        // An empty cookie is replaced by a fixed placeholder before it is both sent and signed.
        // getSignValue returns null for an empty cookie, so the placeholder lets logged-out users
        // still get a signature.
        String authCookie = getAuthCookie();
        if (StringUtils.isEmpty(authCookie)) {
            authCookie = "unknown";
        }
        params.put("authcookie", authCookie);
        params.put("touchPointValue", touchPointValue);
        params.put("sign", getSignValue(params, authCookie));
        return params;
    }

    /**
     * Asks the passport module for the user id with request code 103 and casts the reply to
     * String. A null or empty reply becomes an empty string, which getSignValue then leaves out of
     * the signed text.
     */
    private static String getUserId() {
        String userId = (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(103));
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    /**
     * Same pattern as getUserId with request code 102. Callers get an empty string instead of null
     * when there is no cookie, so buildGetWalletParams can test it with StringUtils.isEmpty.
     */
    public static String getAuthCookie() {
        String authCookie = (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(102));
        return TextUtils.isEmpty(authCookie) ? "" : authCookie;
    }

    /**
     * 参数按key排序后拼接, 末尾追加authCookie, 取MD5作为签名
     */
    private static String getSignValue(Map<String, String> params, String authCookie) {
        // The signed text is every non-empty entry written as key=value, joined by "&" in sorted
        // key order, with the cookie appended right after the last value. Example: {uid=5,
        // platform=gphone} with cookie "c" gives "platform=gphone&uid=5c", which is then hashed. A
        // null map, an empty cookie or an MD5 failure each return null.
        String sign;
        if (params != null && !TextUtils.isEmpty(authCookie)) {
            Set<String> keySet = params.keySet();
            String[] keys = new String[keySet.size()];
            keySet.toArray(keys);
            // Arrays.sort on strings uses natural, case-sensitive order, whatever the map's
            // insertion order. The receiving side must rebuild the text the same way, so any
            // change to this ordering changes every signature.
            Arrays.sort(keys);
            StringBuilder builder = new StringBuilder();
            for (String key : keys) {
                // An entry with an empty value is dropped together with its key. A logged-out
                // user's empty uid therefore adds nothing to the text, rather than "uid=&".
                if (!TextUtils.isEmpty(params.get(key))) {
                    builder.append(key).append("=").append(params.get(key)).append("&");
                }
            }
            // Removes the trailing "&" left by the loop so the cookie follows the last value
            // directly, as in the example above.
            builder.deleteCharAt(builder.length() - 1);
            builder.append(authCookie);
            try {
                sign = MD5Algorithm.md5(builder.toString());
            } catch (Exception e) {
                DebugLog.e("BaseServerActions.getSignValue error!", e.getMessage());
                ExceptionUtils.printStackTrace(e);
                sign = null;
            }
        } else {
            sign = null;
        }
        return sign;
    }

    /**
     * Checks the login state before a wallet jump. When logged in, the jump happens at once by
     * jumpType. When logged out, the jump is deferred to a LoginInCallback and the passport page
     * is opened with actionid 17. A jumpType other than the two constants does nothing. The
     * logged-in H5 path uses openInsideWebViewWithNoTitle, while the callback uses
     * openInsideWebView.
     */
    public static void affirmLoginStatusBeforeJump(Context context, ICardAdapter adapter, EventData eventData,
            String pluginName, String pluginParam, String url, int jumpType) {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        // Request code 100 returns the login flag as a Boolean. In the logged-out branch the
        // callback is handed over with request code 220 before the login page starts, so it is
        // already registered when login completes.
        if (!((Boolean) passportModule.getDataFromModule(PassportExBean.obtain(100)))) {
            // 未登录: 登录成功后再跳转
            passportModule.sendDataToModule(PassportExBean.obtain(220),
                    new LoginInCallback(context, adapter, eventData, pluginName, pluginParam, url, jumpType));
            QYIntent intent = new QYIntent("iqiyi://router/passport");
            intent.withParams("actionid", 17);
            ActivityRouter.getInstance().start(context, intent);
        } else if (jumpType == JUMP_BY_RIGISTER_IN_WALLET) {
            CardV3BasePluginUtils.gotoPluginByRegister(context, adapter, eventData, pluginName, pluginParam);
        } else if (jumpType == JUMP_TO_H5_IN_WALLET) {
            CardV3BaseIntentUtls.openInsideWebViewWithNoTitle(context, url, true, null, true, -1);
        }
    }

    /**
     * Called after a card's rows were removed from the adapter data. It reports the removed range
     * and the shifted tail to the RecyclerView. If the caller reset a player whose video sat below
     * the removed card, it also installs a one-shot animator listener. When the remove animation
     * ends, that listener finds the row still showing the saved video and plays it again. The
     * holder's parent must be an AbsBlockRowViewHolder and the adapter a RecyclerView.Adapter.
     */
    private static void handleAttentionItemRemoved(AbsViewHolder holder, ICardAdapter adapter, EventData eventData,
            CardVideoData currentPlayVideoData, int firstListPosition, int removeIndex) {
        // The ICardAdapter is cast to RecyclerView.Adapter for range notifications; Action402 and
        // Action322 check that type before calling.
        RecyclerView.Adapter recyclerAdapter = (RecyclerView.Adapter) adapter;
        AbsBlockRowViewHolder parentHolder = (AbsBlockRowViewHolder) holder.getParentHolder();
        // The RecyclerView is reached through the parent row holder's root view. When that view is
        // detached, no listener is set and no notification is sent from here.
        if (parentHolder != null && parentHolder.mRootView != null && parentHolder.mRootView.getParent() != null) {
            RecyclerView recyclerView = (RecyclerView) parentHolder.mRootView.getParent();
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            // Resuming needs two things. The first is saved video data, which callers pass only
            // after resetting a player whose video was below the removed card. The second is a
            // ShortVideoItemAnimator, the only animator here that reports when its remove
            // animations finish.
            if (currentPlayVideoData != null && animator instanceof ShortVideoItemAnimator) {
                // 删除动画结束后, 继续播放原来正在播放的视频
                ((ShortVideoItemAnimator) animator)
                        .setOnItemAnimatorListener(new ShortVideoItemAnimator.SimpleItemAnimatorListener() {
                    @Override
                    public void onItemAnimatorRemoveFinished() {
                        // After the animation, only the currently attached children are scanned.
                        // The scan looks for a CommonRowModel row whose video data equals the
                        // saved data; rows that are off screen are never considered.
                        int childCount = recyclerView.getChildCount();
                        for (int index = 0; index < childCount; index++) {
                            Object tag = recyclerView.getChildAt(index).getTag();
                            if (tag instanceof CommonRowModel.ViewHolder) {
                                IViewModel currentModel = ((CommonRowModel.ViewHolder) tag).getCurrentModel();
                                if (currentModel instanceof CommonRowModel) {
                                    CardVideoData videoData = currentModel.getVideoData();
                                    if (currentPlayVideoData.equals(videoData)) {
                                        int currentIndex = adapter.indexOf(currentModel);
                                        List<BlockViewHolder> blockViewList = ((CommonRowModel.ViewHolder) tag).blockViewList;
                                        if (blockViewList != null && !blockViewList.isEmpty()) {
                                            BlockViewHolder blockViewHolder = blockViewList.get(0);
                                            DebugLog.d("handleAttentionItemRemoved",
                                                    "handleAttentionItemRemoved animator ,  removeIndex :" + removeIndex
                                                    + "  currIndex : " + currentIndex + " cardVideoData : "
                                                    + String.valueOf(currentPlayVideoData));
                                            DebugLog.d("handleAttentionItemRemoved",
                                                    "handleAttentionItemRemoved  videoData : " + videoData);
                                            // Playback restarts with reason 17 only when the
                                            // matching row's new adapter index is at or after
                                            // removeIndex, which is where the rows after the
                                            // removed card now begin. The break stops at the first
                                            // such row.
                                            if (blockViewHolder instanceof ICardVideoViewHolder && currentIndex >= removeIndex) {
                                                ((ICardVideoViewHolder) blockViewHolder).play(17);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        ((ShortVideoItemAnimator) animator).setOnItemAnimatorListener(null);
                    }
                });
            }
            // Callers have already removed the card from the data, so itemCount is the new size.
            // Example: firstListPosition 4, getCardRowSize 3 and 10 items left. Rows 4–6 are
            // reported removed and items 4–9 (six items) changed, so every row after the card
            // rebinds at its new position.
            int itemCount = recyclerAdapter.getItemCount();
            recyclerAdapter.notifyItemRangeRemoved(firstListPosition, CardDataUtils.getCardRowSize(eventData));
            recyclerAdapter.notifyItemRangeChanged(firstListPosition, itemCount - firstListPosition);
        }
    }

    /**
     * Keeps a per-page dislike counter for the current day in SharedPreferences, keyed by page_st,
     * with a null page_st treated as an empty suffix. It reads the last dislike time and today's
     * count, increments the count on the same day or restarts it at 1, then writes both back. A
     * missing card holder or page base records nothing.
     */
    private static void recordUnlikeToday(GalleryRowModel model) {
        if (model != null && model.getCardHolder() != null) {
            PageBase pageBase = model.getCardHolder().getPageBase();
            if (pageBase != null) {
                String pageSt;
                if (pageBase.page_st == null) {
                    pageSt = "";
                } else {
                    pageSt = pageBase.page_st;
                }
                long currentTimeMillis = System.currentTimeMillis();
                boolean isSameDay = AdsUtilsHelper.isSameDayOfMillis(currentTimeMillis,
                        SharedPreferencesFactory.get(QyContext.sAppContext, CinemaConstants.getLastUnlikeTime(pageSt), -1L));
                int unlikeToday = SharedPreferencesFactory.get(QyContext.sAppContext,
                        CinemaConstants.getUnlikeTimesToday(pageSt), 0);
                // Example: a count of 2 stored earlier today becomes 3, while a count stored
                // yesterday restarts at 1. The current time is written on every call, so the next
                // call compares against this dislike.
                if (isSameDay) {
                    unlikeToday++;
                } else {
                    unlikeToday = 1;
                }
                DebugLog.d("recordUnlikeToday", "isSameDay = ", Boolean.valueOf(isSameDay), ",unlikeToday = ",
                        Integer.valueOf(unlikeToday));
                SharedPreferencesFactory.set(QyContext.sAppContext, CinemaConstants.getUnlikeTimesToday(pageSt),
                        unlikeToday);
                SharedPreferencesFactory.set(QyContext.sAppContext, CinemaConstants.getLastUnlikeTime(pageSt),
                        currentTimeMillis);
            }
        }
    }

    /**
     * Folds or unfolds a card. A Block229Model handles it with its own button animation. For any
     * other block, the holder's sub rows are removed from or inserted into both the adapter and
     * the holder's model list. The adapter is then notified and the clicked button advanced. Sub
     * rows must already be built; Action524 builds them first when needed.
     */
    private static void refreshFoldCard(View view, ICardAdapter adapter, EventData eventData, AbsViewHolder viewHolder,
            CardModelHolder cardModelHolder, boolean fold) {
        AbsBlockModel blockModel = CardDataUtils.getBlockModel(eventData);
        if (blockModel instanceof Block229Model) {
            Object tag = view.getTag(R.id.animation_tag);
            // The animation_tag on the view holds the fold state last animated. The Block229Model
            // animation runs only when the tag is missing or differs from the requested state, so
            // repeating a fold or unfold click does not animate again.
            if (!(tag instanceof Boolean) || ((Boolean) tag).booleanValue() != fold) {
                ((Block229Model) blockModel).handleButtonAnimator(view, adapter, eventData, viewHolder, fold);
            }
        } else {
            List<AbsRowModel> modelList = cardModelHolder.getModelList();
            List<AbsRowModel> subModelList = cardModelHolder.getSubModelList();
            int size = modelList.size();
            // Without sub rows nothing moves, but the adapter is still notified and the button
            // still advances.
            if (CollectionUtils.valid(subModelList)) {
                if (fold) {
                    for (AbsRowModel model : subModelList) {
                        // Folding removes each sub row from both lists. List.remove(Object)
                        // removes the first element equal to the model, and does nothing if the
                        // model is not in the list.
                        adapter.getModelList().remove(model);
                        modelList.remove(model);
                    }
                } else {
                    // The insertion point is computed once, before any row is added, from the
                    // holder's current last row. Inserting every sub row at that same point keeps
                    // the holder list and the adapter list in step.
                    int insertPosition = getInsertPosition(adapter, cardModelHolder.getCard(), modelList);
                    // Walking backwards while inserting each row at the same two indexes leaves
                    // the rows in their original order. Example: sub rows [A, B], holder size 3,
                    // adapter position 8. B goes in at holder index 3 and adapter index 8. Then A
                    // goes in at 3 and 8, which pushes B to 4 and 9.
                    for (int index = subModelList.size() - 1; index >= 0; index--) {
                        AbsRowModel model = subModelList.get(index);
                        modelList.add(size, model);
                        adapter.addModel(insertPosition, model, false);
                    }
                }
            }
            adapter.notifyDataChanged();
            refreshNextButton(eventData, adapter, viewHolder);
        }
    }

    /**
     * The base position is the slot right after the holder's last row. It moves back one slot when
     * the card has a bottom background, and one more when a bottom banner with blocks exists.
     * Example: last row at index 9 gives 10; with has_bottom_bg 1 it becomes 9, and with a banner
     * 8. modelList must not be empty.
     */
    private static int getInsertPosition(ICardAdapter adapter, Card card, List<AbsRowModel> modelList) {
        int position = adapter.indexOf(modelList.get(modelList.size() - 1)) + 1;
        if (card.has_bottom_bg == 1) {
            position--;
        }
        return card.bottomBanner != null && !CollectionUtils.isNullOrEmpty(card.bottomBanner.blockList)
                ? position - 1 : position;
    }

    /**
     * Switches the block to the button that follows the clicked one (null when the element is not
     * a Button) with step 1, then rebinds the card row so the new button shows. The found button
     * is not used here; the row refresh picks up the change.
     */
    private static void refreshNextButton(EventData eventData, ICardAdapter adapter, AbsViewHolder viewHolder) {
        Block block = CardDataUtils.getBlock(eventData);
        Element element = CardDataUtils.getElement(eventData);
        CardDataUtils.findNextButton(block, element instanceof Button ? (Button) element : null,
                eventData.getEvent(), 1);
        CardDataUtils.refreshCardRow(adapter, viewHolder, eventData);
    }

    /**
     * Handles a feed like toggle optimistically. It switches the button first, then debounces the
     * request: any pending FeedLikesTask is cancelled and a new one is posted 1500 ms later. Only
     * the last toggle in a burst reaches the server. It may then show a pop-up with its pingback,
     * re-renders the button and plays the like or unlike animation. It returns false when any
     * guard fails.
     */
    static boolean clickFeedLikeAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                                   EventData eventData, int eventId, IActionContext context){
        boolean result = false;
        Context mContext = context.getContext();
        // Nothing happens unless noNetworkToast returns true and the adapter has a UI handler,
        // because the request task is posted on that handler.
        if(CardV3ClickAssistUtils.noNetworkToast(mContext) && mAdapter != null && mAdapter.getUIHandler() != null) {
            if(eventData == null || eventData.getEvent() == null) return result;
            Event event = eventData.getEvent();
            if (event.data == null) {
                return result;
            }
            Block block = CardDataUtils.getBlock(eventData);
            Element element = CardDataUtils.getElement(eventData);
            Button button = null;
            if (element instanceof Button) {
                button = (Button) element;
            }
            String animatioFile = null;
            // sub_type 1 selects the agree animation with its json file; any other sub_type plays
            // the disagree animation instead.
            if (event.sub_type == 1) {
                animatioFile = "disagree.json";
            }
            // The block's button moves to its next state before any request is made, so the UI
            // toggles at once. The task created below is given that same button.
            CardDataUtils.findNextButton(block, button, event, 1);
            //利用 handler实现 处理取消 为手动 添加的调赞任务
            Handler handler = mAdapter.getUIHandler();
            // The pending task is kept in the card cache under "feed_like_task" so that the next
            // click on this adapter can find it and cancel it.
            ICacheEntity cacheEntity = mAdapter.getCardCache() != null ? mAdapter.getCardCache().getCache
                    ("feed_like_task") : null;
            FeedLikesTask likesTask = cacheEntity instanceof FeedLikesTask ? (FeedLikesTask) cacheEntity : null;
            if (likesTask != null) {
                // Removing the earlier task's callback is the debounce: only the task from the
                // last click within 1500 ms runs. Removing a task that already ran has no effect.
                handler.removeCallbacks(likesTask);
            }
            //"取赞"异步请求逻辑
            likesTask = new FeedLikesTask(mContext, handler, mAdapter, viewHolder, eventData);
            likesTask.set(block).set(button).set(event);
            if (mAdapter.getCardCache() != null) {
                mAdapter.getCardCache().putCache("feed_like_task", likesTask);
            }
            handler.postDelayed(likesTask, 1500);
            // When CardPopUpUtils shows a pop-up for this click, a show-section pingback with
            // block "sharelike" is sent. It goes for the card holder of the clicked block's row,
            // if both exist.
            if (CardPopUpUtils.popUp(mContext, mAdapter, view, viewHolder, eventData)) {
                if (eventData.getModel() instanceof AbsBlockModel && ((AbsBlockModel) eventData.getModel()).getRowModel() != null)
                {
                    AbsRowModel rowModel = ((AbsBlockModel) eventData.getModel()).getRowModel();
                    if(rowModel.getCardHolder() != null)
                    {
                        List<CardModelHolder> holders = new ArrayList<>();
                        holders.add(rowModel.getCardHolder());
                        Bundle bundle = new Bundle();
                        bundle.putString("block", "sharelike");
                        CardV3PingbackHelper.sendShowSectionPingback(mContext, mAdapter, holders, bundle);
                    }
                }
            }
            // The parent of the row holder's root view hosts the animation overlay. The clicked
            // view is cast to ButtonView to get its first icon, so both casts must hold for every
            // view routed here.
            ViewGroup rootView = (ViewGroup)CardDataUtils.getRowViewHolder(viewHolder).mRootView.getParent();
            CardDataUtils.refreshOnlyButtonView(view, mAdapter, viewHolder, eventData, 1);
            if (animatioFile != null) {
                CardLottieAnimationView.playAgreeAnimation(rootView,
                        ((ButtonView) view).getFirstIcon(), animatioFile,
                        UIUtils.dip2px(65), UIUtils.dip2px(65), null);
            } else {
                CardLottieAnimationView.playDisAgreeAnimation(((ButtonView) view).getFirstIcon(), null);
            }
            // true is returned once the task is scheduled, before its request has run.
            result = true;
        }
        return result;
    }

    /**
     * Same flow as clickFeedLikeAction, but it uses PaopaoFeedAgreeTask, cache key
     * "paopao_agree_task" and a 3000 ms delay. Action371 and Action317 both call it and differ
     * only in the actionId they pass.
     */
    static boolean clickLikeAction(int actionId, View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType, EventData eventData, int eventId, IActionContext context) {
        boolean result = false;
        Context mContext = context.getContext();
        if(CardV3ClickAssistUtils.noNetworkToast(mContext) && mAdapter != null && mAdapter.getUIHandler() != null) {
            if(eventData == null || eventData.getEvent() == null) return result;
            Event event = eventData.getEvent();
            if (event.data == null) {
                return result;
            }
            Block block = CardDataUtils.getBlock(eventData);
            Element element = CardDataUtils.getElement(eventData);
            Button button = null;
            if (element instanceof Button) {
                button = (Button) element;
            }
            String animatioFile = null;
            if (event.sub_type == 1) {
                animatioFile = "disagree.json";
            }
            CardDataUtils.findNextButton(block, button, event, 1);
            //利用 handler实现 处理取消 为手动 添加的调赞任务
            Handler handler = mAdapter.getUIHandler();
            ICacheEntity cacheEntity = mAdapter.getCardCache() != null ? mAdapter.getCardCache().getCache
                    ("paopao_agree_task") : null;
            PaopaoFeedAgreeTask agreeTask = cacheEntity instanceof PaopaoFeedAgreeTask ? (PaopaoFeedAgreeTask) cacheEntity : null;
            if (agreeTask != null) {
                handler.removeCallbacks(agreeTask);
            }
            //"取赞"异步请求逻辑
            agreeTask = new PaopaoFeedAgreeTask(mContext, handler, mAdapter, viewHolder, eventData);
            agreeTask.set(block).set(button).set(event);
            if (mAdapter.getCardCache() != null) {
                mAdapter.getCardCache().putCache("paopao_agree_task", agreeTask);
            }
            // With 3000 ms, clicks less than three seconds apart replace the pending task, so only
            // the final state after a burst is sent.
            handler.postDelayed(agreeTask, 3000);
            if (CardPopUpUtils.popUp(mContext, mAdapter, view, viewHolder, eventData)) {
                if (eventData.getModel() instanceof AbsBlockModel && ((AbsBlockModel) eventData.getModel()).getRowModel() != null)
                {
                    AbsRowModel rowModel = ((AbsBlockModel) eventData.getModel()).getRowModel();
                    if(rowModel.getCardHolder() != null)
                    {
                        List<CardModelHolder> holders = new ArrayList<>();
                        holders.add(rowModel.getCardHolder());
                        Bundle bundle = new Bundle();
                        bundle.putString("block", "sharelike");
                        CardV3PingbackHelper.sendShowSectionPingback(mContext, mAdapter, holders, bundle);
                    }
                }
            }
            ViewGroup rootView = (ViewGroup)CardDataUtils.getRowViewHolder(viewHolder).mRootView.getParent();
            CardDataUtils.refreshOnlyButtonView(view, mAdapter, viewHolder, eventData, 1);
            // Only action 317 plays an animation; action 371 gets the same button refresh without
            // one.
            if (actionId == 317) {
                if (animatioFile != null) {
                    CardLottieAnimationView.playAgreeAnimation(rootView,
                            ((ButtonView) view).getFirstIcon(), animatioFile,
                            UIUtils.dip2px(65), UIUtils.dip2px(65), null);
                } else {
                    CardLottieAnimationView.playDisAgreeAnimation(((ButtonView) view).getFirstIcon(), null);
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Passes the event's circle id and prop id to CardV3PaopaoApi.hitTop. The view's context must
     * be an Activity because of the cast. It returns true once the call is made, and false when
     * offline, when the adapter has no UI handler, or when the event or its data is missing.
     */
    private static boolean clickHitRankAction(View view, ICardAdapter mAdapter, EventData eventData, AbsViewHolder viewHolder)
    {
        boolean result = false;
        Activity activity = (Activity) view.getContext();
        if(CardV3ClickAssistUtils.noNetworkToast(activity) && mAdapter != null && mAdapter.getUIHandler() != null) {
            if(eventData == null || eventData.getEvent() == null) return result;
            Event event = eventData.getEvent();
            if (event.data == null) return result;
            CardV3PaopaoApi.hitTop(viewHolder, event.data.circleId, event.data.propId, eventData, activity);
            result = true;
        }
        return result;
    }

    /**
     * 根据主按钮找展开/收起按钮
     *
     * @param block
     *            模块
     * @param paramButton
     *            参数按钮
     * @return block或按钮为空时返回null; 没有找到的按钮在pair中为null
     */
    private static Pair<Button, Button> findExpandAndConstrict(Block block, Button paramButton) {
        // The existing doc covers the null cases. Every button in the clicked button's group is
        // inspected; the method does not stop at the first match.
        Pair<Button, Button> resultPair = null;
        if (paramButton == null || block == null)
            return resultPair;
        // buttonItemMap groups alternate buttons under a shared id. The clicked button's id picks
        // its group, and that group must exist in the map.
        List<Button> buttonList = block.buttonItemMap.get(paramButton.id);
        Button expandButton = null;
        Button constrictButton = null;
        int num = buttonList.size();
        for (int i = 0; i < num; ++i) {
            Button btn = buttonList.get(i);
            if (btn == null) continue;
            Event event = btn.getClickEvent();
            if (event == null) continue;
            String event_k = "";
            if(btn.event_key != null)
            {
                event_k = btn.event_key;
            }
            // The key "unshow" marks the expand button and "show" the constrict button. If several
            // buttons carry the same key the last one wins, and buttons without a click event are
            // skipped.
            if (event_k.equals("unshow")) {
                expandButton = btn;
            } else if (event_k.equals("show")) {
                constrictButton = btn;
            }
        }
        // A pair is returned whenever block and button are non-null, even if both entries are
        // null. Action360 checks that both are present before switching defaults.
        resultPair = new Pair<>(expandButton, constrictButton);

        return resultPair;
    }

    /**
     * 检查pop window, 如果出现则取消
     */
    private static void checkPopWindow(View parent){
        // Only a LinkageButtonView whose obj is an AbsCardPopWindow has that window dismissed; any
        // other view is left alone. Action388, Action314, Action320 and Action321 call this with
        // the clicked view, so a click inside such a window closes it.
        if(parent instanceof LinkageButtonView){
            LinkageButtonView linkageButtonView = (LinkageButtonView) parent;
            if(linkageButtonView.obj instanceof AbsCardPopWindow){
                ((AbsCardPopWindow)linkageButtonView.obj).dismissPopWindow();
            }
        }
    }

    /**
     * Builds "pageId,cardId:position,cardType", adding ",eventDataId" when event.data.ctype is 1.
     * Example: page "p1", card "c9" at position 2, type 7, ctype 1, data id "x" gives
     * "p1,c9:2,7,x". Without a page base the string starts with ",". A null block, card or event
     * gives "".
     */
    public static String makeCardInfoStatistics(Block block, Event event) {
        Card card;
        if (block != null) {
            card = block.card;
        } else {
            card = null;
        }
        String cardInfo;
        if (card != null && event != null) {
            CardStatistics statistics = card.getStatistics();
            cardInfo = (card.page != null && card.page.pageBase != null ? card.page.pageBase.getPageId() : "") + ","
                    + card.id + ":" + statistics.getPosition() + "," + card.card_Type;
            // event.data is read without a null check, so callers must pass an event with data;
            // Action404 calls this only after checking it.
            if (event.data.ctype == 1) {
                cardInfo = cardInfo + "," + event.data.id;
            }
        } else {
            cardInfo = "";
        }
        return cardInfo;
    }

    /**
     * Pushes one preload request for the video. One specific source value selects fromType 98 and
     * fromSubType 3; every other source, null included, selects 97 and 1. The request is wrapped
     * in a raw single-item list because pushPreloads takes a list.
     */
    private static void preloadVideoData(Context context, VideoData videoData, String source) {
        int fromType;
        int fromSubType;
        if ("iqiyi_number".equals(source)) {
            fromType = 98;
            fromSubType = 3;
        } else {
            fromType = 97;
            fromSubType = 1;
        }
        PreloadVideoData preloadData = VideoUtils.getPreloadData(context, videoData, fromType, fromSubType);
        List list = new ArrayList<>();
        list.add(preloadData);
        PreloadManager.getInstance().pushPreloads(list);
    }

    /**
     * Shares from a card using share type 5, with no automatic pingback. After the event check it
     * returns true, so the share flow owns the outcome.
     */
    @ActionConfig(actionId = 362, pingbackRule = ActionPingbackRule.NONE)
    public static class Action362 extends AbstractAction<IActionContext> {
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                                EventData eventData, int eventId, IActionContext context) {
            boolean result = false;
            if (eventData == null || eventData.getEvent() == null) {
                return result;
            }
            Context mContext = context.getContext();
            Bundle otherBundle = eventData.getOther();
            ShareEntity shareEntity = null;
            // The share entity is taken out of the other bundle and removed from it, so it is
            // passed to onCardShare once and not carried along with eventData afterwards.
            if (otherBundle != null) {
                shareEntity = (ShareEntity) otherBundle.get("bundle_key_shareEntity");
                otherBundle.remove("bundle_key_shareEntity");
            }

            // When needSendPlayerStatus allows it, whether the card's video is playing is stored
            // as "1" or "0" under "isplay". The other bundle is created if eventData has none, so
            // the share helper can read the value.
            if (needSendPlayerStatus(eventData)) {
                String isplay = isPlaying(mAdapter, eventData) ? "1" : "0";
                if (null != eventData.getOther()) {
                    eventData.getOther().putString("isplay", isplay);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("isplay", isplay);
                    eventData.setOther(bundle);
                }
            }

            final Block currentBlock = CardDataUtils.getBlock(eventData);
            // After a successful share (result code 1) to any platform except "link", a
            // Block13MessageEvent is posted for this block with button id "1". Blocks listening
            // for share data changes can then update. It is skipped when the clicked data had no
            // block.
            ShareBean.IonShareResultListener listener = new ShareBean.IonShareResultListener() {
                @Override
                public void onShareResult(int resultCode, String plat, String msgs_info) {
                    if (resultCode == 1 && currentBlock != null && !plat.equals("link")) {
                        Block13MessageEvent event = new Block13MessageEvent()
                                                .setAction("org.velreren.video.share_data_change")
                                                .setBlockId(currentBlock.block_id)
                                                .setButtonId("1");
                        CardEventBusManager.getInstance().post(event);
                    }
                }
            };
            CardShareEventUitls.onCardShare(mContext, null, shareEntity, eventData, 5, listener);
            result = true;

            return result;
        }
    }

    /**
     * Same share flow as Action362, with share type 4, no result listener, and the ShareEntity
     * taken from the view's tag. The instanceof check already rejects null, so a view without such
     * a tag shares with a null entity.
     */
    @ActionConfig(actionId = 381, pingbackRule = ActionPingbackRule.NONE)
    public static class Action381 extends AbstractAction<IActionContext> {
        @Override
        public boolean doAction(final View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType, final EventData eventData, int eventId, IActionContext context) {

            if (eventData == null || eventData.getEvent() == null) {
                return false;
            }
            Context mContext = context.getContext();
            ShareEntity shareEntity = null;
            Object tag = view.getTag();
            if (tag != null && tag instanceof ShareEntity) {
                shareEntity = (ShareEntity)tag;
            }
            if (needSendPlayerStatus(eventData)) {
                String isplay = isPlaying(mAdapter, eventData) ? "1" : "0";
                if (null != eventData.getOther()) {
                    eventData.getOther().putString("isplay", isplay);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("isplay", isplay);
                    eventData.setOther(bundle);
                }
            }
            CardShareEventUitls.onCardShare(mContext, null, shareEntity, eventData, 4);
            return true;
        }
    }

    /**
     * Confirms a tag selection built by Action383. The selected tags are joined with commas in the
     * map's iteration order, the map is cleared, and the result is stored as CardV3ActionContext's
     * static tag string. The outer listener gets id 316, and a confirmation toast is shown.
     * Example: tags a and b give "a,b". Contexts other than CardV3ActionContext return false.
     */
    @ActionConfig(actionId = 382, pingbackRule = ActionPingbackRule.AFTERACTION)
    public static class Action382 extends AbstractAction<IActionContext> {
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                                EventData eventData, int eventId, IActionContext context) {
            boolean result = false;
            if (context != null && context instanceof CardV3ActionContext) {
                Map<String, String> tagMap = ((CardV3ActionContext)context).getTagMap();
                // An empty selection returns false before anything is cleared, stored or
                // forwarded.
                if (tagMap.size() == 0) {
                    return result;
                }
                StringBuilder stringBuilder = new StringBuilder();
                for (String tag : tagMap.keySet()) {
                    stringBuilder.append(tag).append(",");
                }
                // The map is cleared here, but the joined string survives in the static field. The
                // AFTERACTION rule runs doPingback after this method, and doPingback reads it from
                // there.
                tagMap.clear();
                CardV3ActionContext.setTagString(stringBuilder.deleteCharAt(stringBuilder.length() - 1)
                        .toString());
                if (mAdapter != null)
                {
                    IEventListener iEventListener = mAdapter.getOutEventListener();
                    if (iEventListener != null)
                    {
                        // The outer listener gets event id 316 rather than the incoming eventId.
                        iEventListener.onEvent(view, viewHolder, eventType, eventData, 316);
                    }
                }

                ToastUtils.defaultToast(context.getContext(), context.getContext().getResources()
                        .getString(com.velreren.qybasepage.R.string.recommended_video_toast));
                result = true;
            }
            return result;
        }
        @Override
        public void doPingback(IActionContext context,
                ICardAdapter adapter, String eventType, EventData eventData,
                Bundle otherInfo, boolean hasV2) {
            // With no stored tag string the pingback is skipped entirely. Otherwise the string is
            // URL-encoded as UTF-8 into r_tag. The stored string is not cleared here; it stays
            // until the next confirm overwrites it.
            if (!TextUtils.isEmpty(CardV3ActionContext.getTagString())) {

                if(otherInfo == null)
                {
                    otherInfo = new Bundle();
                }
                try {
                    String encode = URLEncoder.encode(CardV3ActionContext.getTagString(), "utf-8");
                    otherInfo.putString("r_tag", encode);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                super.doPingback(context, adapter, eventType, eventData,
                        otherInfo, hasV2);
            }

        }
    }

    /**
     * Closes any pop window the click came from, then runs Action314's card removal. doPingback
     * adds the dislike reasons gathered by Action386.
     */
    @ActionConfig(actionId = 388)
    public static class Action388 extends AbstractAction<IActionContext> {

        /**
         * Action314 has no fields, so this one instance serves every call of this Action388
         * instance.
         */
        Action314 mAction314 = new Action314();

        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType, EventData eventData, int eventId, IActionContext context) {
            // Action314.doAction calls checkPopWindow on the same view again before removing the
            // card.
            checkPopWindow(view);
            return mAction314.doAction(view, viewHolder, mAdapter, eventType, eventData, eventId, context);
        }
        @Override
        public void doPingback(IActionContext context,
                ICardAdapter adapter, String eventType, EventData eventData,
                Bundle otherInfo, boolean hasV2) {
            // Consumes the dislikeTagMap filled by Action386: its keys are joined with commas in
            // map order, the map is cleared, and the result is URL-encoded as r_tag. Unlike
            // Action382, the pingback is still sent when no reason was selected, only without
            // r_tag.
            String dislikeTag = null;
            if (context instanceof CardV3ActionContext) {
                Map<String, String> tagMap= ((CardV3ActionContext)context).getDislikeTagMap();
                if (!CollectionUtils.isNullOrEmpty(tagMap)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String tag : tagMap.keySet()) {
                        stringBuilder.append(tag).append(",");
                    }
                    dislikeTag = stringBuilder.deleteCharAt(stringBuilder.length() - 1)
                            .toString();
                    tagMap.clear();
                }
            }
            if(otherInfo == null)
            {
                otherInfo = new Bundle();
            }
            try {
                if (!TextUtils.isEmpty(dislikeTag)) {
                    String encode = URLEncoder.encode(dislikeTag, "utf-8");
                    otherInfo.putString("r_tag", encode);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            super.doPingback(context, adapter, eventType, eventData,
                    otherInfo, hasV2);
        }
    }

    /**
     * 展开/收起按钮的点击事件
     */
    @ActionConfig(actionId = 360)
    public static class Action360 extends AbstractAction<IActionContext> {
        /**
         * Handles expand and collapse in two modes and returns false in every path. With sub_type
         * 1 it is data driven: within the clicked button's group it switches which of the show and
         * unshow buttons is default, then re-renders the row. Any other sub_type toggles a fixed
         * layout directly on the views.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter,
                                String eventType, EventData eventData, int eventId, IActionContext context) {
            boolean result = false;

            if (eventData == null || eventData.getEvent() == null)
                return result;
            if (eventData.getEvent().sub_type == 1) {
                // 当前block
                Block tmpBlock = CardDataUtils.getBlock(eventData);
                // 点击按钮的event_key
                String eventKey = null;
                Button paramButton = null;
                // The key is read only from Button data. The null test after the instanceof check
                // cannot fail, so every clicked Button provides its event_key.
                if (eventData.getData() instanceof Button)
                    if ((paramButton = (Button) eventData.getData()) != null)
                        eventKey = paramButton.event_key;
                Pair<Button, Button> pair = findExpandAndConstrict(tmpBlock,
                        paramButton);
                if (pair != null) {
                    Button btnExpand;
                    Button btnConstrict;
                    // Defaults switch only when both buttons and the key exist. Clicking the
                    // "unshow" button makes the constrict button default; clicking any other key
                    // makes the expand button default. The re-render then shows whichever button
                    // is now default.
                    if (pair.first != null && pair.second != null && eventKey != null) {
                        btnExpand = pair.first;
                        btnConstrict = pair.second;

                        if (eventKey.equals("unshow")) {
                            btnExpand.makeDefault(false);
                            btnConstrict.makeDefault(true);
                        } else {
                            btnExpand.makeDefault(true);
                            btnConstrict.makeDefault(false);
                        }
                    }
                }

                // The row model is notified whether or not defaults changed, so the row re-renders
                // on every sub_type 1 click.
                mAdapter.notifyDataChanged(CardDataUtils.getRowModel(eventData));

                AbsBlockModel absBlockModel = CardDataUtils.getBlockModel(eventData);
                // A Block316Model also receives the clicked key and a click flag, set after the
                // notify above.
                if (absBlockModel != null && (absBlockModel instanceof Block316Model) && eventKey != null) {
                    Block316Model model = (Block316Model) absBlockModel;
                    model.setType(eventKey);
                    model.setClick(true);
                }
            } else {
                // This mode treats the view as a ButtonView and looks up "meta6", "layout1" and
                // "layout2" by id string in the holder's root. Only layouts containing those three
                // views can use it.
                ButtonView imageButton = (ButtonView) view;
                View childView = (View) viewHolder.findViewByIdString(viewHolder.mRootView, "meta6");
                View arrowIcon = imageButton.getSecondIcon();

                RelativeLayout layout1 = (RelativeLayout) viewHolder.findViewByIdString(viewHolder.mRootView, "layout1");
                RelativeLayout layout2 = (RelativeLayout) viewHolder.findViewByIdString(viewHolder.mRootView, "layout2");
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // An INVISIBLE meta6 means collapsed. Expanding lets the root wrap its content,
                // shows meta6, places layout2 below layout1, and rotates the arrow from 0 to 180
                // degrees around its centre.
                if (childView.getVisibility() == View.INVISIBLE) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.mRootView.getLayoutParams();
                    marginLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    viewHolder.mRootView.setLayoutParams(marginLayoutParams);

                    childView.setVisibility(View.VISIBLE);

                    params.addRule(RelativeLayout.BELOW, layout1.getId());
                    layout2.setLayoutParams(params);

                    RotateAnimation rotate = new RotateAnimation(0f, 180f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // setFillAfter keeps the arrow at its end angle once the 100 ms rotation
                    // finishes; without it the arrow would jump back to its starting angle.
                    rotate.setFillAfter(true);
                    rotate.setDuration(100);
                    arrowIcon.startAnimation(rotate);

                } else {
                    // Collapsing fixes the root at 112 dp high, pins layout2 to the parent's
                    // bottom, hides meta6 with INVISIBLE so it keeps its space, and rotates the
                    // arrow back from 180 to 0.
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewHolder.mRootView.getLayoutParams();
                    marginLayoutParams.height = UIUtils.dip2px(112);
                    viewHolder.mRootView.setLayoutParams(marginLayoutParams);

                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layout2.setLayoutParams(params);

                    childView.setVisibility(View.INVISIBLE);

                    RotateAnimation rotate = new RotateAnimation(180f, 0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setFillAfter(true);
                    rotate.setDuration(100);
                    arrowIcon.startAnimation(rotate);
                }
            }
            // result is never set to true in this method, so this action reports false for both
            // modes.
            return result;
        }
    }

    /**
     * 已安装对应app则打开app, 否则跳插件
     */
    @ActionConfig(actionId = 359)
    public static class Action359 extends AbstractAction<IActionContext> {
        /**
         * Adds c_rclktp "103" when the event's package is installed and "104" when it is not. This
         * happens only when pack_name is set and biz_plugin is not the one plugin excluded by the
         * check. The bundle is created if the caller passed none.
         */
        @Override
        public void doPingback(IActionContext context, ICardAdapter adapter, String eventType, EventData eventData,
                Bundle params, boolean queryV2) {
            Event event = eventData.getEvent();
            Bundle pingbackParams = params;
            if (event != null) {
                String packName;
                if (event.data == null) {
                    packName = null;
                } else {
                    packName = event.data.pack_name;
                }
                String bizPlugin = event.biz_data != null ? event.biz_data.biz_plugin : null;
                if (!TextUtils.isEmpty(packName) && !"com.iqiyi.paopao".equals(bizPlugin)) {
                    if (pingbackParams == null) {
                        pingbackParams = new Bundle();
                    }
                    pingbackParams.putString("c_rclktp",
                            ApkUtil.isAppInstalled(QyContext.sAppContext, packName) ? "103" : "104");
                }
            }
            super.doPingback(context, adapter, eventType, eventData, pingbackParams, queryV2);
        }

        /**
         * Opens the event's app when it is installed, otherwise the plugin described by biz_data.
         * eventData must not be null, and true is returned whenever the event exists, even if
         * nothing was launched.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter,
                String eventType, EventData eventData, int eventId, IActionContext context) {
            Context mContext = context.getContext();
            Event event = eventData.getEvent();
            boolean result;
            if (event != null) {
                String packName;
                if (event.data == null) {
                    packName = null;
                } else {
                    packName = event.data.pack_name;
                }
                if (!TextUtils.isEmpty(packName) && ApkUtil.isAppInstalled(QyContext.sAppContext, packName)) {
                    PackageManager pm = mContext.getPackageManager();
                    // A non-empty half schema opens as a VIEW intent limited to the package, so
                    // only that app receives it. Otherwise the package's launch intent is used,
                    // with app_key added as an extra when present, and nothing opens if the
                    // package has no launch intent.
                    String schema = event.data.qbb_Schema_half;
                    if (!TextUtils.isEmpty(schema)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema));
                        intent.setPackage(packName);
                        mContext.startActivity(intent);
                    } else if (pm != null) {
                        Intent appIntent = pm.getLaunchIntentForPackage(packName);
                        if (appIntent != null) {
                            if (event.data != null && !TextUtils.isEmpty(event.data.app_key)) {
                                appIntent.putExtra("app_key", event.data.app_key);
                            }
                            mContext.startActivity(appIntent);
                        }
                    }
                } else if (event.biz_data != null) {
                    String bizPlugin = event.biz_data.biz_plugin;
                    if ("com.iqiyi.paopao".equals(bizPlugin)) {
                        CardVideoManipulateUtils.handleCardVideoBeforeJumpPage(mAdapter, 1, event.biz_data);
                    } else {
                        CardVideoManipulateUtils.saveVideoRecord(mAdapter.getCardVideoManager());
                    }
                    CardV3BasePluginUtils.gotoPluginByRegister(mContext, mAdapter, eventData, bizPlugin,
                            GsonParser.getInstance().toJson(event.biz_data));
                }
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    }

    @ActionConfig(actionId = 373)
    public static class Action373 extends AbstractAction<IActionContext> {
        /**
         * Stores event.data.order in CartoonUPOrderPopDialog and posts a Block165MessageEvent with
         * the same order on MessageEventBusManager, a different bus from CardEventBusManager. An
         * empty order sends nothing. The click is reported as handled in every case.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter iCardAdapter,
                                String eventType, EventData eventData, int eventId, IActionContext context) {
            if (eventData == null || eventData.getEvent() == null)
                return true;
            Event event = eventData.getEvent();
            if (event != null && event.data != null) {
                if (!TextUtils.isEmpty(event.data.order)) {
                    CartoonUPOrderPopDialog.setOrder(event.data.order);
                    MessageEventBusManager
                            .getInstance()
                            .post(new Block165MessageEvent().setOrder(event.data.order));
                }
            }
            return true;
        }
    }

    @ActionConfig(actionId = 377)
    public static class Action377 extends AbstractAction<IActionContext> {
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter iCardAdapter,
                                String eventType, EventData eventData, int eventId, IActionContext context) {
            // Opens the page through CardV3BaseIntentUtls and reports the click as handled; the
            // event data is not read.
            CardV3BaseIntentUtls.openVipTennisMatch(context.getContext());
            return true;
        }
    }

    /**
     * 取消关注
     */
    @ActionConfig(actionId = 329)
    public static class Action329 extends AbstractAction<IActionContext> {
        /**
         * Cancels an attention (unfollow). It needs a network and an event that is not already
         * processing. The event's processing flag is set before the request and drops further
         * clicks until the callback clears it. It returns true once the request is sent.
         */
        @Override
        public boolean doAction(final View view, final AbsViewHolder viewHolder, final ICardAdapter mAdapter,
                                String eventType, final EventData eventData, int eventId, IActionContext context) {
            boolean result = false;
            final Context mContext = context.getContext();
            if (!CardV3ClickAssistUtils.noNetworkToast(mContext))
                return result;
            if (eventData == null || eventData.getEvent() == null)
                return result;
            final Event event = eventData.getEvent();
            if (event == null || event.processing)
                return result;
            event.processing = true;
            FollowedUtils.getFollowUid(eventData);
            CardV3BaseSubscribeUtils.cancelAttention(mContext, eventData,
                    new CardV3BaseSubscribeUtils.IAttentionListener() {
                        @Override
                        public void onResult(String followUid, boolean success) {
                            // The flag is cleared first in the callback, so it is reset on failure
                            // too; a failure shows a toast only in debug builds.
                            event.processing = false;
                            if (!success) {
                                if (CardContext.isDebug())
                                    ToastUtils.defaultToast(mContext, "调试： 操作失败~");
                                return;
                            }
                            // On success the row's button is advanced one step and re-rendered
                            // through refreshButton.
                            CardDataUtils.refreshButton(mAdapter, viewHolder,
                                    eventData, 1);
                            // The event is read again from eventData after the refresh, so msg and
                            // action_type come from the event eventData holds at that point. This
                            // local shadows the captured event inside the callback.
                            Event event = eventData.getEvent();
                            if (event != null && event.data != null &&
                                    !TextUtils.isEmpty(event.data.msg)) {
                                ToastUtils.defaultToast(mContext, event.data.msg);
                            }
                            if (mAdapter != null && event != null) {
                                IEventListener eventListener = mAdapter.getOutEventListener();
                                if (eventListener != null) {
                                    eventListener.onEvent(view, viewHolder,
                                            "click_event", eventData, event.action_type);
                                }
                            }
                        }
                    });
            return true;
        }
    }

    @ActionConfig(actionId = 330)
    public static class Action330 extends AbstractAction<IActionContext> {
        /**
         * Selects a tab button. A Block69Model takes the Button itself; a Block140Model takes its
         * id and has reset turned off; either way the row is refreshed. Then a
         * NOTIFY_CARD_DATA_CHANGE message with event.data.index goes to PageTabsRowModel, for any
         * block type. eventData must not be null.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter iCardAdapter, String eventType, EventData eventData, int eventId, IActionContext context) {

            Event event = eventData.getEvent();
            if (event != null && event.data != null) {
                AbsBlockModel absBlockModel = CardDataUtils.getBlockModel(eventData);
                Element element = CardDataUtils.getElement(eventData);
                if(absBlockModel instanceof Block69Model && element instanceof Button){
                    Block69Model model = (Block69Model) absBlockModel;
                    model.setSelectedBtn((Button) element);
                    CardDataUtils.refreshCardRow(iCardAdapter, viewHolder, eventData);
                }else if(absBlockModel instanceof Block140Model && element instanceof Button){
                    Block140Model model = (Block140Model) absBlockModel;
                    model.setSelectedBtn(((Button) element).id);
                    model.setReset(false);
                    CardDataUtils.refreshCardRow(iCardAdapter, viewHolder, eventData);
                }
                //发送通知给对应的PageTabsRowModel
                PageTabsRowModelMessageEvent messageEvent = new PageTabsRowModelMessageEvent();
                messageEvent.setAction("NOTIFY_CARD_DATA_CHANGE")
                        .setIndex(event.data.index);
                CardEventBusManager.getInstance().post(messageEvent);
            }

            return true;
        }
    }

    /**
     * 加入/退出圈子
     */
    @ActionConfig(actionId = 375)
    public static class Action375 extends AbstractAction<IActionContext> {
        /**
         * Joins (sub_type 1) or quits (sub_type 0) a circle and keeps the card's join_count in
         * kvPair up to date. Any other sub_type returns true without a request. The processing
         * flag drops clicks while a request runs, with a toast in debug builds.
         * CardDataUtils.getCard must return a card.
         */
        @Override
        public boolean doAction(final View view, final AbsViewHolder viewHolder, final ICardAdapter mAdapter, String eventType, final EventData eventData, final int eventId, IActionContext context) {
            boolean result = false;
            if(eventData == null)
                return result;
            final Event event = eventData.getEvent();
            if(event == null)
                return result;
            if (event.processing) {
                if (CardContext.isDebug()) {
                    CardToastUtils.showDirect("\u8c03\u5f0f: \u7f51\u7edc\u6162\uff0c\u5173\u6ce8\u6b63\u5728\u8bf7\u6c42\u3002\u3002");
                }
                return result;
            }
            final Card card = CardDataUtils.getCard(eventData);
            // kvPair is created when missing so the join_count updates in both callbacks always
            // have a map to write to.
            if (card.kvPair == null) {
                card.kvPair = new LinkedHashMap<>();
            }
            result = true;
            if (event.sub_type == 1) {
                joinCircle(view, viewHolder, mAdapter, eventData, context, event, card);
            } else if (event.sub_type == 0) {
                quitCircle(view, viewHolder, mAdapter, eventData, context, event, card);
            }

            return result;
        }

        /**
         * Cancels the attention. On success it re-renders the button, shows event.data.msg,
         * forwards "click_event" to the outer listener, and lowers join_count by one. It then
         * posts ATTENTION_NUM_SUB with the circle id. The processing flag is cleared at the end of
         * the callback in both outcomes.
         */
        private void quitCircle(final View view, final AbsViewHolder viewHolder, final ICardAdapter mAdapter, final EventData eventData, IActionContext context, final Event event, final Card card) {
            final Context mContext = context.getContext();
            event.processing = true;
            String circleId = FollowedUtils.getFollowUid(eventData);
            CardV3BaseSubscribeUtils.IAttentionListener followListener = new CardV3BaseSubscribeUtils.IAttentionListener() {
                @Override
                public void onResult(String s, boolean success) {
                    if (success) {
                        CardDataUtils.refreshOnlyButtonView(view, mAdapter, viewHolder,
                                eventData, 1);
                        Event currentEvent = eventData.getEvent();
                        if (currentEvent != null && currentEvent.data != null &&
                                !TextUtils.isEmpty(currentEvent.data.msg)) {
                            ToastUtils.defaultToast(mContext, currentEvent.data.msg);
                        }
                        if (mAdapter != null && currentEvent != null) {
                            IEventListener eventListener = mAdapter.getOutEventListener();
                            if (eventListener != null) {
                                eventListener.onEvent(view, viewHolder,
                                        "click_event", eventData, currentEvent.action_type);
                            }
                        }
                        // The row message with msg_key and msg_data is posted only when the count
                        // drops to zero or below. Example: "1" becomes 0 and posts it, while "3"
                        // becomes 2 and does not.
                        int total = StringUtils.parseInt(card.kvPair.get("join_count")) - 1;
                        card.kvPair.put("join_count", String.valueOf(total));
                        if (total <= 0) {
                            CardEventBusManager.getInstance().post(
                                    new CardRowModelMessageEvent().setCardAdapter(mAdapter)
                                            .setAction(event.data.msg_key).setMsgData(event.data.msg_data));
                        }
                        CardEventBusManager.getInstance().post(
                                new Block83MessageEvent().setAction("ATTENTION_NUM_SUB").setAttentionUid(circleId));
                    } else if (CardContext.isDebug()) {
                        ToastUtils.defaultToast(mContext, "调试： 操作失败~");
                    }
                    event.processing = false;
                }
            };
            CardV3BaseSubscribeUtils.cancelAttention(mContext, eventData, followListener);
        }

        /**
         * Adds the attention with the same callback shape as quitCircle, but join_count rises by
         * one and ATTENTION_NUM_ADD is posted.
         */
        private void joinCircle(final View view, final AbsViewHolder viewHolder, final ICardAdapter mAdapter, final EventData eventData, IActionContext context, final Event event, final Card card) {
            final Context mContext = context.getContext();
            event.processing = true;
            String circleId = FollowedUtils.getFollowUid(eventData);
            CardV3BaseSubscribeUtils.IAttentionListener followListener = new CardV3BaseSubscribeUtils.IAttentionListener() {
                @Override
                public void onResult(String s, boolean success) {
                    if (success) {
                        CardDataUtils.refreshOnlyButtonView(view, mAdapter, viewHolder,
                                eventData, 1);
                        Event currentEvent = eventData.getEvent();
                        if (currentEvent != null && currentEvent.data != null &&
                                !TextUtils.isEmpty(currentEvent.data.msg)) {
                            ToastUtils.defaultToast(mContext, currentEvent.data.msg);
                        }
                        if (mAdapter != null && currentEvent != null) {
                            IEventListener eventListener = mAdapter.getOutEventListener();
                            if (eventListener != null) {
                                eventListener.onEvent(view, viewHolder, "click_event",
                                        eventData, currentEvent.action_type);
                            }
                        }
                        String count = card.kvPair.get("join_count");
                        // Example: "4" becomes "5". Unlike quitting, joining posts the row message
                        // on every success, whatever the new count.
                        int total = StringUtils.parseInt(count) + 1;
                        card.kvPair.put("join_count", String.valueOf(total));
                        CardEventBusManager.getInstance().post(
                                new CardRowModelMessageEvent().setCardAdapter(mAdapter).
                                        setAction(event.data.msg_key).setMsgData(event.data.msg_data));
                        CardEventBusManager.getInstance().post(
                                new Block83MessageEvent().setAction("ATTENTION_NUM_ADD").setAttentionUid(circleId));
                    } else if (CardContext.isDebug()) {
                        ToastUtils.defaultToast(mContext, "调试： 操作失败~");
                    }
                    event.processing = false;
                }
            };
            CardV3BaseSubscribeUtils.addAttention(mContext, eventData, followListener);
        }

    }

    /**
     * 关注
     */
    @ActionConfig(actionId = 369)
    public static class Action369 extends AbstractAction<IActionContext> {
        /**
         * Follows through addAttention with the same processing guard as Action329. On success it
         * re-renders only the button view, shows msg and forwards "click_event". It returns true
         * once the request is sent, and false when offline, when the event is missing or when a
         * request is already in flight.
         */
        @Override
        public boolean doAction(final View view, final AbsViewHolder viewHolder, final ICardAdapter mAdapter,
                                String eventType, final EventData eventData, final int eventId, IActionContext context) {
            boolean result = false;
            final Context mContext = context.getContext();
            if (!CardV3ClickAssistUtils.noNetworkToast(mContext))
                return result;
            if (eventData == null || eventData.getEvent() == null)
                return result;
            final Event event = eventData.getEvent();
            if (event == null || event.processing)
                return result;
            FollowedUtils.getFollowUid(eventData);
            event.processing = true;
            CardV3BaseSubscribeUtils.IAttentionListener subscribeListener = new CardV3BaseSubscribeUtils.IAttentionListener() {
                @Override
                public void onResult(String s, boolean success) {
                    if (success) {
                        CardDataUtils.refreshOnlyButtonView(view, mAdapter, viewHolder,
                                eventData, 1);
                        Event event = eventData.getEvent();
                        if (event != null && event.data != null &&
                                !TextUtils.isEmpty(event.data.msg)) {
                            ToastUtils.defaultToast(mContext, event.data.msg);
                        }
                        if (mAdapter != null && event != null) {
                            IEventListener eventListener = mAdapter.getOutEventListener();
                            if (eventListener != null) {
                                eventListener.onEvent(view, viewHolder,
                                        "click_event", eventData, event.action_type);
                            }
                        }
                    } else if (CardContext.isDebug()) {
                        ToastUtils.defaultToast(mContext, "调试： 操作失败~");
                    }
                    // The event declared inside the success block exists only there, so this reset
                    // applies to the captured event whose flag was set before the request.
                    event.processing = false;
                }
            };
            CardV3BaseSubscribeUtils.addAttention(mContext, eventData, subscribeListener);
            result = true;
            return result;
        }
    }

    @ActionConfig(actionId = 371)
    public static class Action371 extends AbstractAction<IActionContext> {
        /**
         * Uses the like flow with a 3000 ms debounce; passing 371 means no animation is played.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType, EventData eventData, int eventId, IActionContext context) {
            return clickLikeAction(371, view, viewHolder, mAdapter, eventType, eventData, eventId, context);
        }
    }

    /**
     * 收藏/取消收藏, 订阅/取消订阅电影
     */
    @ActionConfig(actionId = 320)
    public static class Action320 extends AbstractAction<IActionContext> {
        /**
         * Collects, cancels a collection, subscribes to a movie or cancels that subscription,
         * chosen by sub_type 1 to 4. Other sub_types do nothing. Every callback shows
         * event.data.msg and re-renders the button on success, or a toast in debug builds on
         * failure. eventData must not be null, and the click is reported as handled in every case.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType, EventData eventData, int eventId, IActionContext context) {
            final Context mContext = context.getContext();
            Event event = eventData.getEvent();
            if(event == null)
                return true;
            switch (event.sub_type) {
                case 1:
                    CardV3CollectionUtils.doCollection(eventData, new IQueryCallBack() {
                        @Override
                        public void onResult(Exception e, Object o) {
                            if (e == null) {
                                if(eventData.getEvent().data != null)
                                {
                                    // Case 1 shows msg whenever event data exists, without the
                                    // non-empty check used by the other three cases.
                                    ToastUtils.defaultToast(mContext, eventData.getEvent().data.msg);
                                }
                                CardDataUtils.refreshOnlyButtonView(view, mAdapter, viewHolder, eventData, 1);
                                // Block129 holders swap the button icon for a lottie animation
                                // after collecting, and case 2 removes it again. Block288 holders
                                // close the pop window the click came from.
                                if (viewHolder instanceof Block129Model.ViewHolder) {
                                    if (view instanceof ButtonView) {
                                        String animatioFile = "phone_movie_collection_check.json";
                                        CardDataUtils.replaceButtonIconViewWithLottie((ButtonView) view, animatioFile);
                                    }
                                }else if (viewHolder instanceof Block288Model.ViewHolder){
                                    checkPopWindow(view);
                                }
                            } else if (CardContext.isDebug()) {
                                ToastUtils.defaultToast(mContext, "调试：哪里不对劲，抓包看下");
                            }
                        }
                    });
                    break;
                case 2:
                    CardV3CollectionUtils.doCancelCollection(eventData, new IQueryCallBack() {
                        @Override
                        public void onResult(Exception e, Object o)     {
                            if (e == null) {
                                if(eventData.getEvent().data != null && StringUtils.isNotEmpty(eventData.getEvent().data.msg))
                                {
                                    ToastUtils.defaultToast(mContext, eventData.getEvent().data.msg);
                                }
                                CardDataUtils.refreshOnlyButtonView(view, mAdapter, viewHolder, eventData, 1);
                                if (viewHolder instanceof Block129Model.ViewHolder) {
                                    if (view instanceof ButtonView) {
                                        CardDataUtils.removeLottieInButtonView((ButtonView) view);
                                    }
                                }  else if (viewHolder instanceof Block288Model.ViewHolder){
                                    checkPopWindow(view);
                                }
                            } else if (CardContext.isDebug()) {
                                ToastUtils.defaultToast(mContext, "调试：哪里不对劲，抓包看下");
                            }
                        }
                    });
                    break;
                // 订阅电影
                case 3:
                    CardV3CollectionUtils.doCollectMovie(eventData, new IQueryCallBack<QidanInfor.BackData>() {
                        @Override
                        public void onResult(Exception exception, QidanInfor.BackData data) {
                            if (exception == null) {
                                if(eventData.getEvent().data != null && StringUtils.isNotEmpty(eventData.getEvent().data.msg))
                                {
                                    ToastUtils.defaultToast(mContext, eventData.getEvent().data.msg);
                                }
                                // Block210Model and Block211Model update their follower count:
                                // true after subscribing here, false after cancelling in case 4.
                                // refreshButton then re-renders the row.
                                if (eventData.getModel() instanceof Block210Model) {
                                    Block210Model model = (Block210Model) eventData.getModel();
                                    model.handleFollowerNum(true);
                                }
                                if (eventData.getModel() instanceof Block211Model) {
                                    Block211Model model = (Block211Model) eventData.getModel();
                                    model.handleFollowerNum(true);
                                }
                                CardDataUtils.refreshButton(mAdapter, viewHolder, eventData, 1);
                            } else if (CardContext.isDebug()) {
                                ToastUtils.defaultToast(mContext, "调试：哪里不对劲，抓包看下");
                            }
                        }
                    });
                    break;
                case 4:
                    CardV3CollectionUtils.cancelCollectMovie(eventData, new IQueryCallBack<QidanInfor.BackData>() {
                        @Override
                        public void onResult(Exception exception,
                                QidanInfor.BackData data) {
                            if (exception == null) {
                                if(eventData.getEvent().data != null && StringUtils.isNotEmpty(eventData.getEvent().data.msg))
                                {
                                    ToastUtils.defaultToast(mContext, eventData.getEvent().data.msg);
                                }
                                if (eventData.getModel() instanceof Block210Model) {
                                    Block210Model model = (Block210Model) eventData.getModel();
                                    model.handleFollowerNum(false);
                                }
                                if (eventData.getModel() instanceof Block211Model) {
                                    Block211Model model = (Block211Model) eventData.getModel();
                                    model.handleFollowerNum(false);
                                }
                                CardDataUtils.refreshButton(mAdapter, viewHolder, eventData, 1);
                            } else if (CardContext.isDebug()) {
                                ToastUtils.defaultToast(mContext, "调试：哪里不对劲，抓包看下");
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * 分享feed
     */
    @ActionConfig(actionId = 315, pingbackRule = ActionPingbackRule.AFTERACTION)
    public static class Action315 extends AbstractAction<IActionContext> {
        /**
         * Per-instance flag, reset on every call. It stops the dismiss callback from resuming
         * video that a share-item click already resumed. Overlapping shares on one instance share
         * the flag.
         */
        boolean resumeByItemClick;
        @Override
        public boolean doAction(final View view, AbsViewHolder viewHolder, final ICardAdapter mAdapter, String eventType, EventData eventData, int eventId, IActionContext context) {
            // Shares a feed and returns false once the event exists. For Element data it pauses
            // nothing itself but resumes the card video with reason 7002 exactly once. That
            // happens either when a share platform is picked or when the panel is dismissed
            // without a pick.
            if(eventData == null || eventData.getEvent() == null)
                return false;
            resumeByItemClick = false;
            final Context mContext = context.getContext();
            int position;
            // The position comes from the other bundle. A missing bundle, a missing key (default
            // -1) or any value ≤ 0 gives 0. Example: 3 stays 3, while -1 and 0 both become 0.
            if (eventData.getOther() == null || (position = eventData.getOther().getInt("position", -1)) <= 0) {
                position = 0;
            }
            final Event event = eventData.getEvent();
            final Block block;
            Object data = eventData.getData();
            if (data instanceof Element) {
                block = CardDataUtils.getBlock(eventData);
                PaopaoFeedUtils.shareFeed(mContext, mAdapter, (Element) data, event,
                        position, eventData, new ShareBean.IOnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Dismissing after a platform click does not resume again, because
                                // the item-click listener already did so and set the flag.
                                if(!resumeByItemClick) {
                                    CardVideoManipulateUtils.resume(mAdapter, 7002);
                                }
                            }
                        }, new ShareBean.IOnShareItemClickListener() {
                            @Override
                            public void onShareItemClick(String plat) {
                                CardVideoManipulateUtils.resume(mAdapter, 7002);
                                resumeByItemClick = true;
                            }

                        }, new ShareBean.IonShareResultListener() {
                            @Override
                            public void onShareResult(int resultCode, String plat, String msgs_info) {
                                // A successful share (result code 1) to any platform but "link"
                                // posts the share-data-change message for this block with button
                                // id "1". The Block branch below posts the same message for its
                                // own block.
                                if (resultCode == 1 && block != null && !plat.equals("link")) {
                                    Block13MessageEvent event = new Block13MessageEvent()
                                            .setAction("org.velreren.video.share_data_change")
                                            .setBlockId(block.block_id)
                                            .setButtonId("1");
                                    CardEventBusManager.getInstance().post(event);
                                }
                            }
                        });
            } else if(data instanceof Block){
                // For Block data the other shareFeed overload is used, with only a result
                // listener, so no video is resumed on this path.
                PaopaoFeedUtils.shareFeed(mContext, (Block)data, eventData, new
                        ShareBean.IonShareResultListener() {
                            @Override
                            public void onShareResult(int resultCode, String plat, String msgs_info) {
                                if (resultCode == 1 && !plat.equals("link")) {
                                    Block13MessageEvent event = new Block13MessageEvent()
                                            .setAction("org.velreren.video.share_data_change")
                                            .setBlockId(((Block)data).block_id)
                                            .setButtonId("1");
                                    CardEventBusManager.getInstance().post(event);
                                }
                            }
                        });
            }

            return false;
        }
    }

    @ActionConfig(actionId = 316)
    public static class Action316 extends AbstractAction<IActionContext> {
        /**
         * Forwards the click to the adapter's outer listener with the event's action_type and
         * returns that listener's answer. Without an adapter or listener it returns false.
         * eventData must have an event.
         */
        @Override
        public boolean doAction(final View view, final AbsViewHolder viewHolder, final ICardAdapter mAdapter,
                                final String eventType, final EventData eventData, final int eventId, IActionContext context) {
            if (mAdapter != null) {
                final IEventListener eventListener = mAdapter.getOutEventListener();
                if (eventListener != null) {
                    return eventListener
                            .onEvent(view, viewHolder, eventType, eventData, eventData.getEvent().action_type);
                }
            }
            return false;
        }

        /**
         * Replaces the inherited pingback with a direct click pingback for the strategy. A null
         * action context passes a null Context on.
         */
        @Override
        public void doPingback(IActionContext context, ICardAdapter adapter, String strategy,
                EventData data, Bundle params, boolean queryV2) {
            Context mContext = context == null ? null : context.getContext();
            CardV3PingbackHelper.sendClickPingback(mContext, strategy, data);
        }
    }

    @ActionConfig(actionId = 318)
    public static class Action318 extends AbstractAction<IActionContext> {
        /**
         * Advances a Block36Model's visible button and tells horizontal-scroll rows which indexes
         * changed. btnShowFlag runs parallel to block.buttonItemList, "1" meaning shown. It
         * returns false only when the event or its data is missing.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType, EventData eventData, int eventId, IActionContext context) {
            boolean result = false;
            if (eventData == null || eventData.getEvent() == null)
                return result;
            Event event = eventData.getEvent();
            if (event.data == null) return result;

            AbsBlockModel absBlockModel = CardDataUtils.getBlockModel(eventData);
            Block block = CardDataUtils.getBlock(eventData);
            Element element = CardDataUtils.getElement(eventData);
            Card card = CardDataUtils.getCard(eventData);

            if (absBlockModel instanceof Block36Model && element instanceof Button) {
                Block36Model model = (Block36Model) absBlockModel;
                Button button = (Button) element;
                List<String> btnShowFlag = model.getBtnShowFlag();
                if (block != null && !CollectionUtils.isNullOrEmpty(block.buttonItemList)) {
                    if (!CollectionUtils.isNullOrEmpty(btnShowFlag)) {
                        int pos = block.buttonItemList.indexOf(button);
                        if (pos >= 0) {
                            // The flag before the clicked button is set to "1" and the clicked
                            // button's own flag to "0". Example: ["1","1","1"] with pos 2 becomes
                            // ["1","1","0"].
                            if (pos > 0) {
                                btnShowFlag.set(pos - 1, "1");
                            }
                            btnShowFlag.set(pos, "0");
                        }
                        int currentIndex = model.getCurrentBtnIndex();
                        if (currentIndex >= 0) {
                            // Then the flag after the model's current index is set to "1" and the
                            // current one to "0". Continuing the example with index 0 gives
                            // ["0","1","0"]. currentIndex + 1 must lie inside the list.
                            btnShowFlag.set(currentIndex + 1, "1");
                            btnShowFlag.set(currentIndex, "0");
                        }
                        model.setNeedReset(false);
                        CardDataUtils.refreshCardRow(mAdapter, viewHolder, eventData);
                    }
                }
            }
            // The message is posted for every event with data, whatever the block type, and
            // card.kvPair must not be null because related_card is read from it.
            CardEventBusManager.getInstance().post(new HorizontalScrollRowModelMessageEvent()
                    .setAction("NOTIFY_CARD_DATA_CHANGE")
                    .setIndexs(event.data.indexs)
                    .setRelatedId(card.kvPair.get("related_card"))
            );
            result = true;
            return result;
        }
    }

    @ActionConfig(actionId = 319)
    public static class Action319 extends AbstractAction<IActionContext> {
        /**
         * Follows, and on success moves the block to its next button and refreshes the whole card
         * row rather than only the button view. The processing guard works as in Action329, with
         * the flag cleared first in the callback.
         */
        @Override
        public boolean doAction(final View view, final AbsViewHolder viewHolder, final ICardAdapter mAdapter,
                                String eventType, final EventData eventData, int eventId, IActionContext context) {
            boolean result = false;
            final Context mContext = context.getContext();
            if (!CardV3ClickAssistUtils.noNetworkToast(mContext))
                return result;
            if (eventData == null || eventData.getEvent() == null)
                return result;
            final Event event = eventData.getEvent();
            if (event == null || event.processing)
                return result;
            event.processing = true;
            CardV3BaseSubscribeUtils.IAttentionListener attentionListener = new CardV3BaseSubscribeUtils.IAttentionListener() {
                @Override
                public void onResult(String s, boolean success) {
                    event.processing = false;
                    if (!success) {
                        if (CardContext.isDebug())
                            ToastUtils.defaultToast(mContext, "调试： 操作失败~");
                        return;
                    }
                    Block block = CardDataUtils.getBlock(eventData);
                    Element element = CardDataUtils.getElement(eventData);
                    Button button = null;
                    if (element instanceof Button) {
                        button = (Button) element;
                    }
                    CardDataUtils.findNextButton(block, button, event, 1);
                    CardDataUtils.refreshCardRow(mAdapter, viewHolder, eventData);
                    Event currentEvent = eventData.getEvent();
                    if (currentEvent != null && currentEvent.data != null &&
                            !TextUtils.isEmpty(currentEvent.data.msg)) {
                        ToastUtils.defaultToast(mContext, currentEvent.data.msg);
                    }
                    if (mAdapter != null && currentEvent != null) {
                        IEventListener eventListener = mAdapter.getOutEventListener();
                        if (eventListener != null) {
                            eventListener.onEvent(view, viewHolder, "click_event",
                                    eventData, currentEvent.action_type);
                        }
                    }
                }
            };
            CardV3BaseSubscribeUtils.addAttention(mContext, eventData, attentionListener);
            return true;
        }
    }

    @ActionConfig(actionId = 323)
    public static class Action323 extends AbstractAction<IActionContext> {
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType, EventData eventData, int eventId, IActionContext context) {
            // When the clicked block sits in a gallery row, the gallery is moved back to its first
            // item. Any other row is left unchanged, and the click is reported as handled in every
            // case.
            RowViewHolder rowViewHolder = CardDataUtils.getRowViewHolder(viewHolder);
            if (rowViewHolder instanceof GalleryRowModel.ViewHolder) {
                GalleryRowModel.ViewHolder galleryViewHolder = (GalleryRowModel.ViewHolder) rowViewHolder;
                galleryViewHolder.setCurrentSelectedItem(0);
            }
            return true;
        }
    }

    /**
     * 跳到二级页面
     */
    @ActionConfig(actionId = {310, 327})
    public static class Action310 extends AbstractAction<IActionContext> {
        // Registered for ids 310 and 327. Both open the common second-level page from the event
        // data, and both return false.
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType, EventData eventData, int eventId, IActionContext context) {
            Context mContext = context.getContext();
            CardV3BaseIntentUtls.openCommonSecondPage(mContext, eventData);
            return false;
        }
    }

    @ActionConfig(actionId = 332)
    public static class Action332 extends AbstractAction<IActionContext> {
        /**
         * Starts the share intent from the event data and returns false.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter iCardAdapter, String eventType, EventData eventData, int eventId, IActionContext context) {
            Context mContext = context.getContext();
            CardV3BaseIntentUtls.intentToShare(mContext, eventData);
            return false;
        }
    }

    /**
     * 不感兴趣
     */
    @ActionConfig(actionId = 321)
    public static class Action321 extends AbstractAction<IActionContext> {
        /**
         * Handles "not interested" in three ways chosen by sub_type. In gallery rows it first lets
         * the row update its data, which says whether the server message may be shown, and records
         * today's dislike count. It returns true after the event check, even for sub_types it
         * ignores.
         */
        @Override
        public boolean doAction(final View view, final AbsViewHolder viewHolder, final ICardAdapter mAdapter,
                                String eventType, final EventData eventData, int eventId, IActionContext context) {
            final Context mContext = context.getContext();
            final IViewModel rowModel = CardDataUtils.getRowModel(eventData);
            boolean showToast = true;
            // Only Block129 and Block288 holders reach updateData, and Block288 closes its pop
            // window first. The dislike count is recorded for every gallery row.
            if (rowModel instanceof GalleryRowModel) {
                if (viewHolder instanceof Block129Model.ViewHolder) {
                    Block129Model.ViewHolder blockViewHolder = (Block129Model.ViewHolder) viewHolder;
                    GalleryRowModel.ViewHolder galleryRowModelHolder = (GalleryRowModel.ViewHolder)blockViewHolder.getParentHolder();
                    showToast = ((GalleryRowModel) rowModel).updateData(mContext, eventData, galleryRowModelHolder);
                } else if (viewHolder instanceof Block288Model.ViewHolder) {
                    checkPopWindow(view);
                    Block288Model.ViewHolder blockViewHolder = (Block288Model.ViewHolder) viewHolder;
                    GalleryRowModel.ViewHolder galleryRowModelHolder = (GalleryRowModel.ViewHolder)blockViewHolder.getParentHolder();
                    showToast = ((GalleryRowModel) rowModel).updateData(mContext, eventData, galleryRowModelHolder);
                }
                // 记录当天不感兴趣的次数和时间
                recordUnlikeToday((GalleryRowModel) rowModel);
            }
            final Event event = eventData.getEvent();
            if (event == null)
                return true;
            switch (event.sub_type) {
                case 1:
                    // Copied into a final local because showToast is reassigned above, and the
                    // callback may only capture effectively final variables.
                    final boolean finalShowToast = showToast;
                    CardV3ScoreUtils.doNotnterest(eventData, new IQueryCallBack<MovieScoreResponse>() {
                        @Override
                        public void onResult(Exception exception, MovieScoreResponse data) {
                            // Failure covers an exception, a non-zero code, missing proxy data, or
                            // a proxy code other than "A00000"; each shows the generic delete
                            // toast. On success the generic toast is shown instead of msg when
                            // updateData returned false.
                            if (exception != null || data.code.intValue() != 0
                                    || data.proxy_data == null || !"A00000".equals(data.proxy_data.code)) {
                                ToastUtils.defaultToast(mContext, mContext.
                                        getString(com.velreren.qybasepage.R.string.card_movie_delete_toast));
                                if (CardContext.isDebug())
                                {
                                    ToastUtils.defaultToast(mContext,"调试：哪里不对劲，抓包看下");
                                }
                                return;
                            }
                            if (!finalShowToast) {
                                ToastUtils.defaultToast(mContext, mContext.
                                        getString(com.velreren.qybasepage.R.string.card_movie_delete_toast));
                            } else if(eventData.getEvent().data != null)
                            {
                                ToastUtils.defaultToast(mContext, eventData.getEvent().data.msg);
                            }
                            CardDataUtils.refreshButton(mAdapter, viewHolder, eventData, 1);
                        }
                    });
                    break;
                case 2:
                    // sub_type 2 only advances and re-renders the button, with no request.
                    CardDataUtils.refreshButton(mAdapter, viewHolder, eventData, 1);
                    break;
                case 3:
                    // sub_type 3 removes the card and notifies before the dislike request is sent,
                    // so the card disappears even if the request fails. Only a successful reply
                    // shows msg. rowModel must not be null here.
                    mAdapter.removeCard(rowModel.getModelHolder());
                    mAdapter.notifyDataChanged();
                    CardV3ScoreUtils.dislikeFeed(eventData, new IQueryCallBack<FeedDislikeResponse>() {
                        @Override
                        public void onResult(Exception exception, FeedDislikeResponse data) {
                            if (exception != null || data == null || !"A00000".equals(data.getCode())) {
                                return;
                            }
                            ToastUtils.defaultToast(mContext,
                                    event.data.msg);
                        }
                    });
                    // The outer listener is told right away, without waiting for the request
                    // result.
                    IEventListener eventListener = mAdapter.getOutEventListener();
                    if (eventListener != null) {
                        eventListener.onEvent(view, viewHolder, eventType, eventData, eventData.getEvent().action_type);
                    }
                    break;
                default:
                    break;
            }

            return true;
        }
    }

    /**
     * 不感兴趣, 移除卡片
     */
    @ActionConfig(actionId = 314, pingbackRule = ActionPingbackRule.AFTERACTION)
    public static class Action314 extends AbstractAction<IActionContext> {
        /**
         * Removes the card that owns the clicked element. It returns false when eventData, context
         * or the element's item is missing, and true from then on, even if removeCard removes
         * nothing.
         */
        @Override
        public boolean doAction(View view, final AbsViewHolder viewHolder, final ICardAdapter mAdapter, String eventType, final EventData eventData, int eventId, IActionContext context) {
            boolean result = false;
            if (eventData == null || context == null)
                return result;
            checkPopWindow(view);
            Context mContext = context.getContext();
            final Object data = eventData.getData();
            // Only Element data can lead to a card here. Any other data leaves item null and
            // returns false.
            ITEM item = data instanceof Element ? ((Element)data).item: null;

            if (item == null)
                return result;
            final Card card = item.card;
            if (card == null || mAdapter == null)
                return true;
            result = true;
            // The first list position must be read before removeCard, while the card's rows are
            // still in the adapter.
            int removePosition = CardDataUtils.getCardRowsFirstListPosition(eventData, mAdapter);
            if (mAdapter.removeCard(card)) {
                // Without a valid position, or when the adapter is not a RecyclerView.Adapter, the
                // whole list is refreshed. Otherwise only the removed and shifted ranges are
                // reported.
                if (removePosition < 0 || !(mAdapter instanceof RecyclerView.Adapter)) {
                    mAdapter.notifyDataChanged();
                } else {
                    RecyclerView.Adapter mRecyclerViewAdapter = (RecyclerView.Adapter) mAdapter;
                    mRecyclerViewAdapter.notifyItemRangeRemoved(
                            removePosition, CardDataUtils.getCardRowSize(eventData));
                    // Example: position 5, getCardRowSize 2 and 12 items left after removal. Items
                    // 5–6 are reported removed and 5–11 changed. The player is then reset because
                    // the rows holding it may have moved.
                    mRecyclerViewAdapter.notifyItemRangeChanged(removePosition,
                            mRecyclerViewAdapter.getItemCount() - removePosition);

                    CardVideoManipulateUtils.resetPlayer(mAdapter);
                }
                IEventListener eventListener = mAdapter.getOutEventListener();
                if (eventListener != null) {
                    eventListener.onEvent(view, viewHolder, eventType, eventData, eventData.getEvent().action_type);
                }
                final Event event = eventData.getEvent();
                if(event != null && event.data != null && !TextUtils.isEmpty(event.data.msg)) {
                    ToastUtils.defaultToast(mContext, event.data.msg);
                }
            }
            return result;
        }
    }

    /**
     * 弹出不感兴趣浮层
     */
    @ActionConfig(actionId = 387)
    public static class Action387 extends AbstractAction<IActionContext> {
        /**
         * Shows the dislike pop-up. An anchor stored by Action505 is used and cleared, and the
         * dislike-reason map is emptied so Action386 starts a fresh selection. Without a stored
         * anchor the clicked view is the anchor.
         */
        @Override
        public boolean doAction(final View view, AbsViewHolder viewHolder, final ICardAdapter mAdapter, String eventType, final EventData eventData, int eventId, IActionContext context) {
            boolean result = false;
            if (eventData == null || eventData.getEvent() == null || context == null )
                return result;
            View anchor = null;
            if (context instanceof CardV3ActionContext) {
                CardV3ActionContext cardActionContext = (CardV3ActionContext) context;
                anchor = cardActionContext.getAnchor();
                cardActionContext.getDislikeTagMap().clear();
                cardActionContext.setAnchor(null);
            }
            if (anchor == null) {
                anchor = view;
            }

            final View finalv = anchor;
            final Context mContext = context.getContext();
            // The pop-up is posted to the view's message queue, so it opens after the current
            // click dispatch ends. The method returns true at once.
            view.post(new Runnable() {
                @Override
                public void run() {
                    CardPopUpUtils.popUp(mContext, mAdapter, finalv, viewHolder, eventData);
                }
            });
            return true;
        }
    }

    @ActionConfig(actionId = 342, pingbackRule = ActionPingbackRule.AFTERACTION)
    public static class Action342 extends AbstractAction<IActionContext> {
        /**
         * Opens the local site page with the event's url and the event statistics' rseat under
         * "key_from_previous_page". Missing values are sent as empty strings. It needs a non-null
         * holder, event data and view, and returns true when those exist.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter,
                                String eventType, EventData eventData, int eventId, IActionContext context) {
            boolean result = false;
            if (viewHolder == null || eventData == null || view == null)
                return result;
            String url = "";
            String srcSquareRSeat = "";
            if (eventData.getEvent() != null && eventData.getEvent().data != null) {
                url = eventData.getEvent().data.url;
            }
            if (eventData.getEvent() != null && eventData.getEvent().getStatistics() != null) {
                srcSquareRSeat = eventData.getEvent().getStatistics().rseat;
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("key_from_previous_page", srcSquareRSeat);
            QYIntent qyIntent = new QYIntent("iqiyi://router/local_site");
            qyIntent.addExtras(bundle);
            ActivityRouter.getInstance().start(view.getContext(), qyIntent);
            result = true;
            return result;
        }
    }

    @ActionConfig(actionId = 305)
    public static class Action305 extends AbstractAction<IActionContext> {
        /**
         * Subscribes with the same processing guard as Action329. An id is taken from target_id,
         * or from user_id when target_id is empty. That id only gates the request here: an empty
         * id returns false, and addAttention receives eventData itself.
         */
        @Override
        public boolean doAction(final View view, final AbsViewHolder viewHolder, final ICardAdapter mAdapter, String eventType, final EventData eventData, int eventId, IActionContext context) {
            boolean result = false;
            final Context mContext = context.getContext();
            if (!CardV3ClickAssistUtils.noNetworkToast(mContext))
                return result;
            if (eventData == null || eventData.getEvent() == null)
                return result;
            final Event event = eventData.getEvent();
            if (event == null || event.processing)
                return result;
            if (event.data == null) return result;
            String id = event.data.target_id;
            id = TextUtils.isEmpty(id) ? event.data.user_id : id;
            if (TextUtils.isEmpty(id)) return result;
            event.processing = true;
            CardV3BaseSubscribeUtils.IAttentionListener subscribeListener = new CardV3BaseSubscribeUtils.IAttentionListener() {
                @Override
                public void onResult(String s, boolean success) {
                    event.processing = false;
                    if (success) {
                        CardDataUtils.refreshButton(mAdapter, viewHolder, eventData, 1);
                        Event event = eventData.getEvent();
                        if (event != null && event.data != null &&
                                StringUtils.isNotEmpty(event.data.msg)) {
                            ToastUtils.defaultToast(mContext, event.data.msg);
                        }
                    } else if (CardContext.isDebug()) {
                        ToastUtils.defaultToast(mContext, "调试： 订阅失败~");
                    }
                }
            };
            CardV3BaseSubscribeUtils.addAttention(mContext, eventData, subscribeListener);
            return true;
        }
    }

    /**
     * 取消订阅
     */
    @ActionConfig(actionId = 328)
    public static class Action328 extends AbstractAction<IActionContext> {

        /**
         * Cancels a subscription with the same guard and id choice as Action305, but passes the id
         * to cancelSubscribe. On success it shows the event's msg, or a default success string
         * when there is none.
         */
        @Override
        public boolean doAction(View view, final AbsViewHolder viewHolder, final ICardAdapter mAdapter,
               String eventType, final EventData eventData, int eventId, IActionContext context) {

            boolean result = false;
            final Context mContext = context.getContext();
            if (!CardV3ClickAssistUtils.noNetworkToast(mContext))
                return result;
            if (eventData == null || eventData.getEvent() == null)
                return result;
            final Event event = eventData.getEvent();
            if (event == null || event.processing)
                return result;
            if (event.data == null) return result;
            String id = event.data.target_id;
            id = TextUtils.isEmpty(id) ? event.data.user_id : id;
            if (TextUtils.isEmpty(id)) return result;
            event.processing = true;
            CardV3BaseSubscribeUtils.ISubscribeListener subscribeListener = new CardV3BaseSubscribeUtils.ISubscribeListener() {
                @Override
                public void onResult(String s, boolean success) {
                    event.processing = false;
                    if (success) {
                        CardDataUtils.refreshButton(mAdapter, viewHolder, eventData, 1);
                        Event event = eventData.getEvent();
                        if (event != null && event.data != null &&
                                StringUtils.isNotEmpty(event.data.msg)) {
                            ToastUtils.defaultToast(mContext, event.data.msg);
                        } else {
                            ToastUtils.defaultToast(mContext, mContext.getResources()
                                    .getString(com.velreren.qybasepage.R.string.my_subscribe_cancel_subscribe_success));
                        }
                    } else if (CardContext.isDebug()) {
                        ToastUtils.defaultToast(mContext, "调试： 取消订阅失败~");
                    }
                }
            };
            CardV3BaseSubscribeUtils.cancelSubscribe(mContext, eventData, id, subscribeListener);
            return true;
        }
    }

    @ActionConfig(actionId = 304)
    public static class Action304 extends AbstractAction<IActionContext> {
        /**
         * Acts only when event.data.url contains "funny_school"; any other url returns true
         * without forwarding. A Block155Model stores its block id as the selected ability. Any
         * other model sets AgeSelectorDialog.mConfirmClicked and clears the stored ability. The
         * outer listener then gets id 304, and its answer is returned.
         */
        @Override
        public boolean doAction(View view, final AbsViewHolder viewHolder, final ICardAdapter mAdapter,
                               final String eventType, final EventData eventData, int eventId, IActionContext context) {
            boolean result = false;
            String url = "";
            Event event = eventData.getEvent();

            if (event != null && event.data != null) {
                url = event.data.url;
            }
            if (!TextUtils.isEmpty(url) && url.contains("funny_school")) {
                if (eventData.getModel() instanceof Block155Model) {
                try {
                    // A failure while reading the block id, such as a null block, is caught and
                    // printed, so nothing is stored and the listener is still called.
                    String id = ((Block155Model)eventData.getModel()).getBlock().block_id;
                    SharedPreferencesFactory.set(QyContext.sAppContext, Block155Model.KEY_SELECTED_ABILITY, id);
                } catch (Exception exception) {
                    ThrowableExtension.printStackTrace(exception);
                }
            } else {
                    AgeSelectorDialog.mConfirmClicked = true;
                    SharedPreferencesFactory.set(QyContext.sAppContext, Block155Model.KEY_SELECTED_ABILITY, "");
                }
            } else {
                return true;
            }

            // mAdapter must not be null here, and with no outer listener the method returns false.
            final IEventListener eventListener = mAdapter.getOutEventListener();
            if (eventListener != null) {
                result = eventListener
                        .onEvent(view, viewHolder, eventType, eventData, 304);
            }
            return result;
        }
    }


     /**
     * 模拟返回键
     */
     @ActionConfig(actionId = 428)
     public static class Action428 extends AbstractAction<IActionContext> {
         /**
          * Sends a back key-down to the hosting Activity, so the activity handles it as a pressed
          * back key. A non-Activity context does nothing, and the click is reported as handled
          * either way.
          */
         @Override
         public boolean doAction(final View view, final AbsViewHolder viewHolder, final ICardAdapter mAdapter,
                                final String eventType, final EventData eventData, final int eventId, IActionContext context) {
             if (view.getContext() instanceof Activity) {
                 ((Activity) view.getContext())
                        .onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
             }

             return true;
         }
     }

    /**
     * 跳转播放页
     */
    @ActionConfig(actionId = 301)
     public static class Action301 extends AbstractAction<IActionContext> {

         /**
          * Adds the adapter's page session id as "eid" when session ids are enabled, creating the
          * bundle if needed, before the inherited pingback.
          */
         @Override
         public void doPingback(IActionContext context, ICardAdapter adapter, String strategy, EventData data,
                 Bundle params, boolean queryV2) {
             //eid
             if (adapter.isPageSessionIdEnabled()) {
                 if (params == null)
                     params = new Bundle();
                 params.putString("eid", adapter.getPageSessionId());
             }
             super.doPingback(context, adapter, strategy, data, params, queryV2);
         }

         /**
          * Opens the player page. In a gallery row, a click that only scrolls the gallery returns
          * false and opens nothing. Otherwise the card video is prepared for the jump with mode 0,
          * a pause interceptor is installed on a CardVideoPlayer, and the player opens with type
          * 1. It then returns true.
          */
         @Override
         public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType, EventData eventData, int eventId, IActionContext context) {
             IViewModel rowModelLayer = CardDataUtils.getRowModel(eventData);
             boolean videoDataClicked;
             if (rowModelLayer instanceof GalleryRowModel
                     && viewHolder != null) {
                 AbsViewHolder p = viewHolder.getParentHolder();
                 if (p instanceof GalleryRowModel.ViewHolder) {
                     videoDataClicked = ((GalleryRowModel)rowModelLayer).isClickForScroll(eventData, (GalleryRowModel.ViewHolder) p);
                     if (videoDataClicked) {
                         return false;
                     }
                 }
             }
             final Context androidContext = context.getContext();
             CardVideoManipulateUtils.handleCardVideoBeforeJumpPage(mAdapter, 0);
             ICardVideoManager mVideoManager = mAdapter.getCardVideoManager();
             if (mVideoManager != null) {
                 ICardVideoPlayer mVideoPlayer = mVideoManager.getCurrentPlayer();
                 if (mVideoPlayer instanceof CardVideoPlayer) {
                     CardVideoPlayer cardVideoPlayer = (CardVideoPlayer) mVideoPlayer;
                     // The interceptor is built around the current CardVideoPlayer and installed
                     // on it. Other player types get none.
                     CardVideoPauseIntercepter cardVideoPauseInterceptor = new CardVideoPauseIntercepter(cardVideoPlayer);
                     cardVideoPlayer.setCardVideoPauseIntercepter(cardVideoPauseInterceptor);
                 }
             }
             CardV3BaseIntentUtls.openPlayer(androidContext, eventData, 1);
             return true;
         }
     }

     /**
     * 打开app或网页
     */
     @ActionConfig(
             actionId = {303},
            pingbackRule = ActionPingbackRule.AFTERACTION
         )
     public static class Action303 extends AbstractAction<IActionContext> {
         // Opens an app or a web page. With sub_type 2, the installed app is launched and the
         // method returns at once. Otherwise open_type picks the web view helper. Afterwards it
         // handles the red dot, shows skip_note, and refreshes the page when refresh_page is "1".
         // It returns false only when the event or its data is missing.
         @Override
         public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter,
                 String eventType, EventData eventData, int eventId, IActionContext context) {
            Context mContext = context.getContext();
            Event event = eventData.getEvent();
             boolean result = false;
             if (event == null || event.data == null) return result;
             // When the app has no launch intent, or no PackageManager exists, the flow falls
             // through to the web page handling below.
             if (event.sub_type == 2 && !TextUtils.isEmpty(event.data.pack_name)
                     && ApkUtil.isAppInstalled(QyContext.sAppContext, event.data.pack_name)) {
                PackageManager pm = mContext.getPackageManager();
                if (pm != null) {
                    Intent appIntent = pm.getLaunchIntentForPackage(event.data.pack_name);
                    if (appIntent != null) {
                        mContext.startActivity(appIntent);
                        result = true;
                        return result;
                    }
                }
             }

             // normal webpage
             if (event.data.open_type == 0)
             {
                 // This local holds -1, or a drawable resource id when from_page is "vip", and is
                 // passed to the web view helper as its last argument.
                 int orientation = -1;
                 if("vip".equals(event.data.from_page))
                 {
                     orientation = com.velreren.qybasepage.R.drawable.title_bar_back_vip_new;
                 }
                 boolean removeParams = true;
                 AbsBlockModel absBlockModel = CardDataUtils.getBlockModel(eventData);
                 PageBase pageBase = CardDataUtils.getPageBase(absBlockModel);
                 // Wallet pages are recognised by page_t "my_wallet". Their block's other map
                 // decides whether login is forced first ("need_force_login" equal to "1") and
                 // whether the red dot is cleared.
                 boolean isMyWalletCard = TextUtils.equals(pageBase != null? pageBase.page_t : null, "my_wallet");
                 if (isMyWalletCard && absBlockModel.getBlock().other != null) {
                     boolean needForceLogin = TextUtils.equals("1", absBlockModel.getBlock().other.get("need_force_login"));
                     if (!needForceLogin) {
                         new CustomWalletWebViewHelperImpl().jumpToH5FromWallet(mContext, event.data.url, removeParams, null, true, orientation);
                     } else {
                         affirmLoginStatusBeforeJump(mContext, null, null, null, null, event.data.url, JUMP_TO_H5_IN_WALLET);
                     }
                     // A non-empty touch_point_value sends the signed red-dot POST built by
                     // buildGetWalletParams. Automatic parameters are off so only the signed set
                     // is sent, up to two retries are allowed, and both outcomes are only logged.
                     // The jump does not wait for it.
                     String touchPointValue = absBlockModel.getBlock().other.get("touch_point_value");
                     if (!TextUtils.isEmpty(touchPointValue)) {
                         //通知服务端，我的钱包card被点击，红点需要消失
                         Request.Builder builder = new Request.Builder<>();
                         builder.url(URLConstants.getMyWalletRedPointUrl());
                         builder.disableAutoAddParams();
                         builder.method(Request.Method.POST);
                         builder.maxRetry(2);
                         Map<String, String> params = buildGetWalletParams(mContext, touchPointValue);
                         for (Map.Entry<String, String> entry : params.entrySet()) {
                            builder.addParam(entry.getKey(), entry.getValue());
                         }
                         Request request = builder.build(Object.class);
                         request.sendRequest(new IHttpCallback<Object>() {
                             @Override
                             public void onResponse(Object o) {
                                 DebugLog.d("MyWalletCardV3Page", "ACTION303:notify payment backend of touchPointValue success!");
                             }

                             @Override
                             public void onErrorResponse(HttpException e) {
                                 DebugLog.d("MyWalletCardV3Page", "ACTION303:notify payment backend of touchPointValue error: ", (e != null) ? e.getMessage() : "");
                             }
                         });
                     }
                 } else {
                     CardV3BaseIntentUtls.openInsideWebView(mContext, event.data.url, event.data.title, removeParams, null, true, orientation);
                 }
             } else if (event.data.open_type == 1) {
                 // open_type 1, 3, 5 and 7 each pick a different helper or flag set. 7 keeps the
                 // url parameters (removeParams false) and uses the same "vip" drawable choice as
                 // open_type 0.
                 CardV3BaseIntentUtls.openInsideWebView(mContext, event.data.url, event.data.title, true, null, false);
             } else if (event.data.open_type == 3) {
                 CardV3BaseIntentUtls.openPPInsideWebView(mContext, event.data.url, event.data.title, true);
             } else if (event.data.open_type == 5) {
                 CardV3BaseIntentUtls.openCouponsCenterWebView(mContext, event.data.url, event.data.title, false);
             } else if (event.data.open_type == 7) {
                 int orientation = -1;
                 if("vip".equals(event.data.from_page))
                 {
                     orientation = com.velreren.qybasepage.R.drawable.title_bar_back_vip_new;
                 }
                  CardV3BaseIntentUtls.openInsideWebView(mContext, event.data.url, event.data.title, false, null, true, orientation);
              } else {
                  // Every other open_type, 2 included, uses the default inside web view. open_type
                  // 2 also opens other_click_url with a VIEW intent when one fixed third-party
                  // package is installed; a failure to start it is caught and printed.
                  CardV3BaseIntentUtls.openInsideWebView(mContext, event.data.url, event.data.title, true, null, true, -1);
                  if (event.data.open_type == 2) {
                      if (ApkUtil.isAppInstalled(mContext, "com.baidu.searchbox")) {
                          if (event.data.other_click_url != null && event.data.other_click_url.length() > 0) {
                              try {
                                  mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.data.other_click_url)));
                              } catch (Exception e) {
                                  ExceptionUtils.printStackTrace(e);
                              }
                              // For other_statistics of the form "s_c=value", substring(4) drops
                              // the four-character prefix and the value is stored as a pingback
                              // extra. Example: "s_c=abc" stores "abc". doPingback removes it
                              // after sending.
                              if (event.data.other_statistics != null && event.data.other_statistics.startsWith("s_c=")) {
                                  if (mAdapter != null) {
                                      mAdapter.putPingbackExtra("s_c", event.data.other_statistics.substring(4));
                                  }
                              }
                          }
                      }
                  }
              }
             // The red-dot helper runs for every path that reaches here, and gets true when
             // sub_type is 1.
             CardV3BaseIntentUtls.handleBlock225RedDot(eventData, mAdapter, viewHolder, event.sub_type == 1);
             if (!StringUtils.isEmptyStr(event.data.skip_note)) {
                 ToastUtils.defaultToast(mContext, event.data.skip_note);
             }
             if (!TextUtils.isEmpty(event.data.refresh_page) && event.data.refresh_page.equals("1")
                     && mAdapter != null) {
                 mAdapter.notifyDataChanged();
             }
             result = true;
             return result;
         }

         @Override
         public void doPingback(IActionContext context, ICardAdapter adapter, String strategy, EventData data, Bundle params, boolean queryV2) {
            super.doPingback(context, adapter, strategy, data, params, queryV2);
            // Because the rule is AFTERACTION, the "s_c" extra set in doAction is included in this
            // click's pingback and removed right after, so it does not leak into later pingbacks.
            adapter.removePingbackExtra("s_c");
         }
     }

    @ActionConfig(actionId = {309})
    public static class Action309 extends AbstractAction<IActionContext> {

        // Closes the current Activity and returns false. With sub_type 1 it first checks whether
        // that Activity is the only one in a task topped by this app. In that case the main
        // activity is opened before finishing, so the app is not left with no page.
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter iCardAdapter, String eventType, EventData eventData, int eventId, IActionContext iActionContext) {
            Event event = eventData.getEvent();
            if (event != null && event.sub_type == 1) {
                Context context = iActionContext.getContext();
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // getRunningTasks(1) asks for the top task only. The check requires that task's
                // top activity to belong to this app's package.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
                if (runningTaskInfos.size() > 0) {
                    ActivityManager.RunningTaskInfo currentTaskInfo = runningTaskInfos.get(0);
                    if (null != currentTaskInfo && currentTaskInfo.topActivity != null
                            && context.getPackageName().equals(currentTaskInfo.topActivity.getPackageName())) {
                        if (DebugLog.isDebug()) {
                            DebugLog.d("FollowVideo", String.format("[topActivity:%s][numRunning:%d][numActivities:%d]",
                                    currentTaskInfo.topActivity.getClassName(), currentTaskInfo.numRunning, currentTaskInfo.numActivities));
                        }
                        // Opening the main activity happens only when the task has exactly one
                        // running activity and one activity in total.
                        int currentRunningNum = currentTaskInfo.numRunning;
                        int currentActivityNum = currentTaskInfo.numActivities;
                        // 当前任务只剩这一个页面时, 先打开主页
                        if (currentRunningNum == 1 && currentActivityNum == 1) {
                            CardV3BaseIntentUtls.intent2MainActivity(context);
                        }
                    }
                }

            }

            if (view.getContext() instanceof Activity) {
                ((Activity) view.getContext()).finish();
            }
            return false;
        }
    }

     @ActionConfig(actionId = 308)
     public static class Action308 extends AbstractAction<IActionContext> {
         /**
          * Handles feed tab switches. For a card with alias "feed_tab", the outer listener gets
          * the event's action_type. A Block69Model then posts NOTIFY_FEED_TAB_CHANGE with the
          * button id parsed as the index and the page's page_t. A Block204Model with a tag id
          * updates its buttons and posts a Block204MessageEvent on MessageEventBusManager. It
          * returns false in every case.
          */
         @Override
         public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter,
                 String eventType, EventData eventData, int eventId, IActionContext context) {
            Card card = CardDataUtils.getCard(eventData);
             AbsBlockModel mAbsBlockModel = CardDataUtils.getBlockModel(eventData);
            if (card != null && "feed_tab".equals(card.alias_name)) {
                 IEventListener eventListener = mAdapter.getOutEventListener();
                 if (eventListener != null) {
                     eventListener.onEvent(view, viewHolder, eventType, eventData, eventData.getEvent().action_type);
                 }

                 Element element = CardDataUtils.getElement(eventData);
                 if (mAbsBlockModel instanceof Block69Model && element instanceof Button) {
                     Block69Model model = (Block69Model) mAbsBlockModel;
                     Button button = (Button) element;
                     PageBase pageBase = CardDataUtils.getPageBase(model);
                     String pageInfo = pageBase != null ? pageBase.page_t : null;
                     PageTabsRowModelMessageEvent messageEvent = new PageTabsRowModelMessageEvent();
                     messageEvent.setAction("NOTIFY_FEED_TAB_CHANGE")
                             .setIndex(StringUtils.parseInt(button.id)).setPageInfo(pageInfo);
                     CardEventBusManager.getInstance().post(messageEvent);
                 }
             }
             if (mAbsBlockModel instanceof Block204Model) {
                 if (eventData.getEvent() != null && eventData.getEvent().data != null) {
                     if (!TextUtils.isEmpty(eventData.getEvent().data.tag_id)) {
                         // The holder is cast to Block204Model.ViewHolder without a check, so a
                         // Block204Model click must come from that holder type.
                         Block204Model.ViewHolder holder =
                                 (Block204Model.ViewHolder) viewHolder;
                         holder.updateButtonStatus(eventData.getEvent().data.tag_id);
                         MessageEventBusManager
                                 .getInstance()
                                 .post(new Block204MessageEvent());
                     }
                 }
             }
            return false;
         }
     }

     @ActionConfig(actionId = 338)
     public static class Action338 extends AbstractAction<IActionContext> {
         /**
          * Selects a button in a Block69, Block140, Block247 or Block219 model and refreshes the
          * row. Block140 and Block247 also turn reset off. Then, for any block type, a
          * CardRowModelMessageEvent with msg_key and msg_data is posted. It returns true whenever
          * the event has data and true otherwise too.
          */
         @Override
         public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter iCardAdapter, String eventType, EventData eventData, int eventId, IActionContext context) {
            Event event = eventData.getEvent();
            if (event != null && event.data != null) {
                 AbsBlockModel mAbsBlockModel = CardDataUtils.getBlockModel(eventData);
                Element element = CardDataUtils.getElement(eventData);
                 if (mAbsBlockModel instanceof Block69Model
                         && element instanceof Button) {
                    ((Block69Model)mAbsBlockModel).setSelectedBtn((Button) element);
                    CardDataUtils.refreshCardRow(iCardAdapter, viewHolder, eventData);
                 } else if (mAbsBlockModel instanceof Block140Model
                         && element instanceof Button) {
                     Block140Model model = (Block140Model) mAbsBlockModel;
                     model.setSelectedBtn(((Button) element).id);
                     model.setReset(false);
                     CardDataUtils.refreshCardRow(iCardAdapter, viewHolder, eventData);
                 } else if (mAbsBlockModel instanceof Block247Model
                         && element instanceof Button) {
                     Block247Model model = (Block247Model) mAbsBlockModel;
                     model.setSelectedBtn(((Button) element).id);
                     model.setReset(false);
                     CardDataUtils.refreshCardRow(iCardAdapter, viewHolder, eventData);
                 } else if (mAbsBlockModel instanceof Block219Model
                         && element instanceof Button) {
                     Block219Model model = (Block219Model) mAbsBlockModel;
                     model.setSelectedIndex(((Button) element).id);
                     CardDataUtils.refreshCardRow(iCardAdapter, viewHolder, eventData);
                 }

                CardEventBusManager.getInstance().post(
                         new CardRowModelMessageEvent()
                                 .setCardAdapter(iCardAdapter)
                                 .setAction(event.data.msg_key)
                                 .setMsgData(event.data.msg_data));
            }
            return true;
         }
     }

     /**
     * 播放
     */
     @ActionConfig(
             actionId = {312},
             pingbackRule = ActionPingbackRule.AFTERACTION
         )
     public static class Action312 extends AbstractAction<IActionContext> {
         // Starts playback with reason 1 on a video holder and scrolls its row into position. The
         // outer listener is notified through the adapter's worker handler, so it runs after this
         // method returns. Non-video holders return false.
         @Override
         public boolean doAction(final View view, final AbsViewHolder viewHolder, final ICardAdapter mAdapter,
                 final String eventType, final EventData eventData, final int eventId, IActionContext context) {
             if (viewHolder instanceof ICardVideoViewHolder) {
                 ICardVideoViewHolder holder = (ICardVideoViewHolder)viewHolder;
                 holder.play(1);
                 if (holder instanceof AbsVideoBlockViewHolder) {
                     AbsBlockRowViewHolder rowViewHolder = ((AbsVideoBlockViewHolder) holder).getParentHolder();
                     // Only AbsVideoBlockViewHolder exposes the parent row used for the smooth
                     // scroll. Other video holders play without scrolling.
                     int position = rowViewHolder.getListPosition();
                     ScrollTansfromUtils.triggerPositionSmoothScroll(rowViewHolder.mRootView, position);
                 }
                 mAdapter.getWorkerHandler().post(new Runnable() {
                     @Override
                     public void run() {
                         IEventListener eventListener = mAdapter.getOutEventListener();
                         if (eventListener != null) {
                             eventListener.onEvent(view, viewHolder, eventType, eventData, eventId);
                         }
                     }
                 });
                 return true;
             }
             return false;
         }
     }

     @ActionConfig(actionId = 340)
     public static class Action340 extends AbstractAction<IActionContext> {
         /**
          * Posts ATTENTION_NUM_CLEAR before forwarding, so the counts are cleared even when no
          * outer listener exists. The result is that listener's answer with id 340, or false
          * without one.
          */
         @Override
         public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType, EventData eventData, int eventId, IActionContext context) {
             IEventListener eventListener = mAdapter.getOutEventListener();
             CardEventBusManager.getInstance().post(new Block83MessageEvent().setAction("ATTENTION_NUM_CLEAR"));
             return eventListener != null && eventListener.onEvent(view, viewHolder, eventType, eventData, 340);
         }
     }

    @ActionConfig(actionId = 422)
    public static class Action422 extends AbstractAction<IActionContext> {
        /**
         * If the follow-video shortcut already exists, only a toast is shown. Otherwise pop window
         * type 34 is built from the adapter, holder and event data. The method returns the
         * window's show result, or true when no window was built.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            Context mContext = context.getContext();
            if (FollowVideoUtils.isShortcutExist(mContext,
                    mContext.getResources().getString(com.velreren.qybasepage.R.string.follow_video_short_cut_name))) {
                ToastUtils.defaultToast(mContext,
                        mContext.getResources().getString(com.velreren.qybasepage.R.string.follow_video_has_short_cut));
            } else {
                ICardWindow window = new CardPopWindowBuilder(34).addParams(mAdapter).addParams(viewHolder)
                        .addParams(eventData).build(mContext);
                if (window != null) {
                    // A window that asks for it pauses the card video with reason 7002, and a
                    // dismiss listener resumes it with the same reason, so every pause is matched
                    // by a resume.
                    if (window.shouldPauseVideoOnShow()) {
                        CardVideoManipulateUtils.pause(mAdapter, 7002);
                        window.setOnDismissListener(new ICardWindow.ICardWindowDismissListener() {
                            @Override
                            public void onDismiss(ICardWindow dismissedWindow) {
                                CardVideoManipulateUtils.resume(mAdapter, 7002);
                            }
                        });
                    }
                    return window.show(view);
                }
            }
            return true;
        }
    }

    /**
     * 跳转竖屏播放页
     */
    @ActionConfig(actionId = 404)
    public static class Action404 extends AbstractAction<IActionContext> {
        /**
         * Opens the vertical player. The extras bundle prefers tvid over tv_id and aid over
         * album_id. source becomes "feed" when feed_id is set, otherwise event.data.source,
         * otherwise "card". It returns true whenever adapter and eventData exist, even when the
         * event has no data or nothing is launched.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            boolean result;
            if (mAdapter != null && eventData != null) {
                Event event = eventData.getEvent();
                if (event != null && event.data != null) {
                    ICardVideoManager cardVideoManager = mAdapter.getCardVideoManager();
                    // Prepares the card video for the jump using tv_id, before any extras are
                    // built.
                    CardVideoManipulateUtils.doBeforeJumpToVerticalPlayer(event.data.tv_id, cardVideoManager);
                    Bundle bundle = new Bundle();
                    boolean fullScreen = false;
                    if (!TextUtils.isEmpty(event.data.tvid)) {
                        bundle.putString("tvid", event.data.tvid);
                    } else {
                        bundle.putString("tvid", event.data.tv_id);
                    }
                    if (!TextUtils.isEmpty(event.data.aid)) {
                        bundle.putString("album_id", event.data.aid);
                    } else {
                        bundle.putString("album_id", event.data.album_id);
                    }
                    bundle.putString("feedid", event.data.feed_id);
                    bundle.putString("open_comment", event.data.open_comment);
                    bundle.putString("collection_id", event.data.id);
                    // A first-frame url is passed as an extra and also loaded into the image
                    // loader ahead of time.
                    if (!TextUtils.isEmpty(event.data.first_frame_url)) {
                        bundle.putString("first_frame_url", event.data.first_frame_url);
                        ImageLoader.loadImage(context.getContext(), event.data.first_frame_url, null);
                    }
                    if (!TextUtils.isEmpty(event.data.feed_id)) {
                        bundle.putString("source", "feed");
                    } else if (!TextUtils.isEmpty(event.data.source)) {
                        bundle.putString("source", event.data.source);
                    } else {
                        bundle.putString("source", "card");
                    }
                    bundle.putString("uid", event.data.uid);
                    bundle.putString("page", event.data.page);
                    bundle.putString("page_size", event.data.page_size);
                    // For Block data, card_info from makeCardInfoStatistics and the card's
                    // from_type and from_subtype are added. Those fields are absent for any other
                    // data type.
                    if (eventData.getData() != null && eventData.getData() instanceof Block) {
                        Block block = (Block) eventData.getData();
                        Card card = block.card;
                        bundle.putString("card_info", makeCardInfoStatistics(block, event));
                        if (card != null && card.cardStatistics != null) {
                            bundle.putString("from_type", card.cardStatistics.from_type);
                            bundle.putString("from_subtype", card.cardStatistics.from_subtype);
                        }
                    }
                    if (!TextUtils.isEmpty(event.data.playType)) {
                        bundle.putString("playType", event.data.playType);
                    }
                    if (!TextUtils.isEmpty(event.data.playParams)) {
                        bundle.putString("playParams", event.data.playParams);
                    }
                    // When a simple player is registered under this key, its key is passed on and
                    // a scale-up animation is built from its video view. getPlayerViewPosition's
                    // four values are used as start x, start y, width and height.
                    QYVideoPlayerSimple playerSimple = QYPLayerSimpleManager.getInstance()
                            .retrieveVideoSimple("QYVideoPlayerSimple");
                    ActivityOptionsCompat options;
                    if (playerSimple != null) {
                        int[] playerViewPosition = CardVideoManipulateUtils.getPlayerViewPosition(playerSimple);
                        bundle.putString("player_key", "QYVideoPlayerSimple");
                        options = ActivityOptionsCompat.makeScaleUpAnimation(playerSimple.getVideoView(),
                                playerViewPosition[0], playerViewPosition[1], playerViewPosition[2],
                                playerViewPosition[3]);
                    } else {
                        options = null;
                    }
                    // Only a Button with id "full_screen" sets fullScreen, and the scale-up
                    // animation is used only in that case.
                    if (eventData.getData() instanceof Button && "full_screen".equals(((Button) eventData.getData()).id)) {
                        fullScreen = true;
                    }
                    // A non-Activity context returns true without preloading or launching.
                    if (!(view.getContext() instanceof Activity)) {
                        return true;
                    }
                    // The preload uses tv_id even when the extras carry tvid, and it is pushed
                    // before the activity starts.
                    VideoData videoData = new VideoData();
                    videoData.tvid = event.data.tv_id;
                    Activity activity = (Activity) view.getContext();
                    preloadVideoData(activity, videoData, bundle.getString("source"));
                    Intent intent = new Intent(activity, VerticalPlayerActivity.class);
                    intent.putExtras(bundle);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && fullScreen && options != null) {
                        activity.startActivity(intent, options.toBundle());
                    } else {
                        activity.startActivity(intent);
                    }
                }
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    }

    /**
     * 静音/取消静音
     */
    @ActionConfig(actionId = 403)
    public static class Action403 extends AbstractAction<IActionContext> {
        /**
         * Mutes the current player for sub_type 1 and unmutes it for any other sub_type, then
         * re-renders the button. It returns false when there is no adapter, video manager, event
         * or player, or when the player is stopped.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            boolean result = true;
            if (eventData != null && mAdapter != null && mAdapter.getCardVideoManager() != null) {
                ICardVideoPlayer currentPlayer = mAdapter.getCardVideoManager().getCurrentPlayer();
                Event event = eventData.getEvent();
                if (event != null && currentPlayer != null && !currentPlayer.isStoped()) {
                    if (event.sub_type == 1) {
                        currentPlayer.setMute(true);
                    } else {
                        currentPlayer.setMute(false);
                    }
                    CardDataUtils.refreshOnlyButtonView(view, mAdapter, viewHolder, eventData, 1);
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
            return result;
        }
    }

    /**
     * 长按浮层
     */
    @ActionConfig(actionId = 399)
    public static class Action399 extends AbstractAction<IActionContext> {
        /**
         * Shows the long-press mask window. Before that, it adds the current rate to
         * event.data.url and wraps it with pingback source data. Afterwards it removes the
         * long-press guide view from the Activity and stores "long_click_guide" as true. It
         * returns false only when the adapter or event data is missing.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            boolean result;
            if (mAdapter != null && eventData != null) {
                if (eventData.getEvent() != null && eventData.getEvent().data != null) {
                    String url = eventData.getEvent().data.url;
                    if (!TextUtils.isEmpty(url)) {
                        // Example: url "a?x=1" with rate 4 becomes "a?x=1&rate=4" before wrapping.
                        // The result is written back into event.data.url, so later readers of this
                        // event see the rewritten url.
                        String rateUrl = url + "&rate=" + VideoRatePolicyUtils.getCurrentRate(false);
                        PingbackSource source = PingbackSourceBuilder.initWith(CardDataUtils.getBlock(eventData),
                                eventData.getEvent());
                        eventData.getEvent().data.url = PingbackSource.buildPingbackSource(rateUrl, source);
                    }
                }
                new CardMaskWindow(context.getContext(), mAdapter, viewHolder, eventData).show(view);
                if (view.getContext() instanceof Activity) {
                    // The guide view is removed only when found in an Activity and attached to a
                    // ViewGroup. The preference is written in every case.
                    View guideView = ((Activity) view.getContext()).findViewById(R.id.long_click_guide);
                    if (guideView != null && guideView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) guideView.getParent()).removeView(guideView);
                    }
                }
                SharedPreferencesFactory.set(view.getContext(), "long_click_guide", true);
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    }

    @ActionConfig(actionId = 398, ignoreCupid = true)
    public static class Action398 extends AbstractAction<IActionContext> {
        /**
         * When the user is not logged in, it opens login and consumes the click with true. When
         * logged in it returns false and does nothing. ignoreCupid is set for this id.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            boolean result;
            if (!CardContext.isLogin()) {
                CardV3BaseIntentUtls.intentToLogin(context.getContext(), eventData);
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    }

    @ActionConfig(actionId = 395, ignoreCupid = true)
    public static class Action395 extends AbstractAction<IActionContext> {
        /**
         * A separate Action387 instance; Action387 keeps no fields, so this delegate shows the
         * dislike pop-up exactly as action 387 does.
         */
        Action387 mAction387 = new Action387();

        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            return mAction387.doAction(view, viewHolder, mAdapter, eventType, eventData, eventId, context);
        }
    }

    @ActionConfig(actionId = 394, ignoreCupid = true)
    public static class Action394 extends AbstractAction<IActionContext> {
        /**
         * Same delegate as Action395, under id 394 and with ignoreCupid set.
         */
        Action387 mAction387 = new Action387();

        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            return mAction387.doAction(view, viewHolder, mAdapter, eventType, eventData, eventId, context);
        }
    }

    /**
     * 选择/取消选择标签
     */
    @ActionConfig(actionId = 383)
    public static class Action383 extends AbstractAction<IActionContext> {
        /**
         * Sends the clicked tag URL-encoded as UTF-8 under r_tag. With no tag, URLEncoder.encode
         * throws on null, the catch prints it, and the pingback goes out without r_tag.
         */
        @Override
        public void doPingback(IActionContext context, ICardAdapter adapter, String strategy, EventData data,
                Bundle params, boolean queryV2) {
            if (params == null)
                params = new Bundle();
            Event event = data.getEvent();
            String tag = event != null && event.data != null ? event.data.tag : null;
            try {
                params.putString("r_tag", URLEncoder.encode(tag, "utf-8"));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            super.doPingback(context, adapter, strategy, data, params, queryV2);
        }

        /**
         * Toggles one tag in the context's tag map and re-renders the tag button. When the
         * selection goes from empty to non-empty, or back, the confirm button on a Block220 holder
         * switches state. Contexts other than CardV3ActionContext return false. The returns inside
         * the switch give false after the tag has already been toggled.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            boolean result = false;
            CardDataUtils.refreshButton(mAdapter, viewHolder, eventData, 1);
            if (context != null && context instanceof CardV3ActionContext) {
                Map<String, String> tagMap = ((CardV3ActionContext) context).getTagMap();
                int sizeBefore = tagMap.size();
                Event event = eventData.getEvent();
                String tag = null;
                if (event != null && event.data != null) {
                    tag = event.data.tag;
                }
                // A tag already selected is removed and a new one is added, so clicking the same
                // tag twice leaves the map as it was.
                if (!TextUtils.isEmpty(tag)) {
                    if (tagMap.containsKey(tag)) {
                        tagMap.remove(tag);
                    } else {
                        tagMap.put(tag, tag);
                    }
                }
                // Example: empty map, click "a", size 0 to 1, confirm switches. Click "b", size 1
                // to 2, nothing switches. Unselect both, size 1 to 0, it switches back.
                int sizeAfter = tagMap.size();
                // 选中标签从无到有或从有到无时, 刷新确认按钮
                if (sizeBefore == 0 && sizeAfter != 0 || sizeBefore != 0 && sizeAfter == 0) {
                    Block block = CardDataUtils.getBlock(eventData);
                    if (block == null || CollectionUtils.isNullOrEmpty(block.buttonItemMap)) {
                        return result;
                    }
                    // Group "0" in buttonItemMap holds the confirm buttons and must exist and
                    // contain at least one button.
                    List<Button> buttonList = block.buttonItemMap.get("0");
                    Button firstButton = buttonList.get(0);
                    Iterator<Button> iterator = buttonList.iterator();
                    Button defaultButton;
                    // The loop stops at the first default button. When none is default it ends
                    // with the first button, so defaultButton is never null.
                    do {
                        if (!iterator.hasNext()) {
                            defaultButton = firstButton;
                            break;
                        }
                        defaultButton = iterator.next();
                    } while (!defaultButton.isDefault());
                    Event clickEvent = defaultButton.getClickEvent();
                    // Only Block220 holders have the mButtonView used below; any other holder
                    // returns false.
                    if (!(viewHolder instanceof Block220Model.ViewHolder)) {
                        return result;
                    }
                    Block220Model.ViewHolder blockViewHolder = (Block220Model.ViewHolder) viewHolder;
                    Button nextButton = CardDataUtils.findNextButton(block, defaultButton, clickEvent, 1);
                    AbsBlockModel blockModel = CardDataUtils.getBlockModel(eventData);
                    if (blockModel != null && nextButton != null) {
                        blockModel.bindButton(viewHolder, nextButton, blockViewHolder.mButtonView,
                                mAdapter.getCardHelper(), false);
                    }
                }
                result = true;
            }
            return result;
        }
    }

    /**
     * 选择/取消选择不感兴趣原因
     */
    @ActionConfig(actionId = 386)
    public static class Action386 extends AbstractAction<IActionContext> {
        /**
         * Marks every dislike-reason pingback with block "dislike_reason" and an empty bstp before
         * the inherited pingback.
         */
        @Override
        public void doPingback(IActionContext context, ICardAdapter adapter, String strategy, EventData data,
                Bundle params, boolean queryV2) {
            if (params == null)
                params = new Bundle();
            params.putString("bstp", "");
            params.putString("block", "dislike_reason");
            super.doPingback(context, adapter, strategy, data, params, queryV2);
        }

        /**
         * Same toggle logic as Action383, but on the dislike map consumed by Action388. The button
         * rebound when the selection goes from empty to non-empty, or back, is the link view of
         * the clicked LinkageButtonView. Its click event is rebound with block "dislike_reason" so
         * its pingback matches.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            boolean result = false;
            if (eventData != null && context != null && context instanceof CardV3ActionContext) {
                CardDataUtils.refreshOnlyButtonView(view, mAdapter, viewHolder, eventData, 1);
                Map<String, String> dislikeTagMap = ((CardV3ActionContext) context).getDislikeTagMap();
                int sizeBefore = dislikeTagMap.size();
                Event event = eventData.getEvent();
                String tag = null;
                if (event != null && event.data != null) {
                    tag = event.data.tag;
                }
                if (!TextUtils.isEmpty(tag)) {
                    if (dislikeTagMap.containsKey(tag)) {
                        dislikeTagMap.remove(tag);
                    } else {
                        dislikeTagMap.put(tag, tag);
                    }
                }
                int sizeAfter = dislikeTagMap.size();
                // 选中原因从无到有或从有到无时, 刷新联动按钮
                if (sizeBefore == 0 && sizeAfter != 0 || sizeBefore != 0 && sizeAfter == 0) {
                    Block block = CardDataUtils.getBlock(eventData);
                    if (block == null || CollectionUtils.isNullOrEmpty(block.buttonItemMap)
                            || !(view instanceof LinkageButtonView)) {
                        return result;
                    }
                    List<Button> buttonList = block.buttonItemMap.get("0");
                    Button firstButton = buttonList.get(0);
                    Iterator<Button> iterator = buttonList.iterator();
                    Button defaultButton;
                    do {
                        if (!iterator.hasNext()) {
                            defaultButton = firstButton;
                            break;
                        }
                        defaultButton = iterator.next();
                    } while (!defaultButton.isDefault());
                    Event clickEvent = defaultButton.getClickEvent();
                    // The link view is cast to IconTextView, and a missing link view returns false
                    // after the reason was toggled.
                    IconTextView linkView = (IconTextView) ((LinkageButtonView) view).getLinkView();
                    if (linkView == null) {
                        return result;
                    }
                    Button nextButton = CardDataUtils.findNextButton(block, defaultButton, clickEvent, 1);
                    AbsBlockModel blockModel = CardDataUtils.getBlockModel(eventData);
                    if (blockModel != null && nextButton != null) {
                        blockModel.bindButton(viewHolder, nextButton, linkView, mAdapter.getCardHelper(), false);
                        Bundle bundle = new Bundle();
                        bundle.putString("block", "dislike_reason");
                        BlockRenderUtils.bindElementEvent(blockModel, viewHolder, linkView.getView(), nextButton, bundle);
                    }
                }
                result = true;
            }
            return result;
        }
    }

    /**
     * 用子行模型替换当前卡片的行模型
     */
    @ActionConfig(actionId = 558)
    public static class Action558 extends AbstractAction<IActionContext> {
        /**
         * Replaces the holder's rows with its sub rows, starting at the first current row's
         * position. When no sub rows exist yet, they are built asynchronously and swapped in when
         * the build returns. It returns true whenever a holder exists, even when nothing is
         * replaced.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            CardModelHolder cardModelHolder = CardDataUtils.getCardModelHolder(eventData);
            boolean result;
            if (cardModelHolder == null) {
                result = false;
            } else {
                List<AbsRowModel> modelList = cardModelHolder.getModelList();
                List<AbsRowModel> subModelList = cardModelHolder.getSubModelList();
                if (CollectionUtils.valid(subModelList)) {
                    if (CollectionUtils.valid(modelList)) {
                        // The start position is read before removal. Example: three rows starting
                        // at 7 and two sub rows leave the sub rows at 7 and 8.
                        int position = modelList.get(0).getPosition();
                        int size = modelList.size();
                        for (int index = 0; index < size; index++) {
                            mAdapter.removeModel(modelList.get(index), true);
                        }
                        modelList.clear();
                        int subSize = subModelList.size();
                        for (int index = 0; index < subSize; index++) {
                            AbsRowModel model = subModelList.get(index);
                            modelList.add(index, model);
                            mAdapter.addModel(position + index, model, false);
                        }
                        mAdapter.notifyDataChanged();
                        Block block = CardDataUtils.getBlock(eventData);
                        Element element = CardDataUtils.getElement(eventData);
                        CardDataUtils.findNextButton(block, element instanceof Button ? (Button) element : null,
                                eventData.getEvent(), 1);
                        CardDataUtils.refreshCardRow(mAdapter, viewHolder, eventData);
                    }
                } else {
                    // The callback replaces the rows only if the holder still has rows when the
                    // build finishes; otherwise nothing changes.
                    CardDataUtils.buildRowModels(cardModelHolder, new CardDataUtils.IBuilderCallBack() {
                        @Override
                        public void onBuildResult(List<AbsRowModel> list) {
                            if (CollectionUtils.valid(modelList)) {
                                int position = modelList.get(0).getPosition();
                                int size = modelList.size();
                                for (int index = 0; index < size; index++) {
                                    AbsRowModel model = modelList.get(index);
                                    mAdapter.removeModel(model, true);
                                }
                                modelList.clear();
                                int newSize = list.size();
                                for (int index = 0; index < newSize; index++) {
                                    AbsRowModel model = list.get(index);
                                    modelList.add(index, model);
                                    mAdapter.addModel(position + index, model, false);
                                }
                                mAdapter.notifyDataChanged();
                                Block block = CardDataUtils.getBlock(eventData);
                                Element element = CardDataUtils.getElement(eventData);
                                CardDataUtils.findNextButton(block,
                                        element instanceof Button ? (Button) element : null, eventData.getEvent(), 1);
                                CardDataUtils.refreshCardRow(mAdapter, viewHolder, eventData);
                            }
                        }
                    });
                }
                result = true;
            }
            return result;
        }
    }

    @ActionConfig(actionId = 385)
    public static class Action385 extends AbstractAction<IActionContext> {
        Action345 mAction345 = new Action345();

        /**
         * Delegates to its own Action345 instance, so id 385 swaps in a new batch exactly as 345
         * does.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            return mAction345.doAction(view, viewHolder, mAdapter, eventType, eventData, eventId, context);
        }
    }

    /**
     * 关注, 成功后必要时插入卡片
     */
    @ActionConfig(actionId = 390)
    public static class Action390 extends AbstractAction<IActionContext> {
        /**
         * Follows, then makes sure the followed card is inserted on the page. If the page already
         * holds a CardModelHolder under the subscribe key, success is handled at once. Otherwise
         * the card is inserted first and success is handled when insertion finishes. A failure
         * clears processing immediately; on success it is cleared only in handleSuccess.
         */
        @Override
        public boolean doAction(final View view, final AbsViewHolder viewHolder, final ICardAdapter mAdapter,
                String eventType, final EventData eventData, int eventId, IActionContext context) {
            final Context mContext = context.getContext();
            boolean result;
            if (!CardV3ClickAssistUtils.noNetworkToast(mContext)) {
                result = false;
            } else if (eventData != null && eventData.getEvent() != null) {
                final Event event = eventData.getEvent();
                if (event != null && !event.processing) {
                    event.processing = true;
                    CardV3BaseSubscribeUtils.addAttention(context.getContext(), eventData,
                            new CardV3BaseSubscribeUtils.IAttentionListener() {
                        @Override
                        public void onResult(String s, boolean success) {
                            if (success) {
                                String subscribeKey = CardV3BaseSubscribeUtils.getSubscribeIndentityKey(eventData);
                                Card card = CardDataUtils.getCard(eventData);
                                // card.page is read without a null check, so a card reaching this
                                // branch must have a page.
                                if (card != null && card.page.getTag(subscribeKey) instanceof CardModelHolder) {
                                    Action390.this.handleSuccess(event, view, viewHolder, mAdapter, eventData);
                                } else {
                                    CardV3PaoPaoCircleUtils.handleEvent390InsertCard(viewHolder, mAdapter, eventData,
                                            new CardV3PaoPaoCircleUtils.IInsertCardFinish() {
                                        @Override
                                        public void insertCardFinish() {
                                            Action390.this.handleSuccess(event, view, viewHolder, mAdapter, eventData);
                                        }
                                    });
                                }
                            } else {
                                if (CardContext.isDebug()) {
                                    ToastUtils.defaultToast(mContext, "\u8c03\u8bd5\uff1a \u64cd\u4f5c\u5931\u8d25~");
                                }
                                event.processing = false;
                            }
                        }
                    });
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
            return result;
        }

        /**
         * Runs after a successful follow, and after any card insertion. It re-renders the button,
         * shows msg through CardContext's context, and notifies the outer listener twice: once
         * with action_type and once with -100. Only then is the processing flag cleared.
         */
        private void handleSuccess(Event event, View view, AbsViewHolder viewHolder, ICardAdapter mAdapter,
                EventData eventData) {
            CardDataUtils.refreshOnlyButtonView(view, mAdapter, viewHolder, eventData, 1);
            FollowedUtils.getFollowUid(eventData);
            Event currentEvent = eventData.getEvent();
            if (currentEvent != null && currentEvent.data != null && !TextUtils.isEmpty(currentEvent.data.msg)) {
                ToastUtils.defaultToast(CardContext.getContext(), currentEvent.data.msg);
            }
            if (mAdapter != null && currentEvent != null) {
                IEventListener eventListener = mAdapter.getOutEventListener();
                if (eventListener != null) {
                    eventListener.onEvent(view, viewHolder, "click_event", eventData, currentEvent.action_type);
                    eventListener.onEvent(view, viewHolder, "click_event", eventData, -100);
                }
            }
            event.processing = false;
        }
    }

    @ActionConfig(actionId = 379)
    public static class Action379 extends AbstractAction<IActionContext> {
        /**
         * Sends the hit-rank request through the shared helper.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            return clickHitRankAction(view, mAdapter, eventData, viewHolder);
        }
    }

    @ActionConfig(actionId = 423)
    public static class Action584 extends AbstractAction<IActionContext> {
        /**
         * Registered under id 423 and runs the feed like flow with its 1500 ms debounce and
         * animation.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            return clickFeedLikeAction(view, viewHolder, mAdapter, eventType, eventData, eventId, context);
        }
    }

    @ActionConfig(actionId = 317)
    public static class Action317 extends AbstractAction<IActionContext> {
        /**
         * Runs the like flow with a 3000 ms debounce; passing 317 enables the agree or disagree
         * animation.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            return clickLikeAction(317, view, viewHolder, mAdapter, eventType, eventData, eventId, context);
        }
    }

    @ActionConfig(actionId = 505)
    public static class Action505 extends AbstractAction<IActionContext> {
        /**
         * Stores the clicked view as the anchor for a later Action387 pop-up, then shows the
         * pop-up itself. It returns false when the event data, its event or the context is
         * missing.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            boolean result;
            if (eventData != null && eventData.getEvent() != null && context != null) {
                if (context instanceof CardV3ActionContext) {
                    ((CardV3ActionContext) context).setAnchor(view);
                }
                CardPopUpUtils.popUp(context.getContext(), mAdapter, view, viewHolder, eventData);
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    }

    /**
     * 展开折叠的卡片
     */
    @ActionConfig(actionId = 524)
    public static class Action524 extends AbstractAction<IActionContext> {
        /**
         * Unfolds a card. Sub rows already built are inserted at once; otherwise they are built
         * asynchronously and inserted when ready. It returns true whenever the holder exists,
         * before any asynchronous insert finishes.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            CardModelHolder cardModelHolder = CardDataUtils.getCardModelHolder(eventData);
            boolean result;
            if (cardModelHolder == null) {
                result = false;
            } else {
                if (CollectionUtils.valid(cardModelHolder.getSubModelList())) {
                    refreshFoldCard(view, mAdapter, eventData, viewHolder, cardModelHolder, false);
                } else {
                    CardDataUtils.buildSubRowModel(cardModelHolder, new CardDataUtils.IBuilderCallBack() {
                        @Override
                        public void onBuildResult(List<AbsRowModel> list) {
                            refreshFoldCard(view, mAdapter, eventData, viewHolder, cardModelHolder, false);
                        }
                    });
                }
                result = true;
            }
            return result;
        }
    }

    /**
     * 折叠卡片
     */
    @ActionConfig(actionId = 523)
    public static class Action523 extends AbstractAction<IActionContext> {
        /**
         * Folds a card by removing its sub rows through refreshFoldCard, and returns false only
         * when there is no card model holder.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            boolean result = true;
            CardModelHolder cardModelHolder = CardDataUtils.getCardModelHolder(eventData);
            if (cardModelHolder == null) {
                result = false;
            } else {
                refreshFoldCard(view, mAdapter, eventData, viewHolder, cardModelHolder, true);
            }
            return result;
        }
    }

    @ActionConfig(actionId = 511)
    public static class Action511 extends AbstractAction<IActionContext> {
        /**
         * Dismisses the Dialog stored in the view's tag under the "pop" resource id, if any, and
         * returns false in both cases.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            Object tag = view.getTag(CardContext.getResourcesTool().getResourceIdForID("pop"));
            if (tag instanceof Dialog) {
                ((Dialog) tag).dismiss();
            }
            return false;
        }
    }

    /**
     * 根据包名打开第三方app
     */
    @ActionConfig(actionId = 348)
    public static class Action348 extends AbstractAction<IActionContext> {

        /**
         * Launches an app by its package name. It returns true whenever a PackageManager exists,
         * even if the package has no launch intent and nothing starts. eventData must not be null.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter iCardAdapter,
                                String eventType, EventData eventData, int eventId, IActionContext context) {
            boolean result = false;
            Context mContext = context.getContext();
            Event event = eventData.getEvent();
            if (event != null && event.data != null &&
                    !TextUtils.isEmpty(event.data.pack_name)) {
                PackageManager pm = mContext.getPackageManager();
                if (pm != null) {
                    Intent appIntent = pm
                            .getLaunchIntentForPackage(event.data.pack_name);
                    if (appIntent != null) {
                        mContext.startActivity(appIntent);
                    }
                    result = true;
                }
            }
            return result;
        }
    }

    /**
     * 换一批
     */
    @ActionConfig(actionId = 345)
    public static class Action345 extends AbstractAction<IActionContext> {
        /**
         * Swaps in the card's next batch. The card comes from an Element's item or from an ITEM.
         * It returns false when neither is present.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            final Context mContext = context.getContext();
            Card card = null;
            if (eventData != null) {
                if (eventData.getData() instanceof Element && ((Element) eventData.getData()).item != null) {
                    card = ((Element) eventData.getData()).item.card;
                } else if (eventData.getData() instanceof ITEM) {
                    card = ((ITEM) eventData.getData()).card;
                }
            }
            boolean result;
            if (card != null) {
                int showNum = card.show_control.show_num;
                Event event = eventData.getEvent();
                // batchNum is event.data.batch_num when positive, else show_num; without event
                // data it is show_num. Example: show_num 6 and batch_num 0 give 6, while batch_num
                // 3 gives 3. The card's show_control and the event must not be null.
                int batchNum = event.data != null
                        ? (event.data.batch_num > 0 ? event.data.batch_num : card.show_control.show_num) : showNum;
                mAdapter.switchCardData(CardDataUtils.getCardModelHolder(eventData), batchNum);
                // With classic pingbacks, the show pingback is queued on the UI handler so it runs
                // after this click's handling. It is sent directly when there is no handler.
                if (mAdapter.isClassicPingbackEnabled()) {
                    if (mAdapter.getUIHandler() != null) {
                        mAdapter.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Action345.this.sendCardShowPingback(mContext, mAdapter, eventData);
                            }
                        });
                    } else {
                        sendCardShowPingback(mContext, mAdapter, eventData);
                    }
                }
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        /**
         * Sends the show-section pingback for the row's card holder once. The holder's
         * pingback-cache flag is set before sending, so repeated batch switches do not resend it.
         */
        private void sendCardShowPingback(Context context, ICardAdapter adapter, EventData eventData) {
            if (eventData != null && eventData.getModel() instanceof AbsBlockModel
                    && ((AbsBlockModel) eventData.getModel()).getRowModel() != null) {
                CardModelHolder cardHolder = ((AbsBlockModel) eventData.getModel()).getRowModel().getCardHolder();
                if (cardHolder != null && !cardHolder.getPingbackCache()) {
                    cardHolder.setPingbackCache(true);
                    CardV3PingbackHelper.sendShowSectionPingback(context, adapter,
                            Collections.singletonList(cardHolder), null);
                }
            }
        }
    }

    /**
     * 取消关注并移除对应卡片
     */
    @ActionConfig(actionId = 402)
    public static class Action402 extends AbstractAction<IActionContext> {
        /**
         * Cancels an attention and removes the card that a follow inserted. Before the request,
         * the inserted holder is taken off the page by the subscribe key, and its first list
         * position and row count are noted. If a video plays below that card, it is reset and its
         * data saved so handleAttentionItemRemoved can resume it.
         */
        @Override
        public boolean doAction(final View view, final AbsViewHolder viewHolder, final ICardAdapter mAdapter,
                String eventType, final EventData eventData, int eventId, IActionContext context) {
            final Context mContext = context.getContext();
            boolean result;
            if (!CardV3ClickAssistUtils.noNetworkToast(mContext)) {
                result = false;
            } else if (eventData != null && eventData.getEvent() != null && mAdapter != null) {
                final Event event = eventData.getEvent();
                if (event != null && !event.processing) {
                    CardModelHolder removedHolder = null;
                    int modelSize = -1;
                    int firstPosition = -1;
                    final Card card = CardDataUtils.getCard(eventData);
                    if (card != null) {
                        Page page = (Page) card.getPage();
                        if (page != null) {
                            // The page tag under this key is the one Action390 checks, so removing
                            // it means a later follow inserts the card again.
                            removedHolder = (CardModelHolder) page.removeTag(
                                    CardV3BaseSubscribeUtils.getSubscribeIndentityKey(eventData));
                            if (removedHolder != null) {
                                firstPosition = mAdapter.indexOf((IViewModel) removedHolder.getModelList().get(0));
                                modelSize = removedHolder.getModelSize();
                            }
                        }
                    }
                    FollowedUtils.getFollowUid(eventData);
                    event.processing = true;
                    final CardModelHolder cardModelHolder = removedHolder;
                    final int cardRowsFirstListPosition = firstPosition;
                    final int size = modelSize;
                    CardV3BaseSubscribeUtils.cancelAttention(mContext, eventData,
                            new CardV3BaseSubscribeUtils.IAttentionListener() {
                        @Override
                        public void onResult(String s, boolean success) {
                            CardVideoData playingVideoData = null;
                            if (success) {
                                // Removal needs the card, the inserted holder and a first position
                                // above 0; otherwise only the button and message are updated.
                                if (card != null && cardModelHolder != null && cardRowsFirstListPosition > 0) {
                                    // removeIndex stays at MAX_VALUE when the adapter has no
                                    // broadcast manager, and in that case no video data is saved.
                                    int removeIndex = Integer.MAX_VALUE;
                                    if (mAdapter.getCardBroadcastManager() != null) {
                                        ICardVideoPlayer currentPlayer = mAdapter.getCardVideoManager()
                                                .getCurrentPlayer();
                                        removeIndex = cardRowsFirstListPosition;
                                        // The player is reset only when it has started and its
                                        // video's list position is beyond the removed card's first
                                        // row, since those rows are about to shift.
                                        if (currentPlayer != null && currentPlayer.isStarted()
                                                && CardVideoManipulateUtils.getCurrentPlayHolder(mAdapter)
                                                .getVideoAtListPosition() > removeIndex) {
                                            playingVideoData = currentPlayer.getVideoData();
                                            CardVideoManipulateUtils.reset(mAdapter.getCardVideoManager());
                                        }
                                    }
                                    mAdapter.removeCard(cardModelHolder);
                                    if (cardRowsFirstListPosition > 0 && size > 0
                                            && mAdapter instanceof RecyclerView.Adapter) {
                                        handleAttentionItemRemoved(viewHolder, mAdapter, eventData,
                                                playingVideoData, cardRowsFirstListPosition, removeIndex);
                                    } else {
                                        mAdapter.notifyDataChanged();
                                    }
                                }
                                CardDataUtils.refreshOnlyButtonView(view, mAdapter, viewHolder, eventData, 1);
                                Event currentEvent = eventData.getEvent();
                                if (currentEvent != null && currentEvent.data != null
                                        && !TextUtils.isEmpty(currentEvent.data.msg)) {
                                    ToastUtils.defaultToast(mContext, currentEvent.data.msg);
                                }
                                if (mAdapter != null && currentEvent != null) {
                                    IEventListener eventListener = mAdapter.getOutEventListener();
                                    if (eventListener != null) {
                                        eventListener.onEvent(view, viewHolder, "click_event", eventData,
                                                currentEvent.action_type);
                                    }
                                }
                            } else if (CardContext.isDebug()) {
                                ToastUtils.defaultToast(mContext, "\u8c03\u8bd5\uff1a \u64cd\u4f5c\u5931\u8d25~");
                            }
                            event.processing = false;
                        }
                    });
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
            return result;
        }
    }

    /**
     * 关闭卡片
     */
    @ActionConfig(actionId = 322)
    public static class Action322 extends AbstractAction<IActionContext> {
        /**
         * Closes a card. A player whose video sits below the clicked row is reset and its data
         * saved. The card is removed with range notifications where possible, the message is shown
         * on the next frame, and gallery rows store a per-page close time. It returns false only
         * without event data or an item.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            final Context mContext = context.getContext();
            boolean result;
            if (eventData == null) {
                result = false;
            } else {
                Object data = eventData.getData();
                ITEM item;
                if (data instanceof Element) {
                    item = ((Element) data).item;
                } else {
                    item = null;
                }
                if (item == null) {
                    result = false;
                } else {
                    Card card = item.card;
                    if (card != null && mAdapter != null) {
                        IViewModel rowModel = CardDataUtils.getRowModel(eventData);
                        CardVideoData playingVideoData = null;
                        int removeIndex = Integer.MAX_VALUE;
                        if (mAdapter.getCardVideoManager() != null) {
                            ICardVideoPlayer currentPlayer = mAdapter.getCardVideoManager().getCurrentPlayer();
                            // removeIndex is the adapter index of the holder's current model, so
                            // viewHolder must not be null when a video manager exists.
                            removeIndex = mAdapter.indexOf(viewHolder.getCurrentModel());
                            if (currentPlayer != null && currentPlayer.isStarted()) {
                                if (CardVideoManipulateUtils.getCurrentPlayHolder(mAdapter).getVideoAtListPosition() > removeIndex) {
                                    playingVideoData = currentPlayer.getVideoData();
                                    CardVideoManipulateUtils.reset(mAdapter.getCardVideoManager());
                                } else {
                                    playingVideoData = null;
                                }
                            }
                        }
                        // The first list position is read before removeCard, while the card's rows
                        // are still counted in the adapter.
                        int cardRowsFirstListPosition = CardDataUtils.getCardRowsFirstListPosition(eventData, mAdapter);
                        mAdapter.removeCard(card);
                        if (cardRowsFirstListPosition > 0 && mAdapter instanceof RecyclerView.Adapter) {
                            handleAttentionItemRemoved(viewHolder, mAdapter, eventData, playingVideoData,
                                    cardRowsFirstListPosition, removeIndex);
                        } else {
                            mAdapter.notifyDataChanged();
                        }
                        // The toast is posted to the view's queue, so it appears after the removal
                        // has been dispatched.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                Event event = eventData.getEvent();
                                if (event != null && event.data != null && !TextUtils.isEmpty(event.data.msg)) {
                                    ToastUtils.defaultToast(mContext, event.data.msg);
                                }
                            }
                        });
                        // For gallery rows the close time is stored under a key built from
                        // page_st, with a null page_st treated as empty.
                        if (card.page != null && card.page.pageBase != null && rowModel instanceof GalleryRowModel) {
                            SharedPreferencesFactory.set(mContext,
                                    CinemaConstants.getCinemaCloseTime(card.page.pageBase.page_st == null ? ""
                                    : card.page.pageBase.page_st), System.currentTimeMillis());
                        }
                    }
                    result = true;
                }
            }
            return result;
        }
    }

    @ActionConfig(actionId = 358)
    public static class Action358 extends AbstractAction<IActionContext> {
        /**
         * Offline, it shows a network toast and returns true. Otherwise it builds pop window type
         * 23, with the same pause and resume pairing as Action422, and returns the window's show
         * result. It returns false when the event data is missing or no window is built.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            if (eventData != null) {
                if (NetWorkTypeUtils.getAvailableNetWorkInfo(view.getContext()) == null) {
                    QYTips.showToast(QyContext.sAppContext, com.velreren.qybasepage.R.drawable.toast_fail,
                            com.velreren.qybasepage.R.string.tip_network_offline);
                    return true;
                }
                Context mContext = context.getContext();
                ICardWindow window = new CardPopWindowBuilder(23).addParams(mAdapter).addParams(viewHolder)
                        .addParams(eventData).build(mContext);
                if (window != null) {
                    if (window.shouldPauseVideoOnShow()) {
                        CardVideoManipulateUtils.pause(mAdapter, 7002);
                        window.setOnDismissListener(new ICardWindow.ICardWindowDismissListener() {
                            @Override
                            public void onDismiss(ICardWindow dismissedWindow) {
                                CardVideoManipulateUtils.resume(mAdapter, 7002);
                            }
                        });
                    }
                    return window.show(view);
                }
            }
            return false;
        }
    }

    /**
     * 登录成功后继续跳转
     */
    private static class LoginInCallback extends Callback {
        /**
         * Only the context is held weakly, so a pending callback does not keep the page alive; the
         * adapter and event data are held strongly.
         */
        private WeakReference<Context> contextRef;
        private ICardAdapter adapter;
        private EventData eventData;
        private String plugin_name;
        private String plugin_param;
        private String url;
        private int type;

        public LoginInCallback(Context context, ICardAdapter adapter, EventData eventData, String plugin_name,
                String plugin_param, String url, int type) {
            contextRef = new WeakReference<>(context);
            this.adapter = adapter;
            this.eventData = eventData;
            this.plugin_name = plugin_name;
            this.plugin_param = plugin_param;
            this.url = url;
            this.type = type;
        }

        /**
         * If the context has been collected the jump is dropped. Otherwise type picks the plugin
         * jump or the web view, and any other type does nothing.
         */
        @Override
        public void onSuccess(Object result) {
            Context context = contextRef.get();
            if (context != null) {
                if (type == JUMP_BY_RIGISTER_IN_WALLET) {
                    CardV3BasePluginUtils.gotoPluginByRegister(context, adapter, eventData, plugin_name, plugin_param);
                }
                if (type == JUMP_TO_H5_IN_WALLET) {
                    CardV3BaseIntentUtls.openInsideWebView(context, url, null, true, null, true, -1);
                }
            }
        }
    }

    /**
     * 跳转插件
     */
    @ActionConfig(actionId = 311)
    public static class Action311 extends AbstractAction<IActionContext> {
        /**
         * Skipped entirely when the other bundle has "ignorePingback" set to "1". Otherwise the
         * page session id is added as "eid" when enabled, before the inherited pingback.
         */
        @Override
        public void doPingback(IActionContext context, ICardAdapter adapter, String strategy, EventData data,
                Bundle params, boolean queryV2) {
            if (data == null || data.getOther() == null || !"1".equals(data.getOther().getString("ignorePingback"))) {
                if (adapter.isPageSessionIdEnabled()) {
                    if (params == null)
                        params = new Bundle();
                    params.putString("eid", adapter.getPageSessionId());
                }
                super.doPingback(context, adapter, strategy, data, params, queryV2);
            }
        }

        /**
         * Opens a plugin from biz_data. A fast double click on the same view id returns false.
         * Without biz_data no plugin opens, but the red-dot and green-circle helpers still run and
         * the method returns true.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            boolean result;
            if (view != null && ViewClickUtils.isFastDoubleClick(view.getId())) {
                result = false;
            } else {
                Context mContext = context.getContext();
                Event event = eventData.getEvent();
                if (event == null) {
                    result = false;
                } else {
                    if (event.biz_data != null) {
                        String bizPlugin = event.biz_data.biz_plugin;
                        // biz_id "102" first tries the feed detail page, which needs the view's
                        // context to be a FragmentActivity. When that jump succeeds, the helper is
                        // registered for page lifecycle events and nothing else runs. When it
                        // fails, the card video is prepared for the jump and the plugin path below
                        // continues.
                        if ("102".equals(event.biz_data.biz_id)) {
                            FeedDetailJumpHelper helper = new FeedDetailJumpHelper((FragmentActivity) view.getContext(),
                                    mAdapter);
                            if (helper.jumpToDetail(CardV3BasePluginUtils.beforJump(eventData,
                                    GsonParser.getInstance().toJson(event.biz_data)),
                                    CardV3BasePluginUtils.getAdJson(mAdapter, eventData, bizPlugin),
                                    needPreload(eventData), viewHolder, eventData)) {
                                mAdapter.getPageLifeCycleObservable().registerPageLifeCycleObserver(helper);
                                return true;
                            }
                            CardVideoManipulateUtils.handleCardVideoBeforeJumpPage(mAdapter, 1, event.biz_data);
                        } else {
                            CardVideoManipulateUtils.saveVideoRecord(mAdapter.getCardVideoManager());
                        }
                        AbsBlockModel blockModel = CardDataUtils.getBlockModel(eventData);
                        PageBase pageBase = CardDataUtils.getPageBase(blockModel);
                        // Wallet cards follow the same login and red-dot rules as Action303, but
                        // jump to the plugin with JUMP_BY_RIGISTER_IN_WALLET. The red-dot request
                        // is sent whether or not login was required.
                        if (TextUtils.equals(pageBase != null ? pageBase.page_t : null, "my_wallet")
                                && blockModel.getBlock().other != null) {
                            if (!TextUtils.equals("1", blockModel.getBlock().other.get("need_force_login"))) {
                                CardV3BasePluginUtils.gotoPluginByRegister(mContext, mAdapter, eventData, bizPlugin,
                                        GsonParser.getInstance().toJson(event.biz_data));
                            } else {
                                affirmLoginStatusBeforeJump(mContext, mAdapter, eventData, bizPlugin,
                                        GsonParser.getInstance().toJson(event.biz_data), null,
                                        JUMP_BY_RIGISTER_IN_WALLET);
                            }
                            String touchPointValue = blockModel.getBlock().other.get("touch_point_value");
                            if (!TextUtils.isEmpty(touchPointValue)) {
                                //通知服务端，我的钱包card被点击，红点需要消失
                                Request.Builder builder = new Request.Builder<>();
                                builder.url(URLConstants.getMyWalletRedPointUrl());
                                builder.disableAutoAddParams();
                                builder.method(Request.Method.POST);
                                builder.maxRetry(2);
                                Map<String, String> params = buildGetWalletParams(mContext, touchPointValue);
                                for (Map.Entry<String, String> entry : params.entrySet()) {
                                    builder.addParam(entry.getKey(), entry.getValue());
                                }
                                Request request = builder.build(Object.class);
                                request.sendRequest(new IHttpCallback<Object>() {
                                    @Override
                                    public void onResponse(Object o) {
                                        DebugLog.d("MyWalletCardV3Page",
                                                "ACTION311:notify payment backend of touchPointValue success!");
                                    }

                                    @Override
                                    public void onErrorResponse(HttpException e) {
                                        DebugLog.d("MyWalletCardV3Page",
                                                "ACTION311:notify payment backend of touchPointValue error: ",
                                                (e != null) ? e.getMessage() : "");
                                    }
                                });
                            }
                        } else {
                            CardV3BasePluginUtils.gotoPluginByRegister(mContext, mAdapter, eventData, bizPlugin,
                                    GsonParser.getInstance().toJson(event.biz_data));
                        }
                    }
                    // The red dot is handled with true for sub_type 1, and the green circle with
                    // true for sub_type 3.
                    CardV3BaseIntentUtls.handleBlock225RedDot(eventData, mAdapter, viewHolder, event.sub_type == 1);
                    CardV3BaseIntentUtls.handleBlock255GreenCircle(mContext, eventData, mAdapter, viewHolder,
                            event.sub_type == 3);
                    result = true;
                }
            }
            return result;
        }

        /**
         * Preload only for a Block whose card statistics have is_cupid 0. Any RuntimeException,
         * such as a ClassCastException when the data is a Button or a missing card or statistics,
         * gives false.
         */
        private boolean needPreload(EventData eventData) {
            boolean preload;
            try {
                preload = ((Block) eventData.getData()).card.cardStatistics.is_cupid == 0;
            } catch (RuntimeException e) {
                ExceptionUtils.printStackTrace(e);
                preload = false;
            }
            return preload;
        }
    }

    @ActionConfig(actionId = 0)
    public static class Action0 extends AbstractAction<IActionContext> {
        /**
         * Id 0 consumes the click and does nothing else.
         */
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter mAdapter, String eventType,
                EventData eventData, int eventId, IActionContext context) {
            return true;
        }
    }

}
