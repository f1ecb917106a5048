/*
 * Opens a video's chat room through ActivityRouter, passing the video's ids and title inside a
 * nested jump JSON. canShare requires tvid, title and the getR value to be non-empty. doShare
 * builds the JSON and starts the route, then reports the result through ShareDeliver3.
 */
package com.velreren.share.model.factory;

import android.content.Context;

import org.velreren.basecore.utils.StringUtils;
import com.velreren.share.deliver.ShareDeliver3;
import com.velreren.share.wrapper.debug.DebugProxy;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.router.router.ActivityRouter;

/**
 * 通过路由跳转到聊天室的分享
 */
public class ShareChatRoom extends AbsSharePlatform {

    @Override
    protected boolean canShare(Context context, ShareBean shareBean) {
        DebugProxy.log("ShareChatRoom--> ", "tvid is " , shareBean.getTvid(), " title is ",  shareBean.getTitle(), " albumId is ", shareBean.getR());
        // Each of the three values is written into the inner params object, so an empty one
        // rejects the share before any JSON is built.
        return !StringUtils.isEmpty(shareBean.getTvid()) && !StringUtils.isEmpty(shareBean.getTitle()) && !StringUtils.isEmpty(shareBean.getR());
    }

    @Override
    protected void doShare(Context context, ShareBean shareBean) {
          shareSafely(context, shareBean);
    }
    private void shareSafely(Context context, ShareBean shareBean) {
        JSONObject jumpObject = new JSONObject();
        try {
            jumpObject.put("", "16");
            jumpObject.put("biz_plugin", "");

            //关键字段，initParams值是一个json对象，里面封装了其他实际业务中用到的数据
            JSONObject bizDynamicParams = new JSONObject();
            bizDynamicParams.put("", shareBean.getTvid());
            bizDynamicParams.put("albumId", shareBean.getR());
            bizDynamicParams.put("tvTitle", shareBean.getTitle());

            JSONObject bizParams = new JSONObject();
            //业务DynamicParams参数，jump json中的业务dynamicParams字段格式固定
            bizParams.put("biz_dynamic_params", "initParams=" + bizDynamicParams.toString());
            //业务参数 jump json中的业务params字段格式固定
            bizParams.put("biz_params", "bizId=rnchat&componentName=RNChat");
            bizParams.put("", "101");
            //业务打点 jump json中的业务其他字段格式固定
            bizParams.put("biz_statistics", "");

            jumpObject.put("biz_params", bizParams);
            DebugProxy.log("ShareChatRoom--> ", " jump json is " + jumpObject.toString());
            ActivityRouter.getInstance().start(context, jumpObject.toString());

            // Success (code 1) is reported as soon as start returns; whether the chat room screen
            // opened is not checked here.
            ShareDeliver3.deliver(shareBean, 1, "chatroom", "");
        } catch (JSONException e) {
            // Only a failure while building the JSON reaches this point, and in that case the
            // router is never called.
            ShareDeliver3.deliver(shareBean, 2, "chatroom", "json_err:" + e);
            DebugLog.d("ShareChatRoom--> ", e);
        }
    }
}
