/*
 * Runs bank card recognition off the main thread for a captured bitmap. The image is compressed to
 * JPEG and uploaded, the returned URL is sent to a recognition endpoint, and the bitmap is cropped
 * around the box the response reports. doInBackground drives these steps in order, checks for
 * cancellation between them and returns null on any failure. onPostExecute then either returns the
 * Bundle as the activity result or shows a toast and restarts the preview. The activity is held
 * through a WeakReference, and the task owns mBitmap, recycling it whenever a scaled or cropped
 * copy replaces it.
 */
package com.iqiyi.finance.bankcardscan.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.config.ScanConfig;
import com.iqiyi.finance.bankcardscan.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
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

class BankCardRecognizeTask extends AsyncTask<Void, Integer, Bundle> {

    private static final String TAG = BankCardRecognizeTask.class.getSimpleName();
    private static final String UPLOAD_HOST = "https://upload.example/common_upload";
    private static final String PROXY_HOST = "https://pay.example/bank/image/identify";
    private static final String QICHUAN_RESULT_SUCCESS = "A00000";
    private static final String PROXY_RESULT_SUCCESS = "10000";

    /**
     * Values passed to publishProgress: single digits end the task, 1x mark the upload stage and
     * 2x the recognition stage.
     */
    private static final int PROGRESS_CANCEL = 2;
    private static final int PROGRESS_FAILED = 1;
    private static final int PROGRESS_UPLOAD_START = 10;
    private static final int PROGRESS_UPLOAD_SUCCESS = 11;
    private static final int PROGRESS_UPLOAD_FAILED = 12;
    private static final int PROGRESS_RECOGNIZE_START = 20;
    private static final int PROGRESS_RECOGNIZE_SUCCESS = 21;
    private static final int PROGRESS_RECOGNIZE_FAILED = 22;

    private static final int MAX_RETRY = 3;
    /**
     * Bitmaps wider than this are scaled down to this width, with the height scaled by the same
     * ratio, before upload.
     */
    private static final int TARGET_IMAGE_WIDTH = 640;

    private OkHttpClient mOkHttpClient;
    private WeakReference<CaptureActivity> mActivityRef;
    private Bitmap mBitmap;
    /**
     * Read once at construction; it goes into both the upload query string and the signed
     * recognition form.
     */
    private String mAuthCookie;

    /**
     * Only stores state; the HTTP client is built later, inside doInBackground.
     */
    BankCardRecognizeTask(CaptureActivity activityRef, Bitmap bitmap) {
        mBitmap = bitmap;
        mActivityRef = new WeakReference<>(activityRef);
        mAuthCookie = ScanConfig.getInstance().getAuthCookie();
    }

    /**
     * Values are appended as given, with no encoding step; for a 12345-byte image the query
     * carries "file_size=12345".
     */
    private String buildUploadUrl(String accessToken, int imageSize) {
        StringBuilder sb = new StringBuilder();
        sb.append(UPLOAD_HOST).append("?")
                .append("qichuan_bizid=YOUR_QICHUAN_BIZ_ID").append("&")
                .append("bizid=YOUR_BIZ_ID").append("&")
                .append("type=prod").append("&")
                .append("role=card").append("&")
                .append("business_type=image").append("&")
                .append("file_type=jpg").append("&")
                .append("file_size=").append(imageSize).append("&")
                .append("access_token=").append(accessToken).append("&")
                .append("auth_token=").append(mAuthCookie);
        return sb.toString();
    }

    /**
     * Publishes PROGRESS_CANCEL before throwing; doInBackground catches the exception and returns
     * null.
     */
    private void checkCancel() throws InterruptedException {
        if (isCancelled()) {
            publishProgress(PROGRESS_CANCEL);
            throw new InterruptedException("Cancelled.");
        }
    }

    /**
     * An IOException, such as a timeout or refused connection, yields an empty string, which both
     * callers read as failure; an HTTP error status still returns its body text.
     */
    private String doRequestSync(Request request) {
        String resultStr = "";
        try {
            Response response = mOkHttpClient.newCall(request).execute();
            resultStr = response.body().string();
        } catch (IOException e) {
            // do not throw, result string empty
        }

        return resultStr;
    }


