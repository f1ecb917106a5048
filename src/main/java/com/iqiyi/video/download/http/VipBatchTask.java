/*
 * Checks in one request whether the boss_type of download objects has changed, using the
 * v_download_batch endpoint. queryVipStatus joins the tv ids and starts the request. getUrl builds
 * the query from those arguments. The reply handler writes each changed boss_type into the passed
 * DownloadObjects in place and reports only the objects it changed. null is reported for a failed
 * request or an empty reply.
 */
package com.iqiyi.video.download.http;

import android.content.Context;

import com.iqiyi.video.download.module.DownloadExternalHelper;
import com.iqiyi.video.download.module.PassportHelper2;
import com.iqiyi.video.download.state.CubeState;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.DevHdHelper;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.download.exbean.DownloadObject;

public class VipBatchTask extends IfaceTask {
    public interface VipCallback {
        void onVipResult(List<DownloadObject> list);
    }

    @Override
    protected String getUrl(Context context, Object... data) {
        // data[0] is the comma list of tv ids and data[1] the acp flag; both are URL-encoded, with
        // "" and "0" used when they are missing.
        String tvids;
        String acp;
        String platformId;
        String appT;
        // A qiyi package sends platform_id 10 with app_t 0, and any other package sends 5 with 1.
        if (ApkInfoUtil.isQiyiPackage(context)) {
            platformId = "10";
            appT = "0";
        } else {
            platformId = "5";
            appT = "1";
        }
        if (org.velreren.basecore.utils.StringUtils.isEmptyArray(data, 1)) {
            tvids = "";
        } else {
            tvids = org.velreren.basecore.utils.StringUtils.encode((String) data[0]);
        }
        if (org.velreren.basecore.utils.StringUtils.isEmptyArray(data, 2)) {
            acp = "0";
        } else {
            acp = org.velreren.basecore.utils.StringUtils.encode(data[1].toString());
        }
        return ("https://" + URLConstants.getIface2Host() + "/video/3.0/v_download_batch") + "?tv_id=" + tvids + "&" + "ppid" + "=" + PassportHelper2.getUserId4() + "&" + "app_t" + "=" + appT + "&" + "app_p" + "=" + DownloadHelper.getLowerPlatformType() + "&" + "app_k" + "=" + QyContext.getAppChannelKey() + "&" + "app_v" + "=" + QyContext.getClientVersion(context) + "&" + "dev_ua" + "=" + org.velreren.basecore.utils.StringUtils.encode(DeviceUtil.getDeviceModel()) + "&" + "dev_os" + "=" + DeviceUtil.getOsVersion() + "&" + "dev_hw" + "=" + DevHdHelper.getDevHdInfo() + "&" + "platform_id" + "=" + platformId + "&" + "req_times" + "=" + "1" + "&" + "play_core" + "=" + DownloadExternalHelper.getPlayCore() + "&" + "net_sts" + "=" + NetworkTypeUtils.getNetworkTypeCode(context) + "&" + "net_ip" + "=" + DownloadExternalHelper.getPpsNetIp() + "&" + "cookie" + "=" + PassportHelper2.getAuthCookie() + "&" + "scrn_sts" + "=" + "1" + "&" + "scrn_res" + "=" + QyContext.getResolution(null) + "&" + "scrn_dpi" + "=" + DeviceUtils.getScreenDpi(context) + "&" + "secure_v" + "=" + "1" + "&" + "secure_p" + "=" + DownloadHelper.getPlatformType() + "&" + "qyid" + "=" + DownloadExternalHelper.getQiyiId() + "&" + "acp" + "=" + acp + "&" + "qdv=1";
    }

    /**
     * An empty list starts no request and never calls the callback. Otherwise the tv ids are
     * joined in list order, e.g. "a,b,c".
     */
    public static void queryVipStatus(final VipCallback callback, final List<DownloadObject> list) {
        if (!list.isEmpty()) {
            String tvids = ((DownloadObject) list.get(0)).getTVId();
            for (int i = 1; i < list.size(); i++) {
                tvids = tvids + "," + ((DownloadObject) list.get(i)).getTVId();
            }
            // The acp flag is "1" when CubeState.isCancelled() is true, else "0".
            String str = CubeState.isCancelled() ? "1" : "0";
            VipBatchTask serverTimeTask = new VipBatchTask();
            serverTimeTask.setRequestHeader(new Hashtable(2));
            // The trailing tvids and acp flag are in the positions getUrl reads as data[0] and
            // data[1].
            serverTimeTask.todo(QyContext.getAppContext(), "v_download_batch", new ResponseCallback() {
                @Override
                public void onSuccess(String str) {
                    // Null and empty replies both report null, which is distinct from an empty
                    // list that means nothing changed.
                    if (str == null) {
                        DebugLog.d("IfaceVDownloadBatch", "onGetResult(null)");
                        notifyResult(null);
                        return;
                    } else if (StringUtils.isEmpty(str)) {
                        DebugLog.d("IfaceVDownloadBatch", "isEmpty(json)");
                        notifyResult(null);
                        return;
                    } else {
                        // collects only the objects whose boss_type changed
                        List arrayList = new ArrayList();
                        try {
                            JSONArray optJSONArray = new JSONObject(str).optJSONArray("video");
                            if (optJSONArray != null) {
                                for (int i = 0; i < optJSONArray.length(); i++) {
                                    JSONObject jSONObject = (JSONObject) optJSONArray.get(i);
                                    String optString = jSONObject.optString("id");
                                    // Every object with a matching tv id is checked, so duplicates
                                    // are each updated and each added.
                                    for (DownloadObject downloadObject : list) {
                                        if (downloadObject.getTVId().equals(optString)) {
                                            // A missing boss_type defaults to the object's current
                                            // value and so counts as unchanged.
                                            int optInt = jSONObject.optInt("boss_type", downloadObject.vipVideo);
                                            if (downloadObject.vipVideo != optInt) {
                                                downloadObject.vipVideo = optInt;
                                                arrayList.add(downloadObject);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // After a JSON error, objects already updated keep their new value and
                            // are still reported.
                            ExceptionUtils.printStackTrace(e);
                        }
                        notifyResult(arrayList);
                    }
                }

                @Override
                public void onFailure(HttpException exception) {
                    // A network failure reports null, the same as an empty reply.
                    notifyResult(null);
                }

                private void notifyResult(List<DownloadObject> list) {
                    DebugLog.d("IfaceVDownloadBatch", "[result=", list, "]");
                    callback.onVipResult(list);
                }
            }, tvids, str);
        }
    }
}
