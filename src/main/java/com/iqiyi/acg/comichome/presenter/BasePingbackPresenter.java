/*
 * Builds and sends analytics pingbacks for home-feed cards, with different field sets for
 * recommend pages and ordinary channel pages. Subclasses supply the page name, the block id and
 * the recommend flag, plus a hook that adds extra fields to impression beans. onPingbackCard is
 * the main path: it fills in a default block and the rpage, chooses recommend or common params,
 * updates or clears the static PendingState, then sends a card pingback and, for clicks, a second
 * click pingback. onPingbackCard2 and onPingbackCardNew send through PingbackManager2 builders
 * instead. Impressions are deduplicated by block id in a set that the subclass clears on refresh.
 */
package com.iqiyi.acg.comichome.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.comichome.fragment.BaseHomeFragmentPageView;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.comichome.utils.CardPingbackUtils;
import com.iqiyi.acg.comichome.utils.PingbackBuilder;
import com.iqiyi.acg.runtime.animation.PendingState;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BasePingbackPresenter<T extends BaseHomeFragmentPageView> extends AcgBaseMvpModulePresenter<T> {
    /**
     * Static, so one value is shared by every presenter instance.
     */
    public static boolean IS_COLD_REQUEST = false;
    /**
     * Refresh count put into the request field of refresh-icon and page pingbacks; stays -1 until
     * something assigns it.
     */
    public int requestNum = -1;
    /**
     * Request counter passed to the channel request by subclasses and reset to 0 when they
     * refresh.
     */
    public int currentRequest = 0;
    protected HomeOperationBean.TabItem mTabItem;
    /**
     * Block ids already reported as impressions, so a card scrolled into view again is not
     * reported twice.
     */
    protected Set<String> mHasSendPingbackCardSet = new HashSet<>();

    BasePingbackPresenter(Context context) {
        super(context);
    }

    public abstract String getBlock(int rseat);

    public abstract String getRpage();

    public abstract boolean isRecommendPage();

    /**
     * Subclass hook that copies card-specific fields into an impression bean before it is sent.
     */
    protected abstract void addExtra(CHCardBean.PageBodyBean.CardBodyBean card, CHCardBean.PageBodyBean.BlockDataBean item,
                                     CardPingBackBean cardPingBackBean);

    /**
     * The card position is zero-based in the bean, so int addition runs before string
     * concatenation: position 0 becomes "1".
     */
    private Map<String, String> getCommonCardPingbackParams(CardPingBackBean pingBackBean) {
        Map<String, String> pingbackParams = new HashMap<>();
        pingbackParams.put("position", pingBackBean.getCardPosition() + 1 + "");
        pingbackParams.put("card_type", pingBackBean.getCommonCardContentType() + "");

        if (pingBackBean.getCardId() != 0) {
            pingbackParams.put("card_id", pingBackBean.getCardId() + "");
        }
        // Clearing rseat on the bean also empties the rseat that onPingbackCard later passes to
        // sendCardPingback for impressions.
        if (!TextUtils.equals(pingBackBean.getAction(), RPageRegistry.clickType)) {
            // 保证rseat只有在点击时才被传，曝光时不传
            pingBackBean.setRseat("");
        }
        if (TextUtils.equals(pingBackBean.getAction(), RPageRegistry.clickType)) {
            //点击才传
            pingbackParams.put("tag", pingBackBean.getTag());
        }

        pingbackParams.put("itemlist", pingBackBean.getItemlist());
        //String upack 透传的upack
        pingbackParams.put("upack", JsonUtils.toJson(pingBackBean.mUPingback));
        //String cpack 透传的cpack
        pingbackParams.put("cpack", JsonUtils.toJson(pingBackBean.getPingback()));
        pingbackParams.put("bookid", pingBackBean.getId());
        return pingbackParams;
    }

    /**
     * Serializes the card result view of the bean to JSON for the result field of recommend
     * pingbacks.
     */
    private String getCardRequestString(CardPingBackBean pingBackBean) {
        return JsonUtils.toJson(CardPingbackUtils.toCardResultBean(pingBackBean));
    }


    /**
     * On recommend pages every card gets the same fixed block, whatever its position; other pages
     * derive it from the position.
     */
    private String getRealBlock(int rseat) {
        if (isRecommendPage()) {
            return "4000101";
        } else {
            return getBlock(rseat);
        }
    }

    /**
     * The bookid is filtered through handleInvalidBookid here, while the common path sends the raw
     * id.
     */
    private Map<String, String> getRecommendParams(String cardString, CardPingBackBean cardPingBackBean) {
        Map<String, String> pingbackParams = new HashMap<>();

//        String result 透传字段，以 json 形式上报
        pingbackParams.put("result", cardString);
//        String event_id 如卡片点击 feed_card_click，刷新点击 feed_refresh_click
        pingbackParams.put("event_id", cardPingBackBean.getEventId());
        // String upack 透传upack
        pingbackParams.put("upack", JsonUtils.toJson(cardPingBackBean.mUPingback));
        pingbackParams.put("dislike_id", cardPingBackBean.getDislikeID());
//        String request 刷新次数
        pingbackParams.put("request", cardPingBackBean.getRequestNum());
        pingbackParams.put("r_direct", cardPingBackBean.getRequestStatus());
//        String refresh_pos 频道刷新下标
        pingbackParams.put("refresh_pos", cardPingBackBean.getRefreshPosition());
//        String bookid 专辑id
        pingbackParams.put("bookid", this.handleInvalidBookid(cardPingBackBean));
        return pingbackParams;
    }

    /**
     * Keeps an id only if it parses as a positive long and ends in one of three suffixes; anything
     * else becomes "". For example "1234501" is kept, while "abc01" throws NumberFormatException,
     * is caught, and yields "".
     */
    private String handleInvalidBookid(CardPingBackBean cardPingBackBean) {
        if (TextUtils.isEmpty(cardPingBackBean.getId())) {
            return "";
        }
        boolean isValid = false;
        try {
            isValid = Long.parseLong(cardPingBackBean.getId()) > 0
                    && (cardPingBackBean.getId().endsWith("01")
                    || cardPingBackBean.getId().endsWith("1870")
                    || cardPingBackBean.getId().endsWith("0070"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid ? cardPingBackBean.getId() : "";
    }

    /**
     * Only a card click with a non-empty id overwrites the static pending fields, which stay in
     * place until a non-recommend pingback clears them.
     */
    private void resetRecommendConstants(CardPingBackBean pingBackBean) {
        // 记录卡片点击时的 pingback 信息
        if (("feed_card_click".equals(pingBackBean.getEventId()))
                && (!TextUtils.isEmpty(pingBackBean.getId()))) {
            PendingState.pendingObject = pingBackBean.mUPingback;
            PendingState.pendingExtra = pingBackBean.getPingback();
            PendingState.pendingTag = pingBackBean.getId();
        }
    }

    /**
     * Stamps the request status onto the cards only when the response has a non-empty page body.
     */
    void pushRequestPingback(CHCardBean cHCardBean, String status) {
        if ((cHCardBean != null) && (!CollectionUtils.isEmpty(cHCardBean.pageBody))) {
            CardPingbackUtils.setRequestStatus(cHCardBean, status);
        }

    }

    /**
     * Runs on the io scheduler and emits one impression per new, non-empty block id in every
     * non-empty card; toList only collects the true values so each card's inner stream completes.
     */
    @Deprecated
    public void handleImpressionPingback(List<CHCardBean.PageBodyBean> flowCardList) {
        if (CollectionUtils.isEmpty(flowCardList)) return;

        Disposable disposable = (Observable.fromIterable(flowCardList)
                .subscribeOn(Schedulers.io())
                .filter(pageBodyBean -> (pageBodyBean != null)
                        && (pageBodyBean.cardBody != null)
                        && (!CollectionUtils.isEmpty(pageBodyBean.cardBody.bodyData))
                )
                .flatMapSingle(pageBodyBean -> Observable.fromIterable(pageBodyBean.cardBody.bodyData)
                        .filter(item -> (item != null)
                                && (item.blockData != null)
                                && (!TextUtils.isEmpty(item.blockData.id))
                                && !mHasSendPingbackCardSet.contains(item.blockData.id))
                        .map(item -> {
                            // The id is recorded before sending, so a later list containing the
                            // same card is filtered out.
                            mHasSendPingbackCardSet.add(item.blockData.id);
                            CardPingBackBean impressBean = new CardPingBackBean(item.blockData).setRpage(getRpage())
                                    .setEventId("feed_card_impression")
                                    .setAction(RPageRegistry.blockValue);
                            addExtra(pageBodyBean.cardBody, item.blockData, impressBean);
                            onPingbackCardNew(impressBean);
                            return true;
                        }).toList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe());
        // Added to the composite so onRelease cancels a pass that is still running.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Declared after its first use, but field initializers still run before any method can be
     * called.
     */
    public CompositeDisposable mCompositeDisposable = new CompositeDisposable();


    /**
     * Sends a page-level pingback whose block and rseat are given by the caller rather than
     * derived from a card position.
     */
    public void onPageVBabelPingback(String rpage, String block, String rseat) {
        onPingbackCard(new CardPingBackBean()
                .setRequestNum(String.valueOf(requestNum))
                .setAction(RPageRegistry.rpageValue)
                .setRpage(rpage)
                .setBlock(block)
                .setRseat(rseat)
        );
    }

    @Override
    public void onRelease() {
        // Pending streams are cancelled before the parent releases its own resources.
        cancelDisposable(mCompositeDisposable);
        super.onRelease();
    }

    /**
     * Later puts win, so bean fields override the common params and rpage is always this
     * presenter's page.
     */
    public void sendBabelRecommendPingback(final CardPingBackBean pingBackBean) {
        Map<String, String> pingbackMap = new HashMap<>(20);
        pingbackMap.putAll(mPingbackModule.buildCommonParams(mContext));
        pingbackMap.putAll(PingbackBuilder.buildPingbackMap(pingBackBean));
        pingbackMap.put("rpage", getRpage());
        mPingbackModule.sendEventPingback(pingbackMap);
    }


    /**
     * Refresh-icon click event carrying the refresh position and the current request count.
     */
    public void sendRefreshIconPingback(String betaSecond) {
        onPingbackCard(new CardPingBackBean()
                .setRefreshPosition(betaSecond)
                .setRequestNum(String.valueOf(requestNum))
                .setEventId("feed_refresh_click"));
    }

    public void onPingback(String event, String tag, String content) {
        if (mPingbackModule != null) {
            mPingbackModule.sendCommonPingback(getCommonPingbackParam(mContext), event, getRpage(),
                    tag, content, null);
        }
    }

    /**
     * Silently does nothing when there is no pingback module or bean.
     */
    public void onPingbackCard(CardPingBackBean pingBackBean) {
        if (mPingbackModule == null || pingBackBean == null) {
            return;
        }
        // Position is shifted by one before deriving the block, so card 0 asks getBlock for 1.
        if (TextUtils.isEmpty(pingBackBean.getBlock())) {
            //没有自定义block 则按照位置生成
            pingBackBean.setBlock(getRealBlock(pingBackBean.getCardPosition() + 1));
        }
        pingBackBean.setRpage(getRpage());
        Map<String, String> pingbackParam = getCommonPingbackParam(mContext);
        // Cover rseats map to "0" and detail rseats to "1" before the bean is serialized into the
        // result field; other values pass through unchanged.
        if (isRecommendPage()) {
            if ("PGC_cover".equals(pingBackBean.getRecommendRseat())
                    || "UGC_cover".equals(pingBackBean.getRecommendRseat())) {
                pingBackBean.setRecommendRseat("0");
            } else if ("PGC_detail".equals(pingBackBean.getRecommendRseat())
                    || "UGC_detail".equals(pingBackBean.getRecommendRseat())) {
                pingBackBean.setRecommendRseat("1");
            }
            pingbackParam.putAll(getRecommendParams(getCardRequestString(pingBackBean), pingBackBean));
            resetRecommendConstants(pingBackBean);
            // Recommend pages also send a separate event pingback besides the card pingback below.
            sendBabelRecommendPingback(pingBackBean);
        } else {
            pingbackParam.putAll(getCommonCardPingbackParams(pingBackBean));
            // Non-recommend pingbacks clear any pending state left by an earlier recommend click.
            PendingState.clearPending();
        }
        mPingbackModule.sendCardPingback(pingbackParam, pingBackBean.getAction(),
                pingBackBean.getBlock(), pingBackBean.getRseat(), pingBackBean.getCardName(),
                pingBackBean.getCardType());
        //for 点击
        if (TextUtils.equals(pingBackBean.getAction(), RPageRegistry.clickType)) {
            // Clicks send a second pingback through sendClickPingback2 after the card pingback.
            sendClickPingback2(getRpage(), pingBackBean.getBlock(),
                    pingBackBean.getRseat(), pingBackBean.getId());
        }
    }

    /**
     * Takes block, rpage, rseat and position from the bean; an empty rpage falls back to
     * getRpage(), an empty id to "0" and an empty type to "20".
     */
    public void onPingbackCard2(CardPingBackBean pingBackBean) {
        if (pingBackBean == null) {
            return;
        }
        String cardID = pingBackBean.getId();
        String blocks = pingBackBean.getBlock();
        String rpage = pingBackBean.getRpage();
        if (TextUtils.isEmpty(rpage)) {
            rpage = getRpage();
        }
        String rseat = pingBackBean.getRseat();
        String type = pingBackBean.getType();
        int position = pingBackBean.getPosition();

        if (TextUtils.isEmpty(cardID)) {
            cardID = "0";
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.builder().init();
        builder.setContext(mContext);
        builder.setFrom("0");
        builder.setBlock(blocks);
        builder.setSort("0");
        builder.setRpage(rpage);
        builder.setPosition(position);
        builder.setId(cardID);
        builder.setRseat(rseat);
        builder.setOnly(pingBackBean.isOnly());
        // The bean's bd_others wins; otherwise the tab's channel param is used, and with no tab
        // the field is left out.
        if (!TextUtils.isEmpty(pingBackBean.getBdOthers())) {
            builder.addParam("bd_others", pingBackBean.getBdOthers());
        } else {
            if (mTabItem != null) {
                builder.addParam("bd_others", mTabItem.channelParam + "");
            }
        }
        if (TextUtils.isEmpty(type)) {
            builder.setType("20");
        } else {
            builder.setType(type);
        }
        builder.send();
    }

    /**
     * Like onPingbackCard, but merges everything into one type "36" pingback; the bean's own rpage
     * is not overwritten, and the builder always uses getRpage().
     */
    @Deprecated
    protected void onPingbackCardNew(CardPingBackBean pingBackBean) {
        if (pingBackBean == null) {
            return;
        }
        if (TextUtils.isEmpty(pingBackBean.getBlock())) {
            //没有自定义block 则按照位置生成
            pingBackBean.setBlock(getRealBlock(pingBackBean.getCardPosition() + 1));
        }
        Map<String, String> pingbackParam = getCommonPingbackParam(mContext);
        if (isRecommendPage()) {
            if ("PGC_cover".equals(pingBackBean.getRecommendRseat())
                    || "UGC_cover".equals(pingBackBean.getRecommendRseat())) {
                pingBackBean.setRecommendRseat("0");
            } else if ("PGC_detail".equals(pingBackBean.getRecommendRseat())
                    || "UGC_detail".equals(pingBackBean.getRecommendRseat())) {
                pingBackBean.setRecommendRseat("1");
            }
            pingbackParam.putAll(getRecommendParams(getCardRequestString(pingBackBean), pingBackBean));
            resetRecommendConstants(pingBackBean);
            // Recommend fields from PingbackBuilder are merged into the same map instead of being
            // sent as a separate event.
            pingbackParam.putAll(PingbackBuilder.buildPingbackMap(pingBackBean));
        } else {
            pingbackParam.putAll(getCommonCardPingbackParams(pingBackBean));
            PendingState.clearPending();
        }
        PingbackManager2.PingbackBuilder typePingbackBuilder = PingbackManager2.builder().init();
        typePingbackBuilder.setRpage(getRpage());
        typePingbackBuilder.setId(pingBackBean.getId());
        typePingbackBuilder.setBlock(pingBackBean.getBlock());
        typePingbackBuilder.addParams(pingbackParam);
        typePingbackBuilder.setRseat(pingBackBean.getRseat());
        typePingbackBuilder.addParam("card", pingBackBean.getCardName());
        typePingbackBuilder.addParam("cstyle", pingBackBean.getCardType());
        typePingbackBuilder.setType("36");
        typePingbackBuilder.send();
    }
}