    /**
     * Returns null when the bitmap is missing or recycled, or when scaling or compression throws.
     */
    private byte[] loadImageBytes() {
        byte[] imageBytes = null;
        if (mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }

        ByteArrayOutputStream baos = null;
        try {
            int w = mBitmap.getWidth();
            int h = mBitmap.getHeight();
            if (w > TARGET_IMAGE_WIDTH) {
                // scale to 640px
                int h2 = h * TARGET_IMAGE_WIDTH / w;
                Bitmap scaled = Bitmap.createScaledBitmap(mBitmap, TARGET_IMAGE_WIDTH, h2, false);
                // createScaledBitmap can hand back the same instance, so the source is recycled
                // only when a separate copy was made.
                if (scaled != mBitmap) {
                    // release origin bitmap
                    mBitmap.recycle();
                    mBitmap = scaled;
                }
            }
            baos = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            imageBytes = baos.toByteArray();
        } catch (Throwable throwable) {
            // do not throw
        }
        // Runs on both the success and the failure path; baos is still null if scaling threw
        // before it was created.
        IoUtils.closeQuietly(baos);
        return imageBytes;
    }

    /**
     * Widens the reported box to the aspect ratio of the on-screen strip (screen width minus two
     * margins, by p_dimen_55 high), keeping it centred on the original box. If the widened box
     * would leave the bitmap, the original box is used instead.
     */
    private Bundle prepareResult(RecognizeResult recognizeResult) {
        CaptureActivity activity = mActivityRef.get();
        if (activity == null) {
            return null;
        }

        Bundle data = null;
        Resources res = activity.getResources();
        int hMargin = res.getDimensionPixelSize(R.dimen.p_dimen_35);
        int viewWidth = res.getDisplayMetrics().widthPixels - hMargin * 2;
        int viewHeight = res.getDimensionPixelSize(R.dimen.p_dimen_55);
        int w = recognizeResult.width;
        int h = recognizeResult.height;
        int l = recognizeResult.left;
        int t = recognizeResult.top;
        // The ratios are compared by cross-multiplying to stay in integers. For a 600x100 view and
        // a 300x100 box, 600*100 > 100*300, so w becomes 600 and l moves left by 150.
        if (viewWidth * h > viewHeight * w) {
            w = viewWidth * h / viewHeight;
            l -= (w - recognizeResult.width) / 2;
        } else {
            h = viewHeight * w / viewWidth;
            t -= (h - recognizeResult.height) / 2;
        }

        // Comparing with >= means a box that reaches the last row or column also falls back to the
        // original box.
        if (t < 0 || t + h >= mBitmap.getHeight()) {
            w = recognizeResult.width;
            h = recognizeResult.height;
            l = recognizeResult.left;
            t = recognizeResult.top;
        } else if (l < 0 || l + w >= mBitmap.getWidth()) {
            w = recognizeResult.width;
            h = recognizeResult.height;
            l = recognizeResult.left;
            t = recognizeResult.top;
        }
        // If even the original box lies outside the bitmap, createBitmap throws; doInBackground
        // catches that and returns null.
        Bitmap bitmap = Bitmap.createBitmap(mBitmap, l, t, w, h);
        // The source is recycled once the crop exists, so mBitmap is null afterwards and this
        // method cannot run twice on the same task.
        if (bitmap != mBitmap) {
            mBitmap.recycle();
            mBitmap = null;
        }

        data = new Bundle();
        data.putString("extra.number", recognizeResult.bankcardNo);
        data.putParcelable("extra.bitmap", bitmap);
        return data;
    }

    /**
     * Sends the uploaded image URL with the auth cookie and a version, plus a signature built by
     * ScanConfig over those three entries before "sign" itself is added.
     */
    private RecognizeResult recognizeCard(String imageUrl) {
        Map<String, String> params = new HashMap<>(4);
        params.put("authCookie", mAuthCookie);
        params.put("version", "1.0.0");
        params.put("url", imageUrl);
        params.put("sign", ScanConfig.getInstance().buildSign(params, mAuthCookie));

        FormBody.Builder fbb = new FormBody.Builder();
        for (Map.Entry<String, String> pair : params.entrySet()) {
            fbb.add(pair.getKey(), pair.getValue());
        }

        Request proxyRequest = new Request.Builder()
                .url(PROXY_HOST)
                .post(fbb.build())
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();
        String response = doRequestSync(proxyRequest);
        // parse returns null for an empty response, invalid JSON, a code other than
        // PROXY_RESULT_SUCCESS, or a missing data object.
        return RecognizeResult.parse(response);
    }

