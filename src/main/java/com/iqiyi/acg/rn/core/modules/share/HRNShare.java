/*
 * Lets React Native JavaScript open the app's share flow. Each method copies JavaScript map fields
 * into a CommonShareBean variant and sends a March request to "ShareComponent" with the current
 * activity, carrying the bean as EXTRA_COMMON_SHARE_BEAN. The Promise methods resolve once the
 * request has run, without waiting for the share outcome. The Callback methods attach an
 * OnShareResultListener that reports "1" for success and "-1" for cancel or failure. Exceptions
 * thrown while building or sending the request are routed into that same failure report.
 */
package com.iqiyi.acg.rn.core.modules.share;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.rn.biz.Log.HrnLog;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.utils.ShareParamsFactory;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * rn 中调用分享能力
 */
public class HRNShare extends ReactContextBaseJavaModule {

    public HRNShare(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Opens the share dialog for a web page, appending a "community" item; page fields come from
     * shareInfoMap and post fields from communityMap.
     */
    @ReactMethod
    public void shareH5InfoAndCommunityInfo(ReadableMap shareInfoMap, ReadableMap communityMap, ReadableMap excludeMap, ReadableArray channelaArray, Promise promise){
        // topicId is read as an int and tagId as a double cast to long, so a JavaScript 123
        // arriving as 123.0 becomes "123", not "123.0", and 5.9 would become "5".
        CommonShareBean.AiShareBean ai = new CommonShareBean.AiShareBean(
                shareInfoMap.getString("title"),
                shareInfoMap.getString("text"),
                shareInfoMap.getString("uri"),
                shareInfoMap.getString("pic"),
                communityMap.getString("imagePath"),
                communityMap.getBoolean("unRemovable"),
                communityMap.getInt("topicId") + "",
                communityMap.getString("topicTitle"),
                ((long) communityMap.getDouble("tagId")) + "",
                communityMap.getString("tagTitle"),
                communityMap.getString("desc")
        );
        // No listener is passed as the second argument, so this share's outcome never reaches
        // JavaScript.
        CommonShareBean commonShareBean = new CommonShareBean(ai, null, null);

        March.newRequest("ShareComponent", getCurrentActivity(), "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", commonShareBean)
                .extra("EXTRA_APPEND_SHARE_ITEM", "community")
                .build().run();
        // Resolves with null as soon as run() returns, signalling only that the request was sent.
        promise.resolve(null);

    }

    @ReactMethod
    public void shareToCommunity(ReadableMap shareInfoMap,Promise promise){
        // Here topicId and tagId must arrive as strings, and the link and picture use keys "url"
        // and "cover" rather than "uri" and "pic".
        CommonShareBean.ImageShareBean ai = new CommonShareBean.ImageShareBean(
                shareInfoMap.getString("title"),
                shareInfoMap.getString("desc"),
                shareInfoMap.getString("url"),
                shareInfoMap.getString("cover"),
                shareInfoMap.getString("imagePath"),
                shareInfoMap.getBoolean("unRemovable"),
                shareInfoMap.getString("topicId"),
                shareInfoMap.getString("topicTitle"),
                shareInfoMap.getString("tagId"),
                shareInfoMap.getString("tagTitle")
               );
        CommonShareBean commonShareBean = new CommonShareBean(ai, null, null);
        // Shares straight to the "community" platform via ACTION_SHARE_WITH_PLATFORM instead of
        // the dialog action, and resolves without a share result.
        March.newRequest("ShareComponent", getCurrentActivity(), "ACTION_SHARE_WITH_PLATFORM")
                .extra("EXTRA_COMMON_SHARE_BEAN", commonShareBean)
                .extra("EXTRA_SHARE_PLATFORM", "community")
                .build().run();
        promise.resolve(null);
    }

    /**
     * Shares the image at params.imageUrl through the dialog, limited to the default channel list.
     */
    @ReactMethod
    public void shareWithImageAndCallBack(ReadableMap params,Callback callback){
        // Codes are strings and the message is dropped; the null checks let JavaScript omit the
        // callback. A React Native Callback can be invoked only once, so at most one of these
        // should fire per share.
        CommonShareBean.OnShareResultListener listener = new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareCancel(String msg) {
                WritableMap map = new WritableNativeMap();
                map.putString("code","-1");
                if(callback!=null){
                    callback.invoke(map);
                }
            }

            @Override
            public void onShareFailed(String msg) {
                WritableMap map = new WritableNativeMap();
                map.putString("code","-1");
                if(callback!=null){
                    callback.invoke(map);
                }
            }

            @Override
            public void onShareSuccess(String msg) {
                WritableMap map = new WritableNativeMap();
                map.putString("code","1");
                if(callback!=null){
                    callback.invoke(map);
                }
            }
        };

        // If building or running the request throws, the error is logged and the callback is
        // invoked with code "-1".
        try {
            String imageUrl = params.getString("imageUrl");
            // ArrayList implements Serializable, so the cast below always succeeds.
            ArrayList<String> localShareChannels = ShareParamsFactory.getDefaultShareChannels();
            CommonShareBean.ComicReaderImageBean imageBean = new CommonShareBean.ComicReaderImageBean(imageUrl);
            CommonShareBean shareBean = new CommonShareBean(imageBean,listener,null);
            March.newRequest("ShareComponent", getCurrentActivity(), "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                    .extra("EXTRA_COMMON_SHARE_BEAN", shareBean)
                    .extra("EXTRA_SHARE_ITEM_LIST", (Serializable) localShareChannels)
                    .build().run();
        }catch (Exception e){
            e.printStackTrace();
            HrnLog.getInstance().e(e.getMessage());
            listener.onShareFailed(e.getMessage());
        }
    }



    /**
     * Shares a web page built from title, text, url and pic, with no explicit channel list, using
     * a listener identical to the image variant's.
     */
    @ReactMethod
    public void shareWithInfoAndCallBack(ReadableMap params,Callback callback){
        CommonShareBean.OnShareResultListener listener = new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareCancel(String msg) {
                WritableMap map = new WritableNativeMap();
                map.putString("code","-1");
                if(callback!=null){
                    callback.invoke(map);
                }
            }

            @Override
            public void onShareFailed(String msg) {
                WritableMap map = new WritableNativeMap();
                map.putString("code","-1");
                if(callback!=null){
                    callback.invoke(map);
                }
            }

            @Override
            public void onShareSuccess(String msg) {
                WritableMap map = new WritableNativeMap();
                map.putString("code","1");
                if(callback!=null){
                    callback.invoke(map);
                }
            }
        };

        // As in the image variant, a request that cannot be built or sent still answers JavaScript
        // with code "-1".
        try {
            String title = params.getString("title");
            String text = params.getString("text");
            String url = params.getString("url");
            String pic = params.getString("pic");
            // This constructor takes the four page fields directly, with the listener second to
            // last.
            CommonShareBean shareBean = new CommonShareBean(title,text,url,pic,listener,null);
            March.newRequest("ShareComponent", getCurrentActivity(), "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                    .extra("EXTRA_COMMON_SHARE_BEAN", shareBean)
                    .build().run();
        }catch (Exception e){
            e.printStackTrace();
            HrnLog.getInstance().e(e.getMessage());
            listener.onShareFailed(e.getMessage());
        }
    }

    /**
     * JavaScript reaches this module as NativeModules.HRNShare.
     */
    @Override
    public String getName() {
        return "HRNShare";
    }

}
