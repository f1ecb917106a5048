package com.velreren.im;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.HistoryMessage;
import com.iqiyi.hcim.entity.HistoryParam;
import com.iqiyi.hcim.entity.HistorySession;
import com.iqiyi.hcim.http.HistoryServiceImple;
import com.velreren.im.Bean.IMHistoryInfo;
import com.velreren.im.Bean.IMImageInfo;
import com.velreren.im.Bean.IMSessionListInfo;
import com.velreren.im.utils.IMComicUtils;
import com.velreren.imsdk.api.callback.IMUICallbacks;
import com.velreren.imsdk.api.service.IMSessionService;
import com.velreren.imsdk.entity.AccountEntity;
import com.velreren.imsdk.entity.common.CommonMessageEntity;
import com.velreren.imsdk.entity.common.CommonSessionEntity;
import com.velreren.imsdk.entity.model.ImageModel;
import com.velreren.imsdk.entity.model.ModelJsonCodec;
import com.velreren.imsdk.helper.CommonClientHelper;
import com.velreren.imsdk.http.helper.RosterHttpHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class ImModuleApi {
    public static final int DELETE = 1;
    public static final int COMMUNITY = 1;
    //评论
    static final long MESSAGE_REPLY_UID = 1066000067;
    //点赞
    static final long MESSAGE_PRAISE_UID = 1066000068;
    //@偶像家长
    static final long MESSAGE_AT_UID = 1066000026;
    //助手
    static final long MESSAGE_ASIST_UID = 1066000084;
    //关注  我的粉丝
    static final long MESSAGE_FOLLOW_UID = 1066000089;
    private List<CommonSessionEntity> sessionList;

    Boolean mIsNeedUpdateSessionList = false;
    private final CommonClientHelper mCommonClientHelper;
    private Context mReactContext;
    private static ImModuleApi mInstance;
    private Disposable mMaxStoreDisposable;
    private Disposable mOpenImagePickerDisposable;

    private ImModuleApi(Context context){
        mReactContext = context;
        sessionList = new ArrayList<>();
        mCommonClientHelper = new CommonClientHelper();
    }

    public static ImModuleApi getInstance(){
        if (mInstance == null){
            mInstance = new ImModuleApi(AppGlobals.appContext);
        }
        return mInstance;
    }

    public void loadMoreMessageWithSessionId(long sessionId, int start, int limit, ImModuleApi.ImLoadMoreChatMessageListener listener){
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            List<IMHistoryInfo> historyMessageList = getHistorySessionByNet(sessionId, start, limit);
            Gson gson = new Gson();
            Type jsonType = new TypeToken<List<IMHistoryInfo>>() {
            }.getType();
            JsonArray sjsonElements = gson.toJsonTree(historyMessageList, jsonType).getAsJsonArray();
            emitter.onNext(sjsonElements.toString());
            emitter.onComplete();
        }).compose(RxUtils.asyncTransformer()).subscribe(new Observer<String>(){
            @Override
            public void onNext(@NonNull String result) {
                if(listener != null){
                    listener.callBack(result);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }
        });

    }

    @SuppressWarnings("unchecked")
    public void getMaxStoreIdByPrivateCurrent(long sessionId, ImModuleApi.ImGetMaxStoreIdListener listener){
        Observable.create((ObservableOnSubscribe<Long>) emitter -> {
            Map<String,Long> storeIds;
            String token = UserInfoModule.getToken();
            List<Long> sessionIds = new ArrayList<>();
            sessionIds.add(sessionId);
            storeIds = (Map) HistoryServiceImple.getInstance().getPrivateCurrent(token, sessionIds).getBody();
            Long storeInfo = storeIds.get(sessionId + "");
            if(storeInfo == null){
                storeInfo = 0L;
            }
            emitter.onNext(storeInfo);
            emitter.onComplete();
        }).compose(RxUtils.asyncTransformer()).subscribe(new Observer<Long>(){

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mMaxStoreDisposable = d;
            }

            @Override
            public void onNext(@NonNull Long maxStoreId) {
                if(listener != null){
                    listener.callBack(maxStoreId);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
                RxUtils.dispose(mMaxStoreDisposable);
                if(listener != null){
                    listener.callBack(0L);
                }
            }

            @Override
            public void onComplete() {
                RxUtils.dispose(mMaxStoreDisposable);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private List<IMHistoryInfo> getHistorySessionByNet(long sessionId, int currentStoreId, int start) {
        List<HistorySession> sessions;
        String token = UserInfoModule.getToken();
        Set<HistoryParam> params = new HashSet<>();
        HistoryParam param = new HistoryParam();
        param.setUid(sessionId);
        param.setNum(start);
        param.setStart(currentStoreId);
        params.add(param);
        sessions = (List<HistorySession>) HistoryServiceImple.getInstance().getPrivateMessage(token, params).getBody();
        List<IMHistoryInfo> historyMessageList = new ArrayList<>();
        for (HistorySession historySession : sessions) {
            long storeId = historySession.getGroupId();
            int topNumber = historySession.getNumber();
            long maxStoreId = historySession.getMaxStoreId();
            List<HistoryMessage> temp = historySession.getHistoryMessageList();

            for (HistoryMessage msgInfo : temp) {
                IMHistoryInfo historyInfo = new IMHistoryInfo();
                long msgStoreId = msgInfo.getStoreId();
                String messageId = msgInfo.getMessageId();
                long userId = msgInfo.getUserId();
                int type = msgInfo.getType();
                long date = msgInfo.getDate();
                BaseMessage baseMessage = msgInfo.getBaseMessage();
                int status = msgInfo.getStatus();
                long total = msgInfo.getTotal();
                long sendTotal = msgInfo.getSendTotal();
                long readTotal = msgInfo.getReadTotal();
                BaseMessage base = msgInfo.getBaseMessage();
                historyInfo.setBody(baseMessage.getBody());
                historyInfo.setDate(date);
                historyInfo.setType(base.getType().getCustomType());
                historyInfo.setFrom(userId + "");
                historyInfo.setMessageId(messageId);

                historyMessageList.add(historyInfo);
            }
        }


        return historyMessageList;
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void sortSessionList(){
        List<CommonSessionEntity> sessions = new ArrayList<>();
        List<CommonSessionEntity> systemMessageL = new ArrayList<>();
        List<CommonSessionEntity> sessionsL = new ArrayList<>();

        for (CommonSessionEntity session : sessionList) {
            if (session.getSessionId() == MESSAGE_REPLY_UID) {//评论
                systemMessageL.add(session);
            } else if (session.getSessionId() == MESSAGE_PRAISE_UID) {//点赞
                systemMessageL.add(session);
            } else if (session.getSessionId() == MESSAGE_FOLLOW_UID) {//我的粉丝
                systemMessageL.add(session);
            } else if (session.getSessionId() == MESSAGE_AT_UID) {//@偶像家长
                systemMessageL.add(session);
            } else {
                sessionsL.add(session);
            }
        }

        /**
         * //优先级：新粉丝 > 评论 > @偶像家长 > 点赞
         */
        List<Long> orderL = new ArrayList<>(5);
        orderL.add(MESSAGE_FOLLOW_UID);//新粉丝
        orderL.add(MESSAGE_REPLY_UID);//评论
        orderL.add(MESSAGE_AT_UID);//@偶像家长
        orderL.add(MESSAGE_PRAISE_UID);//点赞
        Collections.sort(systemMessageL, (first, second) -> {//对内置的消息重新排序
            if (orderL.indexOf(first.getSessionId()) < orderL.indexOf(second.getSessionId())) {
                return -1;
            } else if (orderL.indexOf(first.getSessionId()) > orderL.indexOf(second.getSessionId())) {
                return 1;
            } else {
                return 0;
            }
        });
        Collections.sort(sessionsL);

        sessions.addAll(systemMessageL);
        sessions.addAll(sessionsL);

        this.sessionList = sessions;
    }

    public void handleActionRouter(String message){
        AcgLog2.warn("IM_BADA", "跳转参数 ： " +  message);
        ClickEventBean event = JsonUtils.fromJson(message, ClickEventBean.class);
        if(event != null && mReactContext != null){
            ActionManager.getInstance().execRouter(mReactContext, event);
        }
    }

    @SuppressWarnings("unchecked")
    public void openImagePicker(Context context, String sessionId, final ImModuleApi.ImOpenImagePickerListener listener){
        Observable.create(new ObservableOnSubscribe<List<ImageItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ImageItem>> emitter) throws Exception {
                List<ImageItem> res = (List<ImageItem>) March.newRequest("ImagePickerComponent", context, "action_mood_append")
                .extra("key_source", 100)
                .extra("maxSelection" ,9)//最大选择数量
                .extra("extra_is_append_pic", true)
                .extra("EXTRA_ROUTER_FROM_PAGE", 2)
                .extra("extra_pingback_rpage", "mkfeed_s")//页面打点
                .extra("extra_pingback_rpage_from", "mkfeed_s")//页面打点
                .extra("extra_pingback_block", "hdmk0202")//页面打点
                .extra("extra_pingback_rseat_prefix", "mkfeed_")//页面打点
                .extra("key_camera_mode", 2)
                .extra("key_route_page", 1)
                .build().executeAndGetResult();
                if (emitter.isDisposed())
                    return;
                if(CollectionUtils.isEmpty(res)){
                    emitter.onNext(new ArrayList<>());
                }else {
                    emitter.onNext(res);
                }
                emitter.onComplete();

            }
        }).flatMap(new Function<List<ImageItem>, ObservableSource<List<IMImageInfo>>>() {
            @Override
            public ObservableSource<List<IMImageInfo>> apply(@NonNull List<ImageItem> items) throws Exception {

                return Observable.fromIterable(items).map(new Function<ImageItem, IMImageInfo>() {
                    @Override
                    public IMImageInfo apply(@NonNull ImageItem item) throws Exception {
                        IMImageInfo imImageInfo = new IMImageInfo();
                        imImageInfo.setHeight(item.height);
                        imImageInfo.setWidth(item.width);
                        imImageInfo.setMimeType(item.mimeType);
                        imImageInfo.setPath(item.path);
                        imImageInfo.setSize(item.size);
                        imImageInfo.setMessageId(ImModuleApi.getInstance().getMessageId(sessionId, item.path));

                        return imImageInfo;
                    }
                }).toList().toObservable();
            }
        }).compose(RxUtils.asyncTransformer()).subscribe(new Observer<List<IMImageInfo>>(){

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mOpenImagePickerDisposable = d;
            }

            @Override
            public void onNext(@NonNull List<IMImageInfo> imImageInfos) {
                if(!CollectionUtils.isEmpty(imImageInfos)){
                    if(listener != null){
                        listener.callBack(imImageInfos);
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
                RxUtils.dispose(mOpenImagePickerDisposable);
            }
        });
    }

    public void resendTxtMessage(String msgValue, String to, String messageId){
        if(mCommonClientHelper != null){
            mCommonClientHelper.resendMessage(buildTxtMessage(msgValue, to, messageId));
        }
    }

    public void resendImgMessage(String to, IMImageInfo imageInfo){
        if(imageInfo == null || TextUtils.isEmpty(to)){
            return;
        }
        if(mCommonClientHelper != null){
            mCommonClientHelper.resendMessage(buildImgMsg(to, imageInfo));
        }
    }

    public void sendTxtMessage(String msgValue, String to, String messageId){
        if(mCommonClientHelper != null){
            mCommonClientHelper.sendMessage(buildTxtMessage(msgValue, to, messageId));
        }
    }

    public void sendImgMsg(String to, IMImageInfo imImageInfo){
        if(imImageInfo == null || TextUtils.isEmpty(to)){
            return;
        }
        if(mCommonClientHelper != null){
            mCommonClientHelper.sendMessage(buildImgMsg(to, imImageInfo));
        }
    }

    /**
     * 表情图片msg，直接传url，宽高都使用width
     */
    public void sendExpressionImgMsg(String to, String url, String messageId, String width){

        CommonMessageEntity message = new CommonMessageEntity();
        message.setContent("图片");

        // 发送者的uid
        message.setFrom(UserInfoModule.getUserId());

        // 接收者的uid
        message.setTo(to);

        // 消息类型
        int itype = 2;
        message.setItype(itype);

        // 业务线
        message.setBusiness("cmc");

        // 最小版本号
        message.setMinVersion("1");

        long session_id = Long.parseLong(to);
        message.setSessionId(session_id);

        message.setMessageId(messageId);
        // 构造MediaModel
        ImageModel mediaModel = new ImageModel();
        mediaModel.setFilePath("");
        mediaModel.setUrl(url);

        // 格式、大小、宽高
        mediaModel.setExtension("jpg");
        mediaModel.setSize(100);
        mediaModel.setWidth(Integer.parseInt(width));
        mediaModel.setHeight(Integer.parseInt(width));

        message.setMediaModel(mediaModel);

        if(mCommonClientHelper != null){
            mCommonClientHelper.sendMessage(message);
        }

    }

    private CommonMessageEntity buildImgMsg(String to, IMImageInfo imImageInfo){

        CommonMessageEntity message = new CommonMessageEntity();
        message.setContent("图片");

        // 发送者的uid
        message.setFrom(UserInfoModule.getUserId());

        // 接收者的uid
        message.setTo(to);

        // 消息类型
        int itype = 2;
        message.setItype(itype);

        // 业务线
        message.setBusiness("cmc");

        // 最小版本号
        message.setMinVersion("1");

        long session_id = Long.parseLong(to);
        message.setSessionId(session_id);

        message.setMessageId(imImageInfo.getMessageId());
        // 构造MediaModel，主要是为构建body
        ImageModel mediaModel = new ImageModel();
        // 本地图片路径
        mediaModel.setFilePath(imImageInfo.getPath());

        // 格式、大小、宽高
        if(!TextUtils.isEmpty(imImageInfo.getMimeType())){
            mediaModel.setExtension(imImageInfo.getMimeType());
        }

        if(imImageInfo.getSize() > 0){
            mediaModel.setSize(imImageInfo.getSize());
        }

        mediaModel.setWidth(imImageInfo.getWidth());
        mediaModel.setHeight(imImageInfo.getHeight());

        message.setMediaModel(mediaModel);
        // body由mediaModel编码而来
        String body = ModelJsonCodec.serializeModel(message.getItype(), mediaModel);
        message.setBody(body);

        return message;
    }



    private CommonMessageEntity buildTxtMessage(String msgValue, String to, String messageId){
        CommonMessageEntity message = new CommonMessageEntity();
        message.setContent(msgValue);

        // 发送者的uid
        message.setFrom(UserInfoModule.getUserId());

        // 接收者的uid
        message.setTo(to);

        // 消息类型，0是纯文本消息
        int  itype = 0;
        message.setItype(itype);

        // 业务线
        message.setBusiness("cmc");

        // 最小版本号
        message.setMinVersion("1");

        long session_id = Long.parseLong(to);
        message.setSessionId(session_id);

        message.setMessageId(messageId);
        return message;

    }
    public String getMessageId(String to, String messageType){
        return mCommonClientHelper.getMessageId(to, messageType);
    }
    /**
     *获取重新排序好的会话列表，社区消息排在聊天消息前面
     */
    public ArrayList<IMSessionListInfo> getCompletionSessionList(){
        if(IMSDKHelper.client == null
                || IMSDKHelper.client.getSessionService() == null
                || CollectionUtils.isEmpty(IMSDKHelper.client.getSessionService().getSessionList())){
            IMSDKHelper.getInstance().initIMSDK(mReactContext);
        }
        mIsNeedUpdateSessionList = false;
        if (IMComicUtils.isUserLogined(mReactContext.getApplicationContext())) {
            sessionList.clear();
            sessionList = IMHomeSessionHelper.getIMListData();
        }else {
            sessionList = new ArrayList<>();
            IMComicUtils.userLogin(mReactContext.getApplicationContext(), false);
        }
        sortSessionList();

        ArrayList<IMSessionListInfo> infoArrayList = new ArrayList<>();
        if(sessionList != null && !sessionList.isEmpty()) {

            for (CommonSessionEntity session : sessionList) {
                AccountEntity accountEntity = (AccountEntity)session.getObject();
                if( accountEntity == null){
                    accountEntity = IMSDKHelper.client.getRosterService().getAccount(session.getSessionId());
                    if(accountEntity == null){
                        checkAndUpdateAccount(mReactContext.getApplicationContext(), session.getSessionId());
                    }
                }
                IMSessionListInfo info = new IMSessionListInfo();
                info.setMsg(session.getContent());
                info.setNickname(accountEntity == null ? "系统消息" : accountEntity.getNickname());
                info.setSessionUid(session.getSessionId());
                info.setIcon(accountEntity == null ? "" : accountEntity.getIcon());
                info.setUnReadNum(session.getUnreadCount());
                info.setSessionType(session.getSessionType());
                info.setTime(session.getDate());
                infoArrayList.add(info);
            }
        }

        return infoArrayList;
    }

    public void deleteSession(long session){
        IMSDKHelper.client.getSessionService().deleteSession(session, 0);
    }

    public static void chealUnreadMsgNumber(){
        Bundle data = new Bundle();
        data.putInt("UNREAD_MSG_NUMBER", IMHomeSessionHelper.getUnreadMsgNumber());
        data.putInt("UNREAD_REPLY_MSG_NUMBER", IMHomeSessionHelper.getUnreadReplyMsgNumber());
        ValueHolder valueHolder = new ValueHolder(45, data);
        EventBus.getDefault().post(valueHolder);
    }

    public static void checkAccountExist(long session_id){
        RosterHttpHelper.hasCompleteAccount(session_id);
    }

    private void checkAndUpdateAccount(Context context, long session_id) {
        JobManagerUtils.postRunnable(() -> IMSDKHelper.client.getRosterService().fetchAccount(context, session_id, new IMUICallbacks.UIResponseCallback<AccountEntity>() {
            @Override
            public void uiCallback(Context context, AccountEntity accountEntity) {
                if (accountEntity != null) {
                    mIsNeedUpdateSessionList = true;
                }
            }

            @Override
            public void uiCallbackError(Context context, String detail) {
            }
        }));
    }
    /**
     * 清除会话的未读数
     * @param listener
     */
    public void cleanSectionUnreadWithSessionId(String sessionId, final ImModuleApi.ImCleanUnreadListener listener){
        long session_id = Long.parseLong(sessionId);
        CommonSessionEntity sessionEntity = (CommonSessionEntity) IMSDKHelper.client.getSessionService().getSession(session_id, 0);
        if (sessionEntity != null) {
            if (sessionEntity.getUnreadCount() > 0) {
                sessionEntity.setUnreadCount(0);
                if (IMSDKHelper.client != null && IMSDKHelper.client.getSessionService() != null) {
                    ((IMSessionService) IMSDKHelper.client.getSessionService()).updateSession(sessionEntity);
                }
                if(listener != null){
                    listener.success();
                }
            }

        }
    }

    public interface ImGetMaxStoreIdListener{
        public void callBack(Long maxStoreId);
    }

    public interface ImLoadMoreChatMessageListener{
        public void callBack(String wrapMsg);
    }

    public interface ImOpenImagePickerListener{
        public void callBack(List<IMImageInfo> imImageInfoList);
    }

    public interface ImCleanUnreadListener{
        public void success();
    }
}
