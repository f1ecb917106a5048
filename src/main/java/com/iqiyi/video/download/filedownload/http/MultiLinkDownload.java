/*
 * Downloads a file over HTTP GET and resumes from the length of the partial file already on disk.
 * On retries for qualifying business types, it routes the request through a secondary network
 * obtained from MultiLinkManager. The instance field retryTimes counts calls to downloadFile, and
 * downloadFileRecursive undoes one increment before it re-enters. Response codes and exceptions go
 * to the inherited dispatchResponse and dispatchException, and the connection is disconnected in
 * every outcome.
 */
package com.iqiyi.video.download.filedownload.http;

import android.content.Context;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;
import com.iqiyi.video.download.filedownload.network.HttpHeaderHelper;
import com.iqiyi.video.download.filedownload.pingback.DownloadOnlineSwitch;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.multilink.MultiLinkManager;
import com.velreren.multilink.bean.TurboNetwork;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.ITaskBean;

public class MultiLinkDownload<B extends ITaskBean> extends AbstractFileDownload<B> {

    private static final String TAG = AbstractFileDownload.TAG + "_MultiLink";
    /**
     * Starts at -1, so the first downloadFile call brings it to 0, an attempt on the default
     * network; the second call brings it to 1, the first one allowed to use multilink.
     */
    private int retryTimes = -1;

    public MultiLinkDownload(Context mContext) {
        super(mContext);
    }
    
    /**
     * Only a FileDownloadObject carries a biz type, so any other bean type is never treated as
     * multilink.
     */
    private boolean isMultiLinkBiz(B fileDownloadBiz){
        boolean detectMultiLinkBiz = false;
        if(fileDownloadBiz instanceof FileDownloadObject){
            detectMultiLinkBiz = DownloadOnlineSwitch.isMultilinkBiz(((FileDownloadObject)fileDownloadBiz).getBizType());
        }
        DebugLog.log(TAG, formatId(fileDownloadBiz), " isMultiLinkBiz:",detectMultiLinkBiz);
        return detectMultiLinkBiz;
    }
    
    // maps the turbo network's type to the recommendation type stored on the download object
    private void updateAttribute(B fileDownloadBiz,TurboNetwork network){
        int recomType;
        if(fileDownloadBiz instanceof FileDownloadObject && network != null){
            switch (network.getNetType()) {
            case 1:
                recomType = 4;
                break;
            case 2:
                recomType = 3;
                break;
            default:
                recomType = -1;
                break;
            }
        }else {
            // A missing turbo network records 5, which keeps it apart from a present network of
            // unrecognised type (-1).
            recomType = 5;
        }
        ((FileDownloadObject)fileDownloadBiz).setRecomType(recomType);
        DebugLog.log(TAG, formatId(fileDownloadBiz), " recomType:"+recomType);
    }

    protected HttpURLConnection assembleConnection(B fileDownloadBiz,Network multiNetWork,URL url) throws Exception {
        // File.length() returns 0 for a file that does not exist, so a fresh download asks for the
        // range from byte 0; with 2048 bytes on disk the header is "bytes=2048-".
        File tempFile = new File(fileDownloadBiz.getDownloadingPath());
        long tempLength = tempFile.length();
        HttpURLConnection httpUrlConnection;
        boolean isMultiLink = false;
        // A non-null Network is used only on API 21 and above, and only then is isMultiLink true
        // for the traffic headers; otherwise the default route is used.
        if (multiNetWork == null) {
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            DebugLog.e(TAG, "cur network open connection...");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            isMultiLink = true;
            httpUrlConnection = (HttpURLConnection) multiNetWork.openConnection(url);
            DebugLog.e(TAG, "multi network open connection...");
        } else {
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            DebugLog.e(TAG, "cur network open connection...");
        }
        httpUrlConnection.setRequestMethod("GET");
        httpUrlConnection.addRequestProperty("Connection", "Keep-Alive");
        String userAgent = getUserAgent(fileDownloadBiz);
        // Falls back to the device description when the bean supplies no user agent.
        if (TextUtils.isEmpty(userAgent)) {
            httpUrlConnection.setRequestProperty("User-Agent", DeviceUtil.getDeviceDescription());
        } else {
            httpUrlConnection.setRequestProperty("User-Agent", userAgent);
        }
        httpUrlConnection.addRequestProperty("Range", "bytes=" + tempLength + "-");
        httpUrlConnection.addRequestProperty("qyid", QyContext.getQiyiId(mContext));
        httpUrlConnection.addRequestProperty("NetType", NetworkTypeUtils.getNetworkTypeString(mContext));

        httpUrlConnection.setConnectTimeout(30 * 1000);
        httpUrlConnection.setReadTimeout(30 * 1000);
        // Redirects are not followed automatically, so a 3xx response reaches dispatchResponse as
        // its own status code.
        httpUrlConnection.setInstanceFollowRedirects(false);

        HttpHeaderHelper.addTrafficHeaders(mContext, httpUrlConnection,isMultiLink);
        return httpUrlConnection;
    }
    

    @Override
    public void dispatchMessage(String msg) {
        DebugLog.log(TAG, "multilink file download:", msg);
    }

    @Override
    public int downloadFile(B fileDownloadBiz, long progressInterval, DownloadProgressCallback<B> callback) {
        // Counted before any early return, so a call with no URL still uses up an attempt.
        retryTimes++;
        DebugLog.log(TAG, formatId(fileDownloadBiz),"download file by multilink***");
        mStartTime = System.currentTimeMillis();
        mInterval = progressInterval;
        mCallback = callback;
        URL url = assembleUrl(fileDownloadBiz);
        // No connection is opened when no URL can be built.
        if (url == null)
            return 1001;
        HttpURLConnection httpUrlConnection = null;
        try {
            Network network = null;
            // Multilink is tried only from the second attempt on, and only for a multilink
            // business type while the traffic condition holds.
            if(isMultiLinkBiz(fileDownloadBiz) && DownloadOnlineSwitch.isTrafficConditionQualified() 
                    && retryTimes >= 1){
                DebugLog.e(TAG, formatId(fileDownloadBiz), " enable multilink,retry time:" + retryTimes);
                // Only on the first multilink attempt is the download URL replaced by the bean's
                // id and the URL rebuilt; later retries keep that URL.
                if(retryTimes == 1){
                    fileDownloadBiz.setDownloadUrl(fileDownloadBiz.getId());
                    url = assembleUrl(fileDownloadBiz);
                }
                TurboNetwork turboNetwork = MultiLinkManager.getInstance().getNetwork();
                // With no turbo network, network stays null and the request uses the default
                // route, while recomType 5 is still recorded.
                if(turboNetwork != null){
                    network = turboNetwork.getNetwork();
                }
                updateAttribute(fileDownloadBiz, turboNetwork);
            } 
            
            httpUrlConnection = assembleConnection(fileDownloadBiz, network, url);
            int code = getResponseCode(fileDownloadBiz, httpUrlConnection);
            return dispatchResponse(fileDownloadBiz, httpUrlConnection, code);
        } catch (Exception e) {
            return dispatchException(fileDownloadBiz, e);
        } finally {
            // Runs after a return or an exception, so no connection is left open.
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
    }
    
    @Override
    int downloadFileRecursive(B fileDownloadBiz, long progressInterval, DownloadProgressCallback<B> callback) {
        // Cancels the increment that downloadFile makes, so a recursive re-download keeps the same
        // count: 1 drops to 0, then goes back to 1.
        retryTimes--;
        return downloadFile(fileDownloadBiz, progressInterval, callback);
    }
}
