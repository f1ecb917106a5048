/*
 * Recognizes a bank card from a captured photo in the background. The bitmap is scaled down and
 * JPEG-encoded, then posted to an upload endpoint, and the returned file URL is sent in a signed
 * form request to a recognition endpoint. The card rectangle in the parsed result is used to crop
 * the bitmap, and the card number plus the crop go back in a Bundle. doInBackground runs these
 * steps in order and checks for cancellation between them. onPostExecute then either finishes the
 * activity with RESULT_OK or shows a toast and restarts the preview. loadImageBytes may replace
 * mBitmap with its scaled copy, so prepareResult crops in the same pixel space as the uploaded
 * image.
 */
package org.velreren.android.video.pay.wallet.scan.ui;

import org.velreren.android.video.basepay.request.PayServerHost;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.basepay.encryption.Md5Tools;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.scan.utils.IOUtils;

class BankCardRecognizeTask extends AsyncTask<Void, Integer, Bundle> {
    private static final String TAG = BankCardRecognizeTask.class.getSimpleName();

    private static final int MAX_RETRY = 3;
    /**
     * Expected value of the "code" field in the upload response.
     */
    private static final String QICHUAN_RESULT_SUCCESS = "A00000";
    /**
     * Expected value of the "code" field in the recognition response, checked in
     * RecognizeResult.fromJson.
     */
    private static final String PROXY_RESULT_SUCCESS = "10000";
    private static final String PROXY_HOST = "https://pay.example/bank/image/identify";
    private static final String UPLOAD_HOST = "https://upload.example/common_upload";
    /**
     * Step codes passed to publishProgress; onProgressUpdate ignores them, so they change no
     * behaviour here.
     */
    private static final int PROGRESS_CANCEL = 2;
    private static final int PROGRESS_FAILED = 1;
    private static final int PROGRESS_UPLOAD_START = 10;
    private static final int PROGRESS_UPLOAD_SUCCESS = 11;
    private static final int PROGRESS_UPLOAD_FAILED = 12;
    private static final int PROGRESS_RECOGNIZE_START = 20;
    private static final int PROGRESS_RECOGNIZE_SUCCESS = 21;
    private static final int PROGRESS_RECOGNIZE_FAILED = 22;

    /**
     * Maximum width allowed for photo image.
     */
    private static final int TARGET_IMAGE_WIDTH = 640;

    /**
     * Held weakly so a pending task does not keep the activity alive; every use checks get() for
     * null first.
     */
    private WeakReference<CaptureActivity> mActivityRef;

    /**
     * Built in doInBackground before the first request; doRequestSync depends on it being set by
     * then.
     */
    private OkHttpClient mOkHttpClient;
    private Bitmap mBitmap;
    /**
     * Read once at construction; used as the upload auth_token, as a recognition form parameter
     * and as the signing key.
     */
    private String mAuthCookie;

    BankCardRecognizeTask(CaptureActivity context, Bitmap bitmap) {
        mBitmap = bitmap;
        mActivityRef = new WeakReference<>(context);
        mAuthCookie = UserInfoTools.getUserAuthCookie();
    }

