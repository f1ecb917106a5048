/*
 * Joins or leaves a paopao circle for a card button in two ways. The first dispatches to the
 * paopao module with a Serializable callback carried inside the request Bundle. The second chains
 * two HTTP GETs: it fetches an atoken, then calls the collect action with it. On success, the
 * module path refreshes the button, shows the event's message, reports a click to the adapter's
 * outer listener and, for event 390, fetches one recommended card and inserts it below the row.
 * The Event.processing flag blocks a second module request while one is waiting for its callback.
 */
package org.velreren.android.card.v3.paopao;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;
import org.velreren.android.card.v3.CardV3ClickAssistUtils;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.android.network.share.ipv6.common.utils.JsonUtil;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.module.paopao.interfaces.IPaoPaoApiGetDataCallback;

/**
 * Paopao circle follow management.
 *
 */

public class CardV3PaoPaoCircleUtils {
    /**
     * Passed as the last argument of the request that fetches the card to insert after a follow.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Joins with no extra Bundle and no callback; the result says only whether a module request
     * was dispatched, not whether the join succeeded.
     */
    public static boolean joinCircleByApi(View view, Context context, AbsViewHolder viewHolder, ICardAdapter iCardAdapter, EventData eventData) {
        return paopaoCircleTask(view, context, viewHolder, iCardAdapter, eventData, true, null, null);
    }

    public static boolean joinCircleByApi(View view, Context context, AbsViewHolder viewHolder, ICardAdapter iCardAdapter,
                                          EventData eventData, final IQueryCallBack<Boolean> callback) {
        return paopaoCircleTask(view, context, viewHolder, iCardAdapter, eventData, true, null, callback);
    }

    /**
     * API加入圈子，附带成员数且不显示弹窗
     * @param view
     * @param context
     * @param viewHolder
     * @param iCardAdapter
     * @param eventData
     * @param memberNum
     * @return
     */
    public static boolean joinCircleShowDialogByApi(View view, Context context, AbsViewHolder viewHolder, ICardAdapter iCardAdapter,
                                                    EventData eventData, int memberNum) {
        // This Bundle becomes the module request's extras; paopaoCircleTask adds circle_id,
        // is_join_circle and callback to this same object.
        Bundle data = new Bundle();
        data.putString("member_count", String.valueOf(memberNum));
        data.putBoolean("show_dialog", false);
        return paopaoCircleTask(view, context, viewHolder, iCardAdapter, eventData, true, data, null);
    }

    /**
     * API取消关注
     * @param view
     * @param context
     * @param viewHolder
     * @param iCardAdapter
     * @param eventData
     * @return
     */
    public static boolean quitCircleByApi(View view, Context context, AbsViewHolder viewHolder, ICardAdapter iCardAdapter, EventData eventData) {
        return paopaoCircleTask(view, context, viewHolder, iCardAdapter, eventData, false, null, null);
    }

    public static boolean quitCircleByApi(View view, Context context, AbsViewHolder viewHolder, ICardAdapter iCardAdapter,
                                          EventData eventData, final IQueryCallBack<Boolean> callback) {
        return paopaoCircleTask(view, context, viewHolder, iCardAdapter, eventData, false, null, callback);
    }