    /**
     * Returns the uploaded image's httpInnerUrl, or "" when the activity is gone, the request
     * failed, the code does not match QICHUAN_RESULT_SUCCESS, or the JSON lacks the expected
     * fields.
     */
    private String uploadImage(@NonNull byte[] bytes) {
        CaptureActivity activity = mActivityRef.get();
        if (activity == null) {
            return "";
        }

        String uploadUrl = buildUploadUrl(activity.getAccessToken(), bytes.length);
        Request uploadRequset = new Request.Builder()
                .url(uploadUrl)
                .post(RequestBody.create(MediaType.parse("image/jpeg"), bytes))
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();

        String response = doRequestSync(uploadRequset);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if (QICHUAN_RESULT_SUCCESS.equals(json.optString("code"))) {
                    // getJSONObject throws when "data" is absent, and the catch below turns that
                    // into "".
                    JSONObject data = json.getJSONObject("data");
                    return data == null ? "" : data.optString("httpInnerUrl", "");
                }
            } catch (JSONException e) {
                // do not throw
            }
        }
        return "";
    }

    @Override
    protected Bundle doInBackground(Void... params) {
        byte[] image;
        try {
            checkCancel();
            if ((image = loadImageBytes()) == null) {
                publishProgress(PROGRESS_FAILED);
                return null;
            }
            checkCancel();
            // The client is built only after the image bytes exist, so a missing bitmap fails
            // without creating one.
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            publishProgress(PROGRESS_UPLOAD_START);
            String uploadedUrl = uploadImage(image);
            if (TextUtils.isEmpty(uploadedUrl)) {
                publishProgress(PROGRESS_UPLOAD_FAILED);
                return null;
            }
            publishProgress(PROGRESS_UPLOAD_SUCCESS);
            checkCancel();
            publishProgress(PROGRESS_RECOGNIZE_START);
            RecognizeResult ret = recognizeCard(uploadedUrl);
            if (ret == null) {
                publishProgress(PROGRESS_RECOGNIZE_FAILED);
                return null;
            }
            // Only a result of 0 counts as success; parse defaults a missing result to -2, so an
            // absent field also fails here.
            if (ret.result != 0) {
                publishProgress(PROGRESS_RECOGNIZE_FAILED);
                return null;
            }
            publishProgress(PROGRESS_RECOGNIZE_SUCCESS);
            return prepareResult(ret);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Bundle result) {
        if (isCancelled()) {
            return;
        }
        CaptureActivity activity = mActivityRef.get();
        // isValid is checked before touching views, so a finishing activity is left alone.
        if (activity != null && activity.isValid()) {
            activity.loadingView.setVisibility(View.GONE);
            if (result != null) {
                Intent data = new Intent();
                data.putExtras(result);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                ScanConfig.getInstance().showToast(activity, R.string.qy_w_bankcardscan_network_failed);
                activity.restartPreview();
            }
        }
        // Drops the activity reference once the result has been handled, whatever the outcome.
        mActivityRef.clear();
    }

    /**
     * Holds the recognition response: a status code, the card number and a box given by its
     * left/top corner and width/height.
     */
    private static class RecognizeResult {

        int result;
        int width;
        int height;
        int left;
        int top;
        String bankcardNo;

        /**
         * 解析识别接口返回的json串
         *
         * @param src json字符
         * @return 我们需要的信息
         */
        static RecognizeResult parse(String src) {
            if (TextUtils.isEmpty(src)) {
                return null;
            }
            JSONObject json;
            try {
                json = new JSONObject(src);
            } catch (JSONException e) {
                return null;
            }
            String code = json.optString("code", "");
            if (!PROXY_RESULT_SUCCESS.equals(code)) {
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return null;
            }
            RecognizeResult ret = new RecognizeResult();
            // Defaults to -2 when "result" is absent, so a missing value never reads as the
            // success value 0.
            ret.result = data.optInt("result", -2);
            String msg = data.optString("msg", "");
            // optString without a fallback gives "" when "bankcard_no" is absent, so the Bundle
            // never carries a null number from here.
            ret.bankcardNo = data.optString("bankcard_no");
            ret.left = data.optInt("left", 0);
            ret.top = data.optInt("top", 0);
            ret.width = data.optInt("width", 0);
            ret.height = data.optInt("height", 0);
            return ret;
        }

    }

}