    /**
     * Returns null when the bitmap is missing or recycled, or when scaling or compression throws;
     * doInBackground reports that as PROGRESS_FAILED.
     */
    private byte[] loadImageBytes() {
        byte[] imageBytes = null;
        if (mBitmap != null && !mBitmap.isRecycled()) {
            ByteArrayOutputStream outputStream = null;

            try {
                int w = mBitmap.getWidth();
                int h = mBitmap.getHeight();

                if (DebugLog.isDebug()) {
                    long bytesSize;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        bytesSize = mBitmap.getAllocationByteCount();
                    } else {
                        bytesSize = mBitmap.getByteCount();
                    }
                    DebugLog.d(TAG, "Image size: " + w + "x" + h + ", " + bytesSize);
                }

                // Only wider images are shrunk, keeping the aspect ratio; for example 1280x720
                // gives thumbHeight 720*640/1280 = 360.
                if (w > TARGET_IMAGE_WIDTH) {
                    int thumbHeight = h * TARGET_IMAGE_WIDTH / w;
                    Bitmap thumb = Bitmap.createScaledBitmap(mBitmap, TARGET_IMAGE_WIDTH, thumbHeight,
                            false);

                    // createScaledBitmap can hand back the same instance, so the source is
                    // recycled only when a distinct copy was made.
                    if (thumb != mBitmap) {
                        mBitmap.recycle();
                        mBitmap = thumb;
                    }

                    if (DebugLog.isDebug()) {
                        long bytesSize;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            bytesSize = mBitmap.getAllocationByteCount();
                        } else {
                            bytesSize = mBitmap.getByteCount();
                        }
                        DebugLog.d(TAG, "Resized image size: " + w + "x" + h + ", " + bytesSize);
                    }
                }

                outputStream = new ByteArrayOutputStream();
                // Use JPEG for compression.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                // These bytes are both the upload body and the file_size sent in the query string.
                imageBytes = outputStream.toByteArray();
                DebugLog.d(TAG, "JPEG bytes: " + imageBytes.length);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                IOUtils.closeQuietly(outputStream);
            }
        }

        return imageBytes;
    }

    /**
     * Token and file size come from uploadImage; the remaining values are fixed constants from
     * BankCardScanConstants.
     */
    private String buildUploadUrl(String qichuanToken, int fileSize) {
        StringBuilder builder = new StringBuilder();
        builder.append(UPLOAD_HOST)
                .append("?qichuan_bizid=")
                .append(BankCardScanConstants.QICHUAN_BIZID)
                .append("&bizid=")
                .append(BankCardScanConstants.SWIFT_BIZID)
                .append("&type=")
                .append(BankCardScanConstants.SWIFT_TYPE)
                .append("&role=")
                .append(BankCardScanConstants.SWIFT_ROLE)
                .append("&business_type=image")
                .append("&file_type=jpg")
                .append("&file_size=")
                .append(fileSize)
                .append("&access_token=")
                .append(qichuanToken)
                .append("&auth_token=")
                .append(mAuthCookie);

        return builder.toString();
    }

    /**
     * Returns "" when the activity is gone, the request fails, the code is not success or "data"
     * is absent; doInBackground treats an empty result as upload failure.
     */
    private String uploadImage(byte[] imageBytes) {
        String fileUrl = "";
        CaptureActivity context = mActivityRef.get();
        if (context != null) {
            String qichuanToken = context.getAccessToken();

            String url = buildUploadUrl(qichuanToken, imageBytes.length);

            Request request = new Request.Builder()
                    .url(PayServerHost.resolve(url))
                    .post(RequestBody.create(MediaType.parse("image/jpeg"), imageBytes))
                    .cacheControl(okhttp3.CacheControl.FORCE_NETWORK)
                    .build();

            String tempResponse = doRequestSync(request);

            // doRequestSync yields "" on an IOException, so a failed call skips parsing.
            if (!TextUtils.isEmpty(tempResponse)) {
                try {
                    JSONObject responseObject = new JSONObject(tempResponse);
                    String code = responseObject.optString("code");
                    if (!QICHUAN_RESULT_SUCCESS.equals(code)) {
                        return fileUrl;
                    }

                    // getJSONObject throws JSONException when "data" is missing; the catch below
                    // then leaves fileUrl as "".
                    JSONObject dataObject = responseObject.getJSONObject("data");
                    if (dataObject == null) {
                        return fileUrl;
                    }

                    fileUrl = dataObject.optString("httpInnerUrl", "");
                    DebugLog.d(TAG, "File url is: " + fileUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return fileUrl;
    }

    /**
     * Returns null when the response is empty, unparsable or not successful, which doInBackground
     * reports as recognition failure.
     */
    private RecognizeResult recognizeCard(String url) {
        Map<String, String> params = new HashMap<>(4);
        params.put("authCookie", mAuthCookie);
        params.put("version", "1.0.0");
        params.put("url", url);

        // The signature is computed over the three fields before "sign" itself is added, so the
        // signature never covers its own value.
        String sign = Md5Tools.md5Signature(params, mAuthCookie);
        params.put("sign", sign);

        FormBody.Builder builder = new FormBody.Builder();
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> entry : set) {
            builder.add(entry.getKey(), entry.getValue());
        }

        Request request = new Request.Builder()
                .url(PayServerHost.resolve(PROXY_HOST))
                .post(builder.build())
                .cacheControl(okhttp3.CacheControl.FORCE_NETWORK)
                .build();

        String result = doRequestSync(request);

        return RecognizeResult.fromJson(result);
    }

    /**
     * The crop is widened or heightened to the on-screen aspect ratio, which is the screen width
     * minus a margin on each side over a fixed height, and stays centred on the detected card. If
     * the enlarged box leaves the bitmap, it falls back to the raw rectangle. Returns null when
     * the activity is gone or no valid crop exists.
     */
    private Bundle prepareResult(RecognizeResult recognizeResult) {
        CaptureActivity context = mActivityRef.get();
        if (context == null) {
            return null;
        }

        Bundle data = null;
        Resources res = context.getResources();

        int horizontalMargin = res.getDimensionPixelSize(R.dimen.p_dimen_35);
        int width = res.getDisplayMetrics().widthPixels - horizontalMargin * 2;
        int height = res.getDimensionPixelSize(R.dimen.p_dimen_55);


        // The two aspect ratios are compared by cross-multiplying, with no division. For example,
        // a 1000x200 target and a 300x100 card give 100000 > 60000, so the target is relatively
        // wider.
        int ratioX = width * recognizeResult.height;
        int ratioY = recognizeResult.width * height;

        Bitmap realBitmap;
        if (ratioX > ratioY) {
            int left;
            int top;
            int cropHeight = recognizeResult.height;
            // Continuing the example: 1000*100/200 = 500 wide, and left moves back by (500-300)/2
            // = 100 to keep the card centred.
            int cropWidth = width * cropHeight / height;
            top = recognizeResult.top;
            left = recognizeResult.left - (cropWidth - recognizeResult.width) / 2;

            // The >= test also rejects a crop that reaches the right or bottom edge exactly,
            // falling back to the detected rectangle.
            if (top < 0 || top + cropHeight >= mBitmap.getHeight() || left < 0 || left + cropWidth >= mBitmap.getWidth()) {
                cropWidth = recognizeResult.width;
                cropHeight = recognizeResult.height;
                top = recognizeResult.top;
                left = recognizeResult.left;
            }

            // A final check that also covers the fallback. Zero width or height (optInt defaults)
            // or a recycled bitmap ends with null.
            if (!isWithinBitmap(left, top, cropWidth, cropHeight)) {
                return null;
            }

            realBitmap = Bitmap.createBitmap(mBitmap, left, top, cropWidth, cropHeight);
        } else {
            // The target is relatively taller or equal here, so the card width is kept and the
            // height grows around the card's centre.
            int cropWidth = recognizeResult.width;
            int cropHeight = height * cropWidth / width;
            int left = recognizeResult.left;
            int top = recognizeResult.top - (cropHeight - recognizeResult.height) / 2;

            if (top < 0 || top + cropHeight >= mBitmap.getHeight() || left < 0 || left + cropWidth >= mBitmap.getWidth()) {
                cropWidth = recognizeResult.width;
                cropHeight = recognizeResult.height;
                left = recognizeResult.left;
                top = recognizeResult.top;
            }

            if (!isWithinBitmap(left, top, cropWidth, cropHeight)) {
                return null;
            }

            realBitmap = Bitmap.createBitmap(mBitmap, left, top, cropWidth, cropHeight);
        }

        // createBitmap may return the source itself when the crop covers it entirely; only a
        // distinct source is recycled.
        if (realBitmap != mBitmap) {
            mBitmap.recycle();
            mBitmap = null;
        }

        data = new Bundle();
        data.putString("extra.number", recognizeResult.bankcard_no);
        data.putParcelable("extra.bitmap", realBitmap);

        return data;
    }

    /**
     * The long casts keep left + cropWidth from overflowing int before the comparison.
     */
    private boolean isWithinBitmap(int left, int top, int cropWidth, int cropHeight) {
        return mBitmap != null && !mBitmap.isRecycled()
                && left >= 0 && top >= 0 && cropWidth > 0 && cropHeight > 0
                && (long) left + cropWidth <= mBitmap.getWidth()
                && (long) top + cropHeight <= mBitmap.getHeight();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {}

    /**
     * Throws so that doInBackground unwinds at once; its catch turns any cancellation into a null
     * result.
     */
    private void checkCancel() throws InterruptedException {
        if (isCancelled()) {
            publishProgress(PROGRESS_CANCEL);
            throw new InterruptedException("Cancelled.");
        }
    }

    /**
     * Cancellation is checked before encoding, before networking and between upload and
     * recognition, but not during a request.
     */
    @Override
    protected Bundle doInBackground(Void... params) {
        Bundle data = null;

        try {
            checkCancel();

            byte[] imageBytes = loadImageBytes();
            if (imageBytes == null) {
                DebugLog.d(TAG, "Failed to load bytes from bitmap.");
                publishProgress(PROGRESS_FAILED);
                return data;
            }

            checkCancel();

            // Connecting is allowed 10 seconds, and reading and writing 30 seconds each, for the
            // upload and recognition calls.
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            publishProgress(PROGRESS_UPLOAD_START);
            String url = uploadImage(imageBytes);

            if (TextUtils.isEmpty(url)) {
                publishProgress(PROGRESS_UPLOAD_FAILED);
            } else {
                publishProgress(PROGRESS_UPLOAD_SUCCESS);

                checkCancel();

                publishProgress(PROGRESS_RECOGNIZE_START);

                RecognizeResult result = recognizeCard(url);
                if (result == null) {
                    publishProgress(PROGRESS_RECOGNIZE_FAILED);
                    DebugLog.d(TAG, "Failed to parse result");
                } else {
                    // A parsed response can still report a failed recognition; only result 0 goes
                    // on to cropping.
                    if (result.result != 0) {
                        publishProgress(PROGRESS_RECOGNIZE_FAILED);
                        DebugLog.d(TAG, "Failed " + result.msg);
                    } else {
                        publishProgress(PROGRESS_RECOGNIZE_SUCCESS);
                        data = prepareResult(result);
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return data;
    }

    @Override
    protected void onPostExecute(Bundle data) {
        // A cancelled task touches no UI here and leaves the reference uncleared.
        if (!isCancelled()) {
            CaptureActivity context = mActivityRef.get();
            // isShowing guards against updating an activity that is no longer shown. A null Bundle
            // covers every failure path, including cancellation, upload and cropping failures.
            if (context != null && context.isShowing()) {
                context.mProgressView.setVisibility(View.GONE);
                if (data != null) {
                    Intent intent = new Intent();
                    intent.putExtras(data);
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                } else {
                    Toast.makeText(context, R.string.qy_w_bankcardscan_network_failed, Toast.LENGTH_SHORT).show();
                    context.restartPreview();
                }
            }
            mActivityRef.clear();
        }
    }

    /**
     * Returns "" only on IOException. The body is read whatever the HTTP status is, so an error
     * body still reaches the JSON parsers.
     */
    private String doRequestSync(Request request) {
        String res = "";
        try {
            Response response = mOkHttpClient.newCall(request).execute();
            DebugLog.d(TAG, "Http status: " + response.code());

            res = response.body().string();
            DebugLog.d(TAG, "Http response data: " + res);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Holds the "data" object of a successful recognition response; the rectangle is in pixels of
     * the uploaded image.
     */
    private static class RecognizeResult {
        static final int RESULT_SUCCESS = 0;
        static final int RESULT_FAILED_TO_GET_IMAGE = -1;
        static final int RESULT_FAILED_TO_RECOGNIZE = -2;

        int result;
        String msg;

        String bankcard_no;
        int left;
        int top;
        int width;
        int height;

        static RecognizeResult fromJson(String jsonStr) {
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObject == null) {
                return null;
            }

            String code = jsonObject.optString("code", "");
            // Return if not success.
            if (!PROXY_RESULT_SUCCESS.equals(code)) {
                return null;
            }

            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject == null) {
                return null;
            }

            RecognizeResult result = new RecognizeResult();
            // A missing "result" defaults to RESULT_FAILED_TO_RECOGNIZE, so doInBackground treats
            // it as a failure.
            result.result = dataObject.optInt("result", RESULT_FAILED_TO_RECOGNIZE);
            result.msg = dataObject.optString("msg", "");
            result.bankcard_no = dataObject.optString("bankcard_no");
            // Absent coordinates become 0, which later fails isWithinBitmap because the crop width
            // or height is zero.
            result.left = dataObject.optInt("left");
            result.top = dataObject.optInt("top");
            result.width = dataObject.optInt("width");
            result.height = dataObject.optInt("height");

            return result;
        }
    }
}