    /**
     * Resolves the circle id from the event's wall_id and returns false when the event data is
     * null or wall_id is empty. A non-numeric wall_id parses to 0, which the next overload
     * rejects, so "abc" also gives false.
     */
    private static boolean paopaoCircleTask(View view, Context context, AbsViewHolder viewHolder, ICardAdapter iCardAdapter, EventData eventData,
                                            boolean isJoin, Bundle data, final IQueryCallBack<Boolean> callback) {

        if (eventData == null) {
            return false;
        } else {
            Event event = eventData.getEvent();
            if (event == null || event.data == null) {
                return false;
            } else {
                final String wall_id = event.data.wall_id;
                if (wall_id != null && !TextUtils.isEmpty(wall_id)) {
                    int PP_circleId = StringUtils.parseInt(wall_id, 0);
                    return paopaoCircleTask(view, context, viewHolder, iCardAdapter, eventData, PP_circleId, isJoin, data, callback);
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * @param PP_circleId    圈子ID
     * @param isJoin         true，加入；否则，取消
     * @param data
     * @param callback       异步回调
     * @return
     */
    private static boolean paopaoCircleTask(final View view, final Context context, final AbsViewHolder aholder, final ICardAdapter adapater,
                                            final EventData ekey, final int PP_circleId, final boolean isJoin, final Bundle data, final IQueryCallBack<Boolean> callback) {
        // Returns true only when a request was actually sent, which needs a non-zero id, the
        // network check returning true and the event not already processing.
        boolean miniShow = false;
        if (PP_circleId == 0 || !CardV3ClickAssistUtils.noNetworkToast(context)) {
            return miniShow;
        }

        final Event key = ekey.getEvent();
        // processing is set before dispatch and cleared first in the callback; a second click on
        // the same event while it is set returns false and sends nothing.
        if (key != null && !key.processing) {

            key.processing = true;
            // A caller-supplied Bundle is reused rather than copied, so it is modified in place.
            Bundle args = data;
            if (data == null)
                args = new Bundle();
            args.putString("circle_id", String.valueOf(PP_circleId));
            args.putBoolean("is_join_circle", isJoin);
            // The callback must be Serializable to travel in the Bundle; this anonymous subclass
            // captures the view, holder, adapter and event for use when the module answers.
            args.putSerializable("callback", new PaoPaoApiGetDataCallbackImpl(){
                @Override
                public void onGetDataAsyncCallback(int action, int status, Object response) {
                    key.processing = false;
                    // Success needs a positive status and a response Bundle whose circle_id equals
                    // the id sent (see succeed).
                    boolean success = succeed(PP_circleId, status, isJoin, response);
                    if (callback != null) {
                        // The caller's callback runs before any UI work and on failure too, always
                        // with a null exception.
                        callback.onResult(null, success);
                    }
                    if (success) {
                        // Only the button view is refreshed here; the HTTP join path refreshes the
                        // whole card row instead.
                        CardDataUtils.refreshOnlyButtonView(view, adapater, aholder, ekey, 1);
                        final Event clickEvent = ekey.getEvent();
                        if (clickEvent != null && clickEvent.data != null && !TextUtils.isEmpty(clickEvent.data.msg)) {
                            ToastUtils.defaultToast(context, clickEvent.data.msg);
                        }
                        // ext1-成功按钮是否也需要埋点
                        if (adapater!=null && clickEvent!=null) {
                            IEventListener outEventListener = adapater.getOutEventListener();
                            if (outEventListener != null) {
                                // The success is reported to the outer listener as "click_event"
                                // with the click event's action_type.
                                outEventListener.onEvent(view, aholder, "click_event", ekey, clickEvent.action_type);
                            }
                        }

                        // Returns at once unless the event id is 390.
                        handleEvent390InsertCard(aholder, adapater, ekey);
                    } else {
                        // Failure is silent outside debug builds.
                        if (CardContext.isDebug()) {
                            ToastUtils.defaultToast(context, "调试： 操作失败~");
                        }
                    }
                }
                } );
            ModuleManager moduleManager = ModuleManager.getInstance();
            PaoPaoExBean exBean = new PaoPaoExBean(131);
            // obj1 and mExtras point to the same args Bundle.
            exBean.obj1 = args;
            exBean.mExtras = args;
            exBean.mContext = context;
            exBean.iValue1 = 536870914;
            exBean.iValue2 = 805306399;
            moduleManager.getPaoPaoModule().sendDataToModule(exBean);
            miniShow = true;
        }
        return miniShow;
    }


    /**
     *
     * 生成atoken向接口请求数据
     * 加入圈子
     *
     * @param context
     * @param aholder
     * @param adapater
     * @param ekey
     * @param wallId 圈子Id
     */
    public static void joinCircleByRequest(Context context, AbsViewHolder aholder, ICardAdapter adapater, EventData ekey, String wallId){

        // First step of the HTTP join: fetches an atoken from the network only, with no cache. The
        // parser has the default type, so the whole response object is delivered.
        Request<JSONObject> request = new Request.Builder<JSONObject>()
                .url(buildATokenUrl())
                .method(Request.Method.GET)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .parser(new JSONObjectParser())
                .build(JSONObject.class);
        request.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onErrorResponse(HttpException e) {
                if (CardContext.isDebug()) {
                    ToastUtils.defaultToast(context, "调试： 请求获取atoken失败~");
                }
            }

            @Override
            public void onResponse(JSONObject object) {
                // A null response is ignored. Any exception while reading data.atoken or starting
                // the join is rethrown in debug builds and swallowed otherwise.
                if (null != object) {
                    try {
                        String token = object.optJSONObject("data").optString("atoken");
                        // The join request starts only after the token arrives, so the two
                        // requests always run one after the other.
                        sendJoinRequest(context, aholder, adapater, ekey, wallId, token);
                    } catch (Exception e) {
                        if (CardContext.isDebug()) {
                            throw e;
                        }
                    }
                }
            }
        });
    }

    /**
     * 生成加入url
     *
     * @param PP_circleId       圈子ID
     * @param isJoin            "1" 表示加入
     * @param atoken            token
     * @return
     */
    public static String buildJoinPPCircleUrl(String PP_circleId, String isJoin, String atoken) {

        // Produces the query wallId, collect, atoken, agenttype=115, authcookie and m_device_id in
        // that order, with the values appended as given. For example, ids "123", "1" and token "t"
        // give wallId=123&collect=1&atoken=t&…; a missing auth cookie becomes an empty value
        // rather than "null".
        ModuleManager moduleManager = ModuleManager.getInstance();
        String authCookie = (String) moduleManager.getPassportModule().getDataFromModule(
                PassportExBean.obtain(102));
        return new StringBuffer("https://circle.example/apis/e/starwall/collect.action").append("?")
                // 圈子ID
                .append("wallId").append("=").append(PP_circleId).append("&")
                // 是否加入，1加入
                .append("collect").append("=").append(isJoin).append("&")
                .append("atoken").append("=").append(atoken).append("&")
                .append("agenttype").append("=").append(115).append("&")
                .append("authcookie").append("=").append(TextUtils.isEmpty(authCookie) ? "" : authCookie).append("&")
                .append("m_device_id").append("=").append(QyContext.getQiyiId(QyContext.sAppContext))
                .toString();
    }

    /**
     * 加入圈子
     *
     * @param context
     * @param aholder
     * @param adapater
     * @param ekey
     * @param wallId
     * @param atoken
     */
    private static void sendJoinRequest(Context context, AbsViewHolder aholder, ICardAdapter adapater, EventData ekey, String wallId, String atoken) {
        // Second step of the HTTP join; collect is always "1" here, so this path only joins.
        Request<JSONObject> requestJion = new Request.Builder<JSONObject>()
                .url(buildJoinPPCircleUrl(wallId, "1", atoken))
                .method(Request.Method.GET)
                .cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0)
                .parser(new JSONObjectParser())
                .build(JSONObject.class);
        requestJion.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onErrorResponse(HttpException e) {
                if (CardContext.isDebug()) {
                    ToastUtils.defaultToast(context, "调试： 请求加入泡泡圈失败~");
                }
            }

            @Override
            public void onResponse(JSONObject object) {
                // Same error handling as the token request: rethrown in debug builds, swallowed
                // otherwise.
                try {
                    onJoinPPCircle(object, aholder, adapater, ekey);
                } catch (Exception e) {
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                }
            }
        });
    }

    /**
     * Success means data.status equals 1. The block's next button is then selected from the
     * current element (or from null when the element is not a Button) and the whole card row is
     * refreshed; a null response does nothing.
     */
    private static void onJoinPPCircle(JSONObject object, AbsViewHolder aholder, ICardAdapter adapater, EventData ekey) {
        if (null != object) {
            JSONObject dataJson = object.optJSONObject("data");
            if (dataJson.optInt("status") == 1) {

                // 加入成功后切换到下一个按钮并刷新card
                Event event = ekey.getEvent();
                Block block = CardDataUtils.getBlock(ekey);
                Element element = CardDataUtils.getElement(ekey);
                CardDataUtils.findNextButton(block, element instanceof Button ? (Button) element : null, event, 1);
                CardDataUtils.refreshCardRow(adapater, aholder, ekey);
            }
        }
    }

    /**
     * True only when response is a Bundle, status > 0 and its circle_id equals the requested id.
     * Example: status 1 with circle_id "123" for id 123 gives true. A circle_id of "abc" parses to
     * 0 and gives false.
     */
    private static boolean succeed(int PP_circleId, int status, boolean isJoin, Object response) {
        int cId = -1;
        boolean result = false;
        if (response instanceof Bundle) {
            cId = StringUtils.parseInt(((Bundle) response).get("circle_id"), 0);
            if (status > 0 && cId == PP_circleId) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds the token request URL from agenttype 115, the passport auth cookie (empty when
     * missing) and the device id, in the same style as buildJoinPPCircleUrl.
     */
    public static String buildATokenUrl() {
        ModuleManager moduleManager = ModuleManager.getInstance();
        String authCookie = (String)moduleManager.getPassportModule().getDataFromModule(PassportExBean.obtain(102));
        return new StringBuffer("https://circle.example/apis/e/paopao/list.action")
                .append("?")
                //指明agenttype
                .append("agenttype").append("=").append(115)
                .append("&")
                .append("authcookie").append("=").append(TextUtils.isEmpty(authCookie) ? "" : authCookie)
                .append("&")
                .append("m_device_id").append("=").append(QyContext.getQiyiId(QyContext.sAppContext))
                .toString();
    }

    /**
     * Converts response bytes to a JSONObject. With the default type 0 it returns the whole
     * object; with DATA it returns the "data" child via JsonUtil.
     */
    static class JSONObjectParser implements IResponseConvert<JSONObject> {
        public static final int DATA = 0x01;
        private int type;

        public JSONObjectParser() {
        }

        public JSONObjectParser(int type) {
            this.type = type;
        }

        @Override
        public boolean isSuccessData(JSONObject t) {
            // Any non-null object counts as success; status fields are checked later by the
            // callers.
            return t != null;
        }

        public JSONObject parse(JSONObject json) {

            return type == DATA ? JsonUtil.readObj(json, "data") : json;
        }

        @Override
        public JSONObject convert(byte[] data, String cacheDir) {
            // Bytes are first turned into a JSONObject, then narrowed by parse according to type.
            return parse(ConvertTool.convertToJSONObject(data, cacheDir));
        }
    }

    /**
     * 可序列化的回调，随 Bundle 传给泡泡模块
     */
    public static class PaoPaoApiGetDataCallbackImpl implements Serializable, IPaoPaoApiGetDataCallback {
        /**
         * No-op default, so subclasses override only this method and still stay Serializable.
         */
        @Override
        public void onGetDataAsyncCallback(int action, int status, Object response) {
        }
    }

    /**
     * 热门中，关注用户后插入一行card
     *
     * @param viewHolder
     * @param adapter
     */
    public static void handleEvent390InsertCard(final AbsViewHolder viewHolder, final ICardAdapter adapter, final EventData data) {
        // Same as the four-argument form with no finish listener.
        handleEvent390InsertCard(viewHolder, adapter, data, null);
    }

    public static void handleEvent390InsertCard(final AbsViewHolder viewHolder, final ICardAdapter adapter, final EventData data,
                                                final IInsertCardFinish finishListener) {
        // Applies only to event id 390 from a holder whose parent is a block row holder; on this
        // early return finishListener is not called.
        if (data.getEventId() != 390 || viewHolder == null || !(viewHolder.getParentHolder() instanceof AbsBlockRowViewHolder)) {
            return;
        }

        final AbsBlockRowViewHolder actualBlockRowViewHolder = (AbsBlockRowViewHolder) viewHolder.getParentHolder();
        // source_page is the page's rpage statistic, or empty when the event has no page.
        Page mPage = CardDataUtils.getPage(data);
        String sourcePage = "";
        if (mPage == null) {
            sourcePage = "";
        } else {
            sourcePage = mPage.getStatistics().rpage;
        }


        // Expects getEvent().data to be non-null, since current_uid is read from it directly.
        final String url = "http://cards.example/views_hot/3.0/ichannel_user?page_st=rec&current_uid="
                + data.getEvent().data.current_uid
                + "&source_page=" + sourcePage;


        CardHttpRequest.getHttpClient().sendRequest(url,
                16,
                Page.class,
                new IQueryCallBack<Page>() {

                    @Override
                    public void onResult(Exception e, Page result) {
                        if (result != null) {
                            // The current model is read when the response arrives, so the insert
                            // index reflects the adapter at that moment.
                            IViewModel currentModel = viewHolder.getCurrentModel();
                            Page pp = CardDataUtils.getPage(data);

                            List<Card> list = result.cardList;
                            if (list != null && !list.isEmpty()) {

                                // Every returned card is attached to the originating event's page
                                // before insertion.
                                for (Card card : list) {
                                    card.page = pp;
                                }

                                Block identificationBlock = CardDataUtils.getBlock(data); // 此event所在的block

                                // Only the first card is inserted, at the current model's index,
                                // with a scroll offset of pxToPx(50) and the attention identity
                                // keys taken from the event's block.
                                CardDataUtils.insertCardAndScrollByPos(actualBlockRowViewHolder.mRootView,
                                        viewHolder,
                                        result.cardList.get(0),
                                        adapter.indexOf(currentModel),
                                        adapter, true,
                                        ScreenUtils.pxToPx(50),
                                        CardDataUtils.getIdentityKeyForAttention(identificationBlock),
                                        CardDataUtils.getIdentityKeyForAttentionPos(identificationBlock));
                            }
                        }
                        // Runs whenever the request returns, whether or not a card was inserted,
                        // including on a null result.
                        if (finishListener != null) {
                            finishListener.insertCardFinish();
                        }
                    }
                }, PAGE_SIZE);
    }

    public interface IInsertCardFinish {
        void insertCardFinish();
    }

}
