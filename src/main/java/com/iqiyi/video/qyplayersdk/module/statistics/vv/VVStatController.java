/*
 * Uploads VV statistic strings by HTTP POST and keeps them in files under the app's internal
 * storage while they cannot be sent. When the network is off, uploadVVdata appends the new record
 * to the newest cached file, creating one if none exists. When it is on, uploadVVdata posts the
 * newest file's contents joined with the new record, then deletes that file on success or appends
 * the record to it on failure, and resends the older files through uploadFailStat. uploadFailStat
 * reuses the file list that uploadVVdata reads into a field, so it must run after that read.
 * uploadVV2data instead turns a JSON object into a pingback of type 13 sent on a serial job queue.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.message.BasicNameValuePair;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.pingback.contract.PlayerPingbackModel;
import org.velreren.basecore.jobquequ.JobManagerUtils;

class VVStatController {
    /**
     * Created lazily by the first getInstance call; the Context passed on later calls is ignored.
     */
    private static VVStatController mVVStatController;
    private VVStatFileOperator mVVFileOperator;
    /**
     * The snapshot of cached files taken by each uploadVVdata call: the last entry is the current
     * file and the earlier entries are the backlog.
     */
    private File[] vvFileList;

    private void initFileOperator(Context context) {
        String innerFilePath = context.getFilesDir().getAbsolutePath();
        if (mVVFileOperator == null) {
            mVVFileOperator = new VVStatFileOperator(innerFilePath);
        }
    }

    static VVStatController getInstance(Context context) {
        if (mVVStatController == null) {
            mVVStatController = new VVStatController(context);
        }
        return mVVStatController;
    }

    private VVStatController(Context context) {
        setVVFilePath(context);
    }

    private void setVVFilePath(Context context) {
        initFileOperator(context);
    }


    /**
     * Any status other than OFF counts as connected.
     */
    private boolean checkNetWork(Context context) {
        return NetWorkTypeUtils.getNetworkStatus(context) == NetworkStatus.OFF ? false : true;
    }

    /**
     * Resends each cached file except the last, which uploadVVdata has already posted. A file is
     * deleted only when its own request succeeds, so a failed file stays for a later call. Files
     * that read as empty are skipped without a request. Example: with three cached files, files 0
     * and 1 are sent here.
     */
    private void uploadFailStat() {
        File file;
        for (int i = 0; i < vvFileList.length - 1; i++) {
            file = vvFileList[i];
            // Copied into a final local so the callback, which runs after the loop has moved on,
            // still refers to this iteration's file.
            final String currentFilePath = file.getPath();
            String vvContent = mVVFileOperator.readVVFile(file);
            if (!TextUtils.isEmpty(vvContent)) {
                doPostRequest(vvContent, new IPlayerRequestCallBack() {
                    @Override
                    public void onFail(int code, Object msg) {
                        DebugLog.i("PLAY_SDK_VV", "vvstat uploadFailStat fail", currentFilePath);
                    }

                    @Override
                    public void onSuccess(int code, Object result) {
                        DebugLog.i("PLAY_SDK_VV", "vvstat uploadFailStat success", currentFilePath);
                        mVVFileOperator.deleteFile(currentFilePath);
                    }
                });

            }
        }
    }

    /**
     * Wraps the string as the single post parameter named vv on a new VVStatTask and hands the
     * result to cb.
     */
    private void doPostRequest(String vvString, IPlayerRequestCallBack cb) {

        VVStatTask vvStatTask = new VVStatTask();
        List postParams = new ArrayList();
        postParams.add(new BasicNameValuePair("vv", vvString));

        DebugLog.i("PLAY_SDK_VV", "begin to post vv request, vvString=", vvString);

        vvStatTask.setPostParams(postParams);
        PlayerRequestManager.sendRequestCallbackInWorkThread(null, vvStatTask, cb);
    }

    /**
     * Returns at once for null or empty input. Parsing happens on the calling thread, so a parse
     * error is only logged and nothing is queued. The pingback is built and sent later on the
     * serial queue named VV2LogPingback.
     */
    public void uploadVV2data(Context context, String vv2String) {
        if (TextUtils.isEmpty(vv2String)) {
            return;
        }

        DebugLog.d("PLAY_SDK_VV", "begin to post saved vv2 request, vvString=", vv2String);

        try {
            JSONObject jsonObject = new JSONObject(vv2String);
            Map<String, String> pingbackMap = new ConcurrentHashMap<>();
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Every value must be a JSON string for this cast to succeed.
                String value = (String) jsonObject.get(key);
                pingbackMap.put(key, value);
            }

            JobManagerUtils.postSerial(new Runnable() {
                @Override
                public void run() {
                    PlayerPingbackModel pingback = PlayerPingbackModel.obtain();
                    for (Map.Entry<String, String> entry : pingbackMap.entrySet()) {
                        pingback.extraParam(entry.getKey(), entry.getValue());
                    }

                    pingback.t("13");

                    pingback.send();
                }
            }, "VV2LogPingback");


        } catch (JSONException e) {
            DebugLog.d("PLAY_SDK_VV", "begin to post vv2 request, parse json fail", vv2String);
        }


    }


    void uploadVVdata(Context context, final String vvString) {
        vvFileList = mVVFileOperator.getVVFailFileList();
        if (!checkNetWork(context)) {
            // With no cached file yet, a new one is created so the record is kept while offline.
            if (vvFileList == null || vvFileList.length == 0) {
                vvFileList = new File[1];
                vvFileList[0] = mVVFileOperator.createNewVVFile();
            }
            // Offline records always go to the newest file, which leaves the older files unchanged
            // until they are resent.
            mVVFileOperator.addCurrentVVSata(vvString, vvFileList[vvFileList.length - 1]);

        } else {
            // This stays empty when no file is cached, so the post then carries only vvString.
            String cachedUploadData = "";
            String mCurrentfilePath = "";
            if (vvFileList != null && vvFileList.length != 0) {

                File currentFile = vvFileList[vvFileList.length - 1];
                cachedUploadData = mVVFileOperator.readVVFile(currentFile);
                mCurrentfilePath = currentFile.getPath();
                DebugLog.i("PLAY_SDK_VV", "vvstat uploadCurrentStat=", currentFile.getPath() + " file length=" + cachedUploadData.length());
            } else {
                DebugLog.i("PLAY_SDK_VV", "vvstat uploadCurrentStat=", "last upload failed vv is empty");
            }
            final String finalMCurrentfilePath = mCurrentfilePath;
            // An empty new record means the newest file is not posted on this call, although the
            // older files are still resent below.
            if (!TextUtils.isEmpty(vvString)) {
                doPostRequest(cachedUploadData + vvString, new IPlayerRequestCallBack() {

                    @Override
                    public void onFail(int code, Object msg) {
                        DebugLog.i("PLAY_SDK_VV", "vvstat uploadCurrentStat = failed", finalMCurrentfilePath);
                        // Only vvString is appended on failure, because the cached part is still
                        // in the file. With no cached file, the record goes into a newly created
                        // one.
                        if (TextUtils.isEmpty(finalMCurrentfilePath)) {
                            mVVFileOperator.addCurrentVVSata(vvString, mVVFileOperator.createNewVVFile());
                        } else {
                            mVVFileOperator.addCurrentVVSata(vvString, new File(finalMCurrentfilePath));
                        }
                    }

                    @Override
                    public void onSuccess(int code, Object result) {
                        DebugLog.i("PLAY_SDK_VV", "vvstat uploadCurrentStat= success ", finalMCurrentfilePath);
                        if (!TextUtils.isEmpty(finalMCurrentfilePath)) {
                            mVVFileOperator.deleteFile(finalMCurrentfilePath);
                        }
                    }
                });
            }
            // Older files exist only when the list has more than one entry.
            if (vvFileList != null && vvFileList.length > 1) {
                uploadFailStat();
            }
        }
    }

}
