/*
 * Supplies an InputStream of inflated data through IDataSource, either wrapping a caller-supplied
 * stream or downloading a zlib-compressed file. The URL constructor starts the request at once;
 * when the response arrives, unZipInputStream inflates the whole body into memory and replaces
 * inStream with a byte-array stream. The IntCallback then receives the response code, or 4 when
 * inflation failed. data() returns inStream, which stays null on the download path until a
 * successful response has been handled, and release() closes it and clears it.
 */
package com.iqiyi.danmaku.danmaku.parser.android;

import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.contract.network.IRequestCallback;
import com.iqiyi.danmaku.contract.network.NetworkRequestManager;
import com.iqiyi.danmaku.vplay.callback.IntCallback;
import com.velreren.danmaku.danmaku.parser.IDataSource;
import com.velreren.lens.core.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.zip.InflaterInputStream;

import org.velreren.context.QyContext;

public class HttpFileSource implements IDataSource<InputStream> {



    /**
     * Set by the stream constructor or by unZipInputStream, and reset to null by release().
     */
    private InputStream inStream;

    public HttpFileSource(String urlString, final IntCallback outSideCallback) {
        fillStreamFromHttp(urlString, outSideCallback);
    }


    public HttpFileSource(InputStream in) {
        inStream = in;
    }


    public void fillStreamFromHttp(String urlString, final IntCallback outSideCallback) {

        final IRequestCallback IRequestCallback = new IRequestCallback() {
            @Override
            public void onFail(int code, Object content) {

                // Failure passes the request's code straight to the caller; inStream is left
                // unchanged.
                if (outSideCallback != null) {
                    outSideCallback.setVisibilityValue(code);
                }
            }

            @Override
            public void onSuccess(int code, Object content) {

                // A success whose content is not an InputStream is ignored: nothing is inflated
                // and the caller is never notified.
                if (content instanceof InputStream) {
                    boolean isUnzipDataSuccess = unZipInputStream((InputStream) content);

                    if(outSideCallback!=null){
                        if(isUnzipDataSuccess){
                            outSideCallback.setVisibilityValue(code);
                        }else {
                            // 4 is reported in place of the response code when the body could not
                            // be fully inflated.
                            outSideCallback.setVisibilityValue(4);
                        }

                    }

                }
            }

        };
        HttpRequestWrapper<InputStream> request = new HttpRequestWrapper<InputStream>();
        request.setGenericType(InputStream.class);
        request.setRequestUrl(urlString);
        // The request is retried up to 3 times, and each connection attempt may wait 30 000 ms.
        request.setMaxRetries(3);
        request.setConnectionTimeout(1000 * 30);
        request.disableAutoAddParams();
        NetworkRequestManager networkRequestManager = NetworkRequestManager.getInstance();
        networkRequestManager.enqueue(request);
        networkRequestManager.sendRequest(QyContext.getAppContext(), request, IRequestCallback);
    }



    @Override
    public void release() {

        IoUtils.closeQuietly(inStream);
        inStream = null;

    }

    /**
     * Returns true only when inflation reads to the end of the stream. In every case inStream is
     * replaced by whatever was inflated, which is empty for a null input and partial after an
     * IOException, so data() is non-null after this call.
     */
    protected boolean unZipInputStream(InputStream is) {
        ByteArrayOutputStream sb = new ByteArrayOutputStream(10 * 1024);
        InflaterInputStream in = null;

        boolean isLoadSuccess = false;
        if (is != null) {
            try {
                in = new InflaterInputStream(is);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                    sb.write(buffer, 0, len);
                }

                sb.flush();
                isLoadSuccess = true;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(sb);
            }
        }
        // This replaces any earlier inStream, including one passed to the stream constructor.
        inStream = new ByteArrayInputStream(sb.toByteArray());
        return isLoadSuccess;
    }

    @Override
    public InputStream data() {

        return inStream;
    }


}
