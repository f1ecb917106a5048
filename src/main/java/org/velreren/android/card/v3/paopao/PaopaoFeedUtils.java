/*
 * Builds share requests for feed cards, hands them to the share module, and sends the feed "agree"
 * request. buildFeedShareBean collects ids, share URL, title, image and statistics from the card
 * element and click event, and returns null unless both a URL and a title exist. The shareFeed
 * overloads add the Paopao switch, mini-program bundle and listeners to that bean, or to one built
 * from a block's click_event action, and then send it through ModuleManager's share module.
 * doAgreeFeed builds a GET URL whose shared login, device and agent fields come from
 * appendCommonParams, and sends it with FeedAgreeResponseParser.
 */
package org.velreren.android.card.v3.paopao;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import org.velreren.android.card.v3.utils.UserInfoUtils;
import org.velreren.android.card.video.CardShareEventUitls;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareBean.IOnDismissListener;
import org.velreren.android.corejar.deliver.share.ShareBean.IOnShareItemClickListener;
import org.velreren.android.corejar.deliver.share.ShareBean.IonShareResultListener;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardTextUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.request.bean.ResponseBean;
import org.velreren.basecard.v3.request.parser.FeedAgreeResponseParser;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.video.module.icommunication.ModuleManager;

public class PaopaoFeedUtils {

