/*
 * Builds and posts a playback feedback report. submitFeedBack collects the problem type, the
 * current live room details from LiveRoomDataManager, the login identity and the network state. It
 * passes them to buildFeedBackBody, which adds device info and a trimmed player log and serializes
 * everything into one JSON request body. The request is sent through HttpManager's feedback
 * service with its background transformer. Both result callbacks are empty, so the caller learns
 * nothing about success or failure. getProgramTypeName turns the live type code into a localized
 * label for the report.
 */
package com.velreren.zt.live.room.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ApiService;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.PlayFeedBackResult;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import org.teldetix.video.network.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FeedBackHelper {
    /**
     * 构建Feedback body
     *
     * @param problems               问题列表
     * @param demandPhone            电话
     * @param qyId                   爱奇艺号
     * @param networkType            网络状态
     * @param feedbackInfoJsonObject 上报自定义信息
     * @param entranceId             模块id
     */
    private static RequestBody buildFeedBackBody(Context context, List<Map<String, String>> problems,
                                                 String demandPhone,
                                                 String qyId,
                                                 String networkType,
                                                 Map<String, String> feedbackInfoJsonObject,
                                                 String entranceId) {
        // Every field goes into one flat map that Gson turns into a JSON object. The problems list
        // becomes a JSON array, and the attached info map becomes a nested object.
        Map<String, Object> device = new HashMap<>();
        device.put("entranceId", entranceId);
        device.put("problems", problems);
        device.put("productVersion", "3.6.0");
        // The authCookie key is added only when a cookie exists, so a logged-out report omits it.
        if (LoginHelper.getAuthCookie() != null) {
            device.put("authCookie", LoginHelper.getAuthCookie());
        }
        device.put("agentType", "21");
        device.put("ptid", "02");
        device.put("phone", demandPhone);
        device.put("deviceInfo", DeviceUtils.getDeviceInfo(context));
        device.put("qyid", qyId);
        device.put("netState", networkType);
        String playerLog = QYVideoView.getPlayerLog();
        //控制数据大小在53K以内
        if (!TextUtils.isEmpty(playerLog) && playerLog.length() > 53 * 1024) {
            playerLog = playerLog.substring(0, 53 * 1024);
        }
        device.put("attachedInfo", feedbackInfoJsonObject);
        device.put("feedbackLog", playerLog);

        // The body is JSON declared as UTF-8. A fresh Gson instance is created on each call.
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(device));
        return body;
    }

    /**
     * 提交反馈
     *
     * @param problemTitle 问题说明
     * @param demandPhone  电话
     * @param entranceId   模块id
     * @param clarity      分辨率
     */
    public static void submitFeedBack(final Context context, final String problemTitle, String demandPhone, String entranceId, String clarity) {
        // The problems list always holds exactly one entry, whose type is the caller's problem
        // title.
        List<Map<String, String>> problems = new ArrayList<>();
        Map<String, String> problem = new HashMap<>();
        Map<String, String> feedbackInfo = new HashMap<>();
        problem.put("type", problemTitle);
        // LiveRoomDataManager must already hold live room info, because getLiveType() is called on
        // it without a check.
        feedbackInfo.put("programType", getProgramTypeName(context, LiveRoomDataManager.getInstance().getLiveRoomInfo().getLiveType()));
        // Concatenating with an empty string converts the id to a String, since the map only takes
        // String values.
        feedbackInfo.put("programId", LiveRoomDataManager.getInstance().getQpId2() + "");
        feedbackInfo.put("platform", context.getString(R.string.zt_gphone_client));
        // liveId is added only when program info is present. partnerId is always put, whatever
        // getUserId() returns.
        if (null != LiveRoomDataManager.getInstance().getProgramInfo2()) {
            feedbackInfo.put("liveId", LiveRoomDataManager.getInstance().getProgramInfo2().getLiveStudioId() + "");
        }
        feedbackInfo.put("partnerId", LiveRoomDataManager.getInstance().getUserId());
        // Clarity is optional: null or empty leaves the key out.
        if (!TextUtils.isEmpty(clarity)) {
            feedbackInfo.put("clarity", clarity);
        }
        problems.add(problem);

        // 获取网络
        String networkStatus = NetworkUtils.isNetworkAvailable(context) ? NetworkTypeUtils.getNetworkType(context) : "-1";

        RequestBody feedbackBody = buildFeedBackBody(context, problems, demandPhone, LoginHelper.getQyId(), networkStatus, feedbackInfo, entranceId);

        // Fire-and-forget: the post runs through the background transformer, and neither callback
        // does anything with the result or the error.
        HttpManager.getFeedbackService(ApiService.class).postFeedback(feedbackBody).compose(new HttpManager.BackgroundTransformer<PlayFeedBackResult>()).subscribe(new APISubscriber<PlayFeedBackResult>() {
            @Override
            public void onNext(PlayFeedBackResult feedBackResult) {
            }

            @Override
            public void onAPIError(APIException e) {
            }
        });
    }

    /**
     * Live type codes 1 through 5 map to localized labels. Any other value, including 0, returns
     * an empty string.
     */
    public static String getProgramTypeName(Context context, int type) {
        String programTypeName = "";
        switch (type) {
            case 1://PPC
                programTypeName = context.getString(R.string.zt_live_ppc);
                break;
            case 2://PGC
                programTypeName = context.getString(R.string.zt_live_pgc);
                break;
            case 3://体育
                programTypeName = context.getString(R.string.zt_live_sport);
                break;
            case 4://轮播
                programTypeName = context.getString(R.string.zt_live_carousel);
                break;
            case 5://预览
                programTypeName = context.getString(R.string.zt_live_priview);
                break;
        }
        return programTypeName;
    }

}
