/*
 * Downloads the compressed path information for one video and passes its first line of text to a
 * FetchJobCallBack. onRun builds the address from the video id, then sends it through
 * NetworkRequestManager with a 30-second connection timeout. On success, the anonymous
 * IRequestCallback inflates the InputStream reply through unZipInputStream and reads one line from
 * it. A failed request is only logged, so the callback then hears nothing.
 */
package com.iqiyi.danmaku.path;

import android.content.Context;

import com.iqiyi.danmaku.contract.job.DanmakuThreadJob;
import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.contract.network.IRequestCallback;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.mask.job.FetchJobCallBack;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.velreren.lens.core.util.IoUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.zip.InflaterInputStream;

import org.velreren.context.QyContext;

public class FetchPathInfoJob extends DanmakuThreadJob {

    private FetchJobCallBack mFetchTaskCallBack;
    private String mTvId;
    private Context mContext;

    private static final String DIR_DANMAKU = "danmaku";

    private static final String DIR_LOTTIE = DIR_DANMAKU + File.separator + "easter_egg";


    public FetchPathInfoJob(Context context,String videoId,FetchJobCallBack callBack){
        mContext = context;
        mTvId = videoId;
        mFetchTaskCallBack = callBack;
    }

    /**
     * A null video id is replaced by an empty string, and mTvId keeps that value for later calls.
     * Id 42 gives file frame_42.z.
     */
    private String getUrl(){
        String url;

        if(mTvId == null)
            mTvId = "";
        url = "https://comments.example/bullet/maskinfo/frame_" + mTvId+".z";
        return url;
    }

    /**
     * Inflates the whole stream into memory first, then reads it with the platform default
     * charset. After an IOException null is returned.
     */
    private BufferedReader unZipInputStream(InputStream inputStream) {
        if (inputStream == null) return null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
        InflaterInputStream zipInputStream = null;
        try {
            zipInputStream = new InflaterInputStream(inputStream);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = zipInputStream.read(buffer, 0, 1024)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(zipInputStream);
            IoUtils.closeQuietly(outputStream);
        }

        // The reader reads only from an in-memory copy of the inflated bytes.
        return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(outputStream.toByteArray())));
    }

    @Override
    public Object onRun(Object[] objects) throws Throwable {
        final String url = getUrl();

        DanmakuLog.debug("FetchMaskPartInfoJob", "url:%s" ,url);

        IRequestCallback callback = new IRequestCallback() {
            @Override
            public void onFail(int code, Object error) {
                // Only logged; mFetchTaskCallBack is not called on failure.
                DanmakuLog.debug("FetchMaskPartInfoJob","fail");
            }

            @Override
            public void onSuccess(int code, Object result) {
                // Without a callback, the reply is not read at all.
                if(result instanceof InputStream && mFetchTaskCallBack != null){
                    BufferedReader bufferedReader = null;
                    try {
                        bufferedReader = unZipInputStream((InputStream)result);
                        // unZipInputStream returns null after an IOException, and in that case
                        // nothing is delivered.
                        if (bufferedReader != null) {
                            // Only the first line is delivered. readLine gives null for an empty
                            // payload, and that null is passed on.
                            mFetchTaskCallBack.onBack(bufferedReader.readLine());
                        }
                    } catch (Exception e) {
                        // Errors while reading go to the feedback log instead of reaching the
                        // callback.
                        DanmakuLogReporter.keepLogToFeedBackFile("FetchMaskPartInfoJob", "parser fail:%s", e.getMessage());
                    } finally {
                        // Closes the reader whether reading succeeded or threw.
                        if (bufferedReader != null)
                            try {
                                bufferedReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }
                }
            }
        };

        HttpRequestWrapper<InputStream> wrapper = new HttpRequestWrapper<>();
        wrapper.setGenericType(InputStream.class);
        wrapper.setRequestUrl(url);
        wrapper.setConnectionTimeout(30000);
        wrapper.disableAutoAddParams();

        NetworkRequestManager networkRequestManager = NetworkRequestManager.getInstance();
        // The wrapper is enqueued and then sent with the application context. onRun returns null,
        // and the line arrives only through the callback above.
        networkRequestManager.enqueue(wrapper);
        networkRequestManager.sendRequest(QyContext.getAppContext(), wrapper, callback);
        return null;
    }



}