    /**
     * Query-string separators used by append, doAgreeFeed and appendCommonParams.
     */
    public static final String AND = "&";
    public static final String EQ = "=";
    /**
     * Reads the card and page statistics first and then the click event, so event values win for
     * rpage and bstp. Returns null when the event gives no shareUrl or no webTitle, so callers
     * must check the result.
     */
    public static ShareBean buildFeedShareBean(Element element, Event clickEvent, EventData eventData) {
        ShareBean shareBean = null;
        String mAlbumId = "";
        String tvId = "";
        String mUrl = null;
        String bitmapUrl = null;
        String des = null;
        String title = null;
        String rpage = "";
        String c1 = "";
        String position = "";
        String blockId = "";
        String bstp = null;
        if (element != null && element.item != null) {
            Card currentCard = element.item.card;
            if (currentCard != null && currentCard.page != null && currentCard.page.getStatistics() != null) {
                rpage = currentCard.page.getStatistics().rpage;
                // c1 is taken out of the page's pb_str query string rather than read from a field.
                c1 = StringUtils.getQueryParams(currentCard.page.getStatistics().pb_str, "c1");
            }
            if (currentCard != null && currentCard.getStatistics() != null) {
                position = currentCard.getStatistics().getPosition();
                bstp = currentCard.getStatistics().bstp;
            }
        }
        if (clickEvent != null && clickEvent.data != null) {
            mAlbumId = clickEvent.data.album_id;
            tvId = clickEvent.data.tv_id;
            mUrl = clickEvent.data.shareUrl;
            bitmapUrl = clickEvent.data.imgUrl;
            des = clickEvent.data.description;
            title = clickEvent.data.webTitle;
            blockId = clickEvent.data.block;
            EventStatistics statistics = clickEvent.getStatistics();
            if (statistics != null) {
                // Only non-null event values replace the card's values, so an empty string from
                // the event still overrides.
                if (statistics.bstp != null) {
                    bstp = statistics.bstp;
                }
                if (statistics.rpage != null) {
                    rpage = statistics.rpage;
                }
            }
        }
        // Album id and tv id fill each other in: album_id "" and tv_id "123" leave both "123".
        // When both are empty they both stay empty.
        if (TextUtils.isEmpty(mAlbumId) && !TextUtils.isEmpty(tvId)) {
            mAlbumId = tvId;
        }
        if (TextUtils.isEmpty(tvId) && !TextUtils.isEmpty(mAlbumId)) {
            tvId = mAlbumId;
        }
        // Description and image are optional, but a URL and a title are both required before a
        // bean is created.
        if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(title)) {
            shareBean = new ShareBean();
            CardShareEventUitls.buildSharePingBack(eventData, shareBean);
            shareBean.setR(mAlbumId);
            shareBean.setTvid(tvId);
            shareBean.setRpage(rpage);
            shareBean.setTitle(title);
            shareBean.setBlock(blockId);
            shareBean.setC1(c1);
            shareBean.setShrtp("8");
            shareBean.setBstp(bstp);
            // A missing or non-numeric position such as "" or "abc" becomes 0.
            shareBean.setPosition(StringUtils.parseInt(position, 0));
            // Adds platform=10 with the right separator, for example "feed/1" becomes
            // "feed/1?platform=10" and "feed/1?a=2" becomes "feed/1?a=2&platform=10".
            shareBean.setUrl(append(mUrl, "platform=10"));
            if (!TextUtils.isEmpty(des)){
                shareBean.setDes(des);
            }
            if (!TextUtils.isEmpty(bitmapUrl)) {
                shareBean.setBitmapUrl(bitmapUrl);
            }
            // clickEvent is non-null here, because mUrl can only be non-empty after it was read
            // from clickEvent.data.
            if (clickEvent.biz_data != null) {
                // If serialization fails, the error is logged and the bean is still returned
                // without the Paopao JSON.
                try {
                    shareBean.setPaopaoJson(GsonParser.getInstance().toJson(clickEvent.biz_data));
                } catch (Exception e){
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }

        return shareBean;
    }

    /**
     * Always sends a bean to the share module. If the block has no click_event data, that bean
     * carries only the context, the pingback fields and fromPlayerVideo. The block must be
     * non-null because its actions map is read directly.
     */
    public static void shareFeed(Context mContext, Block block, EventData data, final IonShareResultListener
            resultListener) {
        ShareBean shareBean = new ShareBean();
        shareBean.context = mContext;
        CardShareEventUitls.buildSharePingBack(data, shareBean);
        shareBean.setFromPlayerVideo(false);

        if (!CollectionUtils.isNullOrEmpty(block.actions)
                && block.actions.get("click_event") != null && block.actions.get("click_event").data != null) {
            Event.Data eventData = block.actions.get("click_event").data;
            // This path uses share type 1, takes the image from icon and takes the description
            // from detailPage.
            shareBean.setShareType(1);
            shareBean.setUrl(eventData.shareUrl);
            shareBean.setBitmapUrl(eventData.icon);
            shareBean.setTitle(eventData.title);
            shareBean.setDes(eventData.detailPage);
            if (resultListener != null) {
                shareBean.setShareResultListener(resultListener);
            }
            // Called after the other fields are set, because appendMiniAppParams checks the bean's
            // current platform.
            appendMiniAppParams(shareBean, eventData.album_id, eventData.tv_id, eventData.shareImg);
        }

        ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
    }


    /**
     * Same as the full overload, with no item-click listener and no result listener.
     */
    public static void shareFeed(Context context, ICardAdapter mAdapter, Element element, Event clickEvent, int position, EventData eventData, IOnDismissListener dismissListener) {
        shareFeed(context, mAdapter, element, clickEvent, position, eventData, dismissListener, null,null);
    }

    /**
     * @param onItemDimissedListener panel消失回调
     * @param postDynamicEvent 自定义分享项点击事件回调
     * @param resultListener 分享结果回调
     */
    public static void shareFeed(Context context,
                                 ICardAdapter mAdapter, Element element, Event clickEvent,
                                 int position, EventData eventData,
                                 IOnDismissListener onItemDimissedListener,
                                 IOnShareItemClickListener postDynamicEvent,
                                 final IonShareResultListener resultListener) {
        // A null bean, meaning no share URL or no title, shows no share UI, and none of the
        // listeners are attached or called.
        ShareBean shareBean = buildFeedShareBean(element, clickEvent, eventData);
        if (shareBean != null) {
            shareBean.setNewsWithPosition(position);
            // The Paopao option is hidden only when isSharedToPaoPao is exactly "0". A null, empty
            // or any other value shows it.
            if (clickEvent != null && clickEvent.data != null
                    && !TextUtils.isEmpty(clickEvent.data.isSharedToPaoPao)
                    && "0".equals(clickEvent.data.isSharedToPaoPao)){
                shareBean.setShowPaopao(false);//隐藏分享至泡泡
            } else {
                shareBean.setShowPaopao(true);
            }
            if (clickEvent != null && clickEvent.data != null){
                appendMiniAppParams(shareBean, clickEvent.data.album_id,
                        clickEvent.data.tv_id, clickEvent.data.shareImg);
            }
            if (postDynamicEvent != null) {
                shareBean.setShareItemClickListener(postDynamicEvent);
            }
            if (onItemDimissedListener != null) {
                shareBean.setOnDismissListener(onItemDimissedListener);
            }
            if (resultListener != null) {
                shareBean.setShareResultListener(resultListener);
            }
            popDefaultFeedShareUI(context, mAdapter, element, shareBean, eventData);
        }
    }

    /**
     * Switches the share type to 5 only when the platform is already "wechat". For qipuId "123"
     * and albumId "45" the mini path is "pages/video/video?qipuId=123&aid=45". The aid part is
     * left out when albumId is empty, and the image key is added only when shareImg is non-empty.
     */
    public static void appendMiniAppParams(ShareBean shareBean, String albumId,
                                           String qipuId, String shareImg) {
        if (shareBean != null) {
            if ("wechat".equals(shareBean.getPlatform())) {
                shareBean.setShareType(5);
            }
            Bundle miniAppBundle = new Bundle();
            String miniPath = "pages/video/video?qipuId=" + qipuId;
            if (!TextUtils.isEmpty(albumId)) {
                miniPath = miniPath + "&aid=" + albumId;
            }
            miniAppBundle.putString("miniPath", miniPath);
            if (!CardTextUtils.isNullOrEmpty(shareImg)) {
                miniAppBundle.putString("mini_app_image", shareImg);
            }
            shareBean.setMiniAppBundle(miniAppBundle);
        }
    }


    /**
     * Sets the context and the non-player flag, limits the share channels for "qishow" cards, and
     * then sends the bean. The element must be non-null, because element.item is read without a
     * check.
     */
    public static void popDefaultFeedShareUI(Context mContext, ICardAdapter mAdapter,
                                             Element element, ShareBean shareBean, EventData eventData) {
        shareBean.context = mContext;
        shareBean.setFromPlayerVideo(false);
        if (element.item != null) {
            Card currentCard = element.item.card;
            // TextUtils.equals treats a missing card_type entry as not equal, so those cards keep
            // every channel.
            if (currentCard != null && currentCard.kvPair != null && TextUtils.equals(currentCard.kvPair.get("card_type"), "qishow")) {
                //屏蔽其他分享渠道
                shareBean.setCustomizedSharedItems("paopao");
            }
        }

        ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
    }

    /**
     * Adds the query pair passed as host. A URL that already ends in "?" or "&" gets the pair
     * directly, which avoids "?&" or "&&". A URL with no "?" gets "?" first.
     */
    private static String append(String url, String host) {
        if (url.contains("?")) {
            if (url.endsWith("?") || url.endsWith(AND)) {
                url += host;
            } else {
                url += AND + host;
            }
        } else {
            url += "?" + host;
        }
        return url;
    }


    /**
     * Query order is the shared params, then wallId, feedId, sourceType, owner, tvId and agree,
     * with the values appended as given. The response is parsed into a ResponseBean and delivered
     * to callback.
     */
    public static void doAgreeFeed(Context context, String agree, String feedId, String wallId, String owner, String sourceType, String tvId, IHttpCallback<ResponseBean> callback) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.social.example/feed/").append("agree?");
        appendCommonParams(context, sb);
        sb.append(AND).append("wallId").append(EQ).append(wallId);
        sb.append(AND).append("feedId").append(EQ).append(feedId);
        sb.append(AND).append("sourceType").append(EQ).append(sourceType);
        sb.append(AND).append("owner").append(EQ).append(owner);
        sb.append(AND).append("tvId").append(EQ).append(tvId);
        sb.append(AND).append("agree").append(EQ).append(agree);
        String url = sb.toString();
        Request<ResponseBean> request = new Request.Builder<ResponseBean>()
                .url(url)
                .method(Request.Method.GET)
                .parser(new FeedAgreeResponseParser())
                .cacheMode(Request.CACHE_MODE.CACHE_AND_NET, url, 0L)
                .maxRetry(3)
                .readTimeOut(500)
                .build(ResponseBean.class);

        request.sendRequest(callback);
    }

