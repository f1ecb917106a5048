/*
 * Abstract presenter for the photo browser that builds PhotoApiService from the API factory on
 * construction and leaves requests, follow and like to subclasses. It also provides login helpers
 * and pingback senders. Each sender goes through the inherited mPingbackModule and does nothing
 * when that module is null.
 */
package com.iqiyi.acg.comicphotobrowser.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.comicphotobrowser.IFacePhotoBrowser;
import com.iqiyi.acg.comicphotobrowser.api.PhotoApiService;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePhotoPresenter extends AcgBaseMvpModulePresenter<IFacePhotoBrowser> {

    protected Context mContext;
    protected PhotoApiService mApiPhotoServer;


    /**
     * Package-private, so only presenters in this package can extend it.
     */
    BasePhotoPresenter(Context context) {
        super(context);
        this.mContext = context;
        mApiPhotoServer = AcgApiFactory.createApi(PhotoApiService.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public abstract void requestPhotos(String picId);

    public abstract void followAuthor(String authorId);

    public abstract void likeFeed(String feedId, String authorId);
    public abstract void disLikeFeed(String feedId, String authorId);

    public void requestConsecutiveFeeds(long pictureId, String start,String param) {

    }

    public String getCurrentUserId() {
        // Returns "0" when no user id is available.
        return TextUtils.isEmpty(UserInfoModule.getUserId()) ? "0" : UserInfoModule.getUserId();
    }

    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    public void toLogin() {
        UserInfoModule.login(mContext);
    }
    public void sendBabelTimePingback(String t, long time, String rpage) {
        if(mPingbackModule != null) {
            // Sends tm as the given time and t fixed at "30"; the first argument is stored under
            // rpage and the third under feedid.
            Map<String,String> map = new HashMap<>();
            map.put("tm",""+ time);
            map.put("t","30");
            map.put("rpage",t);
            map.put("feedid",rpage);
            mPingbackModule.sendEventPingback(map);
        }
    }

    public void sendBehaviorPingback(String t, String rpage, String rseat, String s, String block){
        // Runs on the IO scheduler; the module is copied into a local when the task runs, so the
        // null check and the call use the same reference.
        Schedulers.io().scheduleDirect(()-> {
            PingbackSender mPingbackModule = this.mPingbackModule;
            if(mPingbackModule != null) {
                mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(AppGlobals.appContext),t,rpage,rseat,s,block);
            }
        });
    }
    public void sendCustomizedPingback(Map<String, String> map){
        if(mPingbackModule != null) {
            // Common parameters go in first, so entries in the caller's map override them when
            // keys clash.
            Map<String, String> param = getCommonPingbackParam(AppGlobals.appContext);
            if(!CollectionUtils.isEmpty(map)){
                param.putAll(map);
            }
            mPingbackModule.sendSearchPingback(param);
        }
    }
}
