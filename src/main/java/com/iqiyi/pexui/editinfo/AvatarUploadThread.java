/*
 * Uploads a local avatar image as a file request and reports the outcome to an Android Handler.
 * postHeadPic builds the request from the path, the cookie and client info. uploadAvatar passes it
 * a callback that reads the returned picture URL with parsePic, then either hands the URL straight
 * to the handler or first runs modifyIcon to set it as the account icon. Results arrive as message
 * 1 with the URL in obj, and failures as message 2. setHandler has to be called before an upload,
 * because the failure paths send to the handler without checking it.
 */
package com.iqiyi.pexui.editinfo;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

public class AvatarUploadThread {

    /**
     * Receives the result messages; null until setHandler is called.
     */
    private Handler handler = null;
    public AvatarUploadThread(){

    }

    /**
     * Returns data.picurl only when the response's code field is "A00000" and a data object with
     * picurl exists. Every other case yields null, including null, empty or malformed JSON.
     * Example: {"code":"A00000","data":{"picurl":"p"}} gives "p".
     */
    public static String parsePic(String jsonStr) {
        String url = null;
        if (jsonStr != null && !StringUtils2.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String infoCode = JsonUtil2.getStringValue(jsonObject, "code");
                if ("A00000".equals(infoCode) && jsonObject.has("data")) {
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if(dataObj != null && dataObj.has("picurl")){
                        url = dataObj.optString("picurl");
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only logged, so the caller gets the same null as for a rejected
                // response.
                Logger.logFormat("AvatarUploadThread-->", "parsePic:%s", e.getMessage());
            }
        }
        return url;
    }

    /**
     * 上传头像并更新到服务器
     *
     * @param localPath 本地头像地址
     * @param cookie    cookie
     */
    public void uploadAvatar(String localPath, String cookie) {
        // Defaults to also setting the uploaded picture as the account icon.
        uploadAvatar(localPath, true, cookie);
    }

    /**
     * 上传头像
     *
     * @param localPath      本地头像地址
     * @param cookie         cookie
     */
    public void uploadAvatar(String localPath, boolean modifyUserIcon, String cookie) {
        postHeadPic(localPath, cookie, new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object object) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null body is treated as a failure, which sends message 2.
                if(jsonObject == null){
                    onFailed(null);
                    return;
                }
                String jsonInfoStr = jsonObject.toString();
                String uploadAvatarUrl = parsePic(jsonInfoStr);
                // With no handler set, a successful result is dropped without sending any message.
                if (handler != null) {
                    if (!StringUtils2.isEmpty(uploadAvatarUrl)) {
                        // In this branch message 1 is sent only after modifyIcon's own request
                        // succeeds; in the other branch the URL is reported right away.
                        if(modifyUserIcon){
                            modifyIcon(uploadAvatarUrl);
                        } else {
                            Message message = handler.obtainMessage(1,uploadAvatarUrl);
                            message.sendToTarget();
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });

    }

    /**
     * Sends the file under the field icon, together with the cookie, agent type, ptid and a json
     * result type. The callback receives the JSONObject produced by the SDK's HTTP client.
     */
    public static void postHeadPic(String localPath, String cookie, ICallback<JSONObject> callback) {
        HashMap<String, Object> params = new HashMap<>(8);
        params.put("icon", new File(localPath));
        params.put("authcookie", cookie);
        params.put("agenttype", StringUtils2.toSafeString(PassportSdkFacade.getClientInfo().getAgentType()));
        params.put("ptid", StringUtils2.toSafeString(PassportSdkFacade.getClientInfo().getPtid()));
        params.put("resultType", "json");
        HttpRequest request = HttpRequest.create(JSONObject.class)
                .method(1)
                .url("https://upload.example/passport_headpic_upload")
                .fileParams(params)
                .callback(callback);
        PassportSdkFacade.getHttpClient().request(request);
    }

    private void modifyIcon(String iconUrl) {
        PassportExtraApi.modify_icon(iconUrl, new ICallback<Void>() {
            @Override
            public void onFailed(Object object) {
                Message msg = Message.obtain();
                msg.what = 2;
                // The failure object from the icon change travels in obj, unlike the upload
                // failure message, which carries none.
                msg.obj = object;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(Void aVoid) {
                // Reports the uploaded URL, which has now also been set as the account icon.
                Message message = handler.obtainMessage(1,iconUrl);
                message.sendToTarget();
            }
        });
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