    /**
     * Appends the shared query fields to url, each one starting with "&". The authcookie key is
     * always written, but its value is added only when CardContext reports a login. The device id
     * is left empty if it cannot be read.
     */
    public static void appendCommonParams(Context context, StringBuilder url) {
        if (url == null) {
            url = new StringBuilder();
        }
        String authcookie = "";
        url.append(AND).append("authcookie").append(EQ);
        if (CardContext.isLogin()) {
            authcookie = UserInfoUtils.getAuthCookie();
            url.append(authcookie);
        }

        String qyId = "";
        try {
            qyId = QyContext.getQiyiId(context);
        } catch (Exception e) {
            // fall back to an empty device id
        } finally {
            // These lines are in finally, so the device id, agent type 115 and business_type 1 are
            // appended even when reading the id throws.
            url.append(AND).append("m_device_id").append(EQ).append(qyId);
            url.append(AND).append("agenttype").append(EQ).append("115");
            url.append(AND).append("business_type").append("=1");
        }
    }

    /**
     * A lighter builder that takes the URL from data.url instead of shareUrl. It sets no album id,
     * block, bstp or pingback fields. The null rule is the same: no URL or no title returns null.
     */
    public static ShareBean buildFeedShareBean(Event.Data data, Event.Bizdata arguments, String rpage, String c1, String position) {
        ShareBean shareBean = null;
        String tvId = "";
        String bitmapUrl = null;
        String des = null;
        String title = null;
        String mUrl = null;
        if (data != null) {
            mUrl = data.url;
            bitmapUrl = data.imgUrl;
            des = data.description;
            title = data.webTitle;
            tvId = data.tv_id;
        }

        if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(title)) {
            shareBean = new ShareBean();
            shareBean.setTvid(tvId);
            shareBean.setRpage(rpage);
            shareBean.setTitle(title);
            shareBean.setC1(c1);

            shareBean.setShrtp("8");
            shareBean.setPosition(StringUtils.parseInt(position, 0));
            shareBean.setUrl(append(mUrl, "platform=10"));
            if (!TextUtils.isEmpty(des)) {
                shareBean.setDes(des);
            }
            if (!TextUtils.isEmpty(bitmapUrl)) {
                shareBean.setBitmapUrl(bitmapUrl);
            }
            if (arguments != null) {
                try {
                    String bizData = GsonParser.getInstance().toJson(arguments);
                    shareBean.setPaopaoJson(bizData);
                } catch (Exception e) {
                    // In debug builds a serialization failure is rethrown as CardRuntimeException.
                    // Otherwise the bean is returned without the Paopao JSON.
                    if (CardContext.isDebug()) {
                        throw new CardRuntimeException(e);
                    }
                }
            }
        }

        return shareBean;
    }

}
