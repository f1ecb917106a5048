/*
 * Collection operations routed through the collection module obtained from ModuleManager. Each
 * method obtains a CollectionExBean with its own action code and fills in the item data. It then
 * calls sendDataToModule for asynchronous actions, or getDataFromModule for the synchronous check.
 * Asynchronous results go to an IQueryCallBack as (null, data) on success or (Exception, data) on
 * failure. getInfo turns the event's data into the single QidanInfor entry that doCollection and
 * doCancelCollection send.
 */
package org.velreren.android.card.v3;

import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.collection.exbean.CollectionExBean;
import org.velreren.video.module.collection.exbean.QidanInfor;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public final class CardV3CollectionUtils {
    /**
     * 收藏
     */
    public static void doCollection(final EventData eventData, final IQueryCallBack queryCallBack) {
        // Nothing happens for a null eventData, and the callback is not invoked in that case.
        if (eventData != null) {
            ICommunication collectionModule = ModuleManager.getInstance().getCollectionModule();
            final CollectionExBean collentionExBean = CollectionExBean.obtain(200);
            // getInfo returns null only when event data is missing, leaving the bean's list as
            // obtained. It returns an empty list when name or tv id is blank, and that empty list
            // is still sent.
            final List<QidanInfor> data = getInfo(eventData);
            if(data!=null){
                collentionExBean.qidanInforList = data;
            }
            collectionModule.sendDataToModule(collentionExBean, new Callback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    if (null != queryCallBack) {
                        queryCallBack.onResult(null, data);
                    }
                }

                @Override
                public void onFail(Object data) {
                    // The base failure handling runs before the callback receives the wrapped
                    // exception and the module's data.
                    super.onFail(data);
                    if (null != queryCallBack) {
                        queryCallBack.onResult(new Exception("collect fail"), data);
                    }

                }

            });
        }
    }

    /**
     * Unlike the others this is an instance method. The subtype defaults to 7 with the caller's
     * sub_key. A tv_id ending in "01" or "08" switches it to 1 with the tv_id as key. collect_flag
     * "1" with a media_id that is neither empty nor "0" overrides both to 2 with the media_id as
     * key. For example, tv_id "12301", flag "1" and media_id "55" give subtype 2 and key "55".
     */
    public boolean isHasCollection(String tv_id, String sub_key, String collect_flag, String media_id) {
        final ICommunication collectionModule = ModuleManager.getInstance().getCollectionModule();
        CollectionExBean collentionExBean = CollectionExBean.obtain(100);
        if(!TextUtils.isEmpty(tv_id) && (tv_id.endsWith("01") || tv_id.endsWith("08"))){
            collentionExBean.subType = 1;
            sub_key = tv_id;
        }else {
            collentionExBean.subType = 7;
        }
        if("1".equals(collect_flag) && !TextUtils.isEmpty(media_id) &&!"0".equals(media_id)){
            collentionExBean.subType = 2;
            sub_key = media_id;
        }
        collentionExBean.subKey = sub_key;
        Object o = collectionModule.getDataFromModule(collentionExBean);
        // Anything other than a Boolean true from the module, including null, counts as not
        // collected.
        return o != null && o instanceof Boolean && (boolean) o;
    }

    /**
     * 取消收藏
     */
    public static void doCancelCollection(final EventData eventData, final IQueryCallBack queryCallBack) {
        if (eventData != null) {
            ICommunication collectionModule = ModuleManager.getInstance().getCollectionModule();
            final CollectionExBean collentionExBean = CollectionExBean.obtain(201);
            final List<QidanInfor> data = getInfo(eventData);
            if(data!=null){
                collentionExBean.qidanInforList = data;
            }
            collectionModule.sendDataToModule(collentionExBean, new Callback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    if (null != queryCallBack) {
                        queryCallBack.onResult(null, data);
                    }
                }

                @Override
                public void onFail(Object data) {
                    super.onFail(data);
                    if (null != queryCallBack) {
                        queryCallBack.onResult(new Exception("Cancel collection fail"), data);
                    }
                }
            });
        }
    }

    /**
     * Returns null when the event or its data is missing. Otherwise it returns a list holding at
     * most one entry, added only when both video name and tv id are non-empty. addtime is in whole
     * seconds since the epoch, and updateTime starts equal to it.
     */
    private static List<QidanInfor> getInfo(EventData eventData) {
        List<QidanInfor> collectData = null;
        if (eventData != null && eventData.getEvent() != null && eventData.getEvent().data != null) {
            Event.Data cardEventData = eventData.getEvent().data;
            collectData = new ArrayList<>();
            QidanInfor qidan = new QidanInfor();
            qidan.albumId = cardEventData.album_id;
            qidan.tvId = cardEventData.tv_id;
            qidan.img = cardEventData.imgUrl;
            qidan.videoName = cardEventData.name;
            qidan._pc = cardEventData._pc;
            qidan.addtime = System.currentTimeMillis() / 1000;
            qidan.updateTime = qidan.addtime;
            qidan.subType = cardEventData.sub_type;
            qidan.subkey = cardEventData.sub_key;

            if (!StringUtils.isEmpty(qidan.videoName) && !StringUtils.isEmpty(qidan.tvId)) {
                collectData.add(qidan);
            }
        }
        return collectData;
    }

    /**
     * 收藏影片
     */
    public static void doCollectMovie(EventData eventData, final IQueryCallBack<QidanInfor.BackData> callBack){
        // Returns silently without calling the callback when event data is missing.
        if(eventData==null||eventData.getEvent()==null||eventData.getEvent().data==null){
            return ;
        }
        Event.Data data= eventData.getEvent().data;
        ICommunication collectionModule = ModuleManager.getInstance().getCollectionModule();
        final CollectionExBean collentionExBean = CollectionExBean.obtain(205);
        // Only the subtype and key from the event are sent; no QidanInfor list is built for this
        // request.
        collentionExBean.subType = data.sub_type;
        collentionExBean.subKey=data.sub_key;
        collectionModule.sendDataToModule(collentionExBean, new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                QidanInfor.BackData data= (QidanInfor.BackData) result;
                if(callBack!=null){
                    // A module success still counts as failure unless the returned code is exactly
                    // "A00000"; the data is passed along either way.
                    if(data!=null&&!StringUtils.isEmpty(data.code)&&"A00000".equals(data.code)){
                        callBack.onResult(null,data);
                    }else {
                        callBack.onResult(new Exception("collect failed"),data);
                    }
                }
            }

            @Override
            public void onFail(Object data) {
                // On module failure the callback gets a null payload, so callers must not assume
                // BackData is present.
                super.onFail(data);
                if (null != callBack) {
                    callBack.onResult(new Exception("collect failed"), null);
                }
            }
        });
    }

    /**
     * 取消收藏影片
     */
    public static void cancelCollectMovie(EventData eventData, final IQueryCallBack<QidanInfor.BackData> callBack){
        // Mirrors doCollectMovie with its own action code and the same "A00000" success rule.
        if(eventData==null||eventData.getEvent()==null||eventData.getEvent().data==null){
            return ;
        }
        Event.Data data= eventData.getEvent().data;
        ICommunication collectionModule = ModuleManager.getInstance().getCollectionModule();
        final CollectionExBean collentionExBean = CollectionExBean.obtain(206);
        collentionExBean.subType =data.sub_type;
        collentionExBean.subKey=data.sub_key;
        collectionModule.sendDataToModule(collentionExBean, new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                QidanInfor.BackData data= (QidanInfor.BackData) result;
                if(callBack!=null){
                    if(data!=null&&!StringUtils.isEmpty(data.code)&&"A00000".equals(data.code)){
                        callBack.onResult(null,data);
                    }else {
                        callBack.onResult(new Exception("cancel collect failed"),data);
                    }
                }
            }
            @Override
            public void onFail(Object data) {
                super.onFail(data);
                if (null != callBack) {
                    callBack.onResult(new Exception("cancel collect failed"), null);
                }
            }
        });
    }

    /**
     * Unboxes the passport module's answer to request 100 into a boolean.
     */
    private static boolean isLogin() {
        boolean isLogin = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
        return isLogin;
    }

    /**
     * Returns the login response's encrypted cookie, or "" when user info or its login response is
     * absent.
     */
    private static String getAuthCookie() {
        UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        if (info != null && info.getLoginResponse() != null) {
            String cookie_qencry = info.getLoginResponse().cookie_qencry;
            return cookie_qencry;
        }
        return "";
    }
}
