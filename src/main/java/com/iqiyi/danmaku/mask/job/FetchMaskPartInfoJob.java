/*
 * Downloads a compressed mask-info file for one video id and hands the parsed result to a
 * callback. onRun builds the URL from the id, sends an asynchronous request for a raw InputStream,
 * and returns at once. The response is inflated in memory by unZipInputStream, decoded by Gson
 * into a MaskPartInfo stamped with the id, and passed to the callback. Both the success and
 * failure paths end by setting the finished flag, so callers poll isFinished() rather than use the
 * return value of onRun.
 */
package com.iqiyi.danmaku.mask.job;

import com.google.gson.Gson;
import com.iqiyi.danmaku.contract.job.DanmakuThreadJob;
import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.contract.network.IRequestCallback;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.mask.maskdata.MaskPartInfo;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.velreren.lens.core.util.IoUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.zip.InflaterInputStream;

import org.velreren.context.QyContext;

public class FetchMaskPartInfoJob extends DanmakuThreadJob {
    private long mJobId;
    private boolean isFinished = false;
    /**
     * Must be non-null; it supplies both the directory parts and the file name of the URL.
     */
    private String mTvId;
    private FetchJobCallBack mFetchTaskCallBack;

    public FetchMaskPartInfoJob(String tvid, FetchJobCallBack fetchTaskCallBack) {
        super();
        this.mTvId = tvid;
        this.mFetchTaskCallBack = fetchTaskCallBack;
    }

    /**
     * The file sits under two directory levels taken from the last four characters of the id: for
     * "123456" they are "34" and "56". Ids shorter than four characters get four zeros prepended
     * first, so "12" becomes "000012" and gives "00" and "12", while the file name still uses the
     * unpadded id.
     */
    private String getUrl(){
        String tvid = mTvId;
        if (tvid.length() < 4) {
            tvid = "0000" + tvid;
        }
        String prefix1 = tvid.substring(tvid.length() -4, tvid.length() - 2);
        String prefix2 = tvid.substring(tvid.length() -2, tvid.length());
        return "https://cmts.example/bullet/maskinfo/"+ prefix1 + "/"+ prefix2 +"/" +mTvId+"_maskinfo.z";
    }

    /**
     * Inflates the whole zlib stream into a byte array before wrapping it in a reader, so Gson
     * parses from memory and the network stream is closed here once reading ends. Returns null
     * only for a null input.
     */
    private BufferedReader unZipInputStream(InputStream inputStream){
        if(inputStream==null){
            return null;
        }
        InflaterInputStream unZipInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        int count = 0;
        try {
            unZipInputStream = new InflaterInputStream(inputStream);
            while((count = unZipInputStream.read(buffer,0,1024))!=-1){
                byteArrayOutputStream.write(buffer,0,count);
            }
            byteArrayOutputStream.flush();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(unZipInputStream);
            IoUtils.close(byteArrayOutputStream);
        }
        // Whatever was inflated before a read error is still handed on
        return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(byteArrayOutputStream.toByteArray())));
    }

    public long getJobId() {
        return mJobId;
    }

    public boolean isFinished() {
        return isFinished;
    }

    @Override
    public Object onRun(Object[] args) throws Throwable {
        String url = getUrl();
        DanmakuLog.debug("FetchMaskPartInfoJob","url:%s",url);
        IRequestCallback iRequestCallback = new IRequestCallback() {
            @Override
            public void onSuccess(int code, Object result) {
                // The callback runs only after a successful parse. A non-stream result, a missing
                // callback or any exception while inflating or decoding leaves it uncalled, and
                // exceptions are written to the feedback log.
                if(result instanceof InputStream && mFetchTaskCallBack != null){
                    try {
                        InputStream inputStream = (InputStream) result;
                        BufferedReader  bufferedReader = unZipInputStream(inputStream);
                        if(bufferedReader != null){
                            Gson gson = new Gson();
                            MaskPartInfo maskPartInfo = gson.fromJson(bufferedReader,MaskPartInfo.class);
                            maskPartInfo.tvId = mTvId;
                            mFetchTaskCallBack.onBack(maskPartInfo);
                        }

                    } catch (Exception e) {
                        DanmakuLogReporter.keepLogToFeedBackFile("FetchMaskPartInfoJob","parser fail:%s",e.getMessage());
                    }
                }
                // Set whether or not parsing succeeded, so a poller sees the job as done either
                // way.
                isFinished = true;
            }

            @Override
            public void onFail(int code, Object error) {
                DanmakuLog.debug("FetchMaskPartInfoJob","fail");
                isFinished = true;
            }
        };
        HttpRequestWrapper<Object> mNetworkReq = new HttpRequestWrapper<Object>();
        // Requesting InputStream makes onSuccess receive the raw compressed body that
        // unZipInputStream inflates.
        mNetworkReq.setGenericType(InputStream.class);
        mNetworkReq.setRequestUrl(url);
        // Connection timeout of 30 * 1000 = 30000.
        mNetworkReq.setConnectionTimeout(30 * 1000);
        mNetworkReq.disableAutoAddParams();
        NetworkRequestManager networkManager = NetworkRequestManager.getInstance();
        networkManager.enqueue(mNetworkReq);
        networkManager.sendRequest(QyContext.getAppContext(), mNetworkReq, iRequestCallback);
        // The download completes later through the callback, so nothing is returned here.
        return null;
    }

    public void setJobId(long jobId) {
        mJobId = jobId;
    }
}
