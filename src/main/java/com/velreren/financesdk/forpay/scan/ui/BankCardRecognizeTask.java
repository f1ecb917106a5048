/*
 * Turns a captured bank card bitmap into a card number and a cropped image on a background thread:
 * doInBackground scales and JPEG-encodes the bitmap, uploads it, sends the returned image URL to a
 * recognition service, then crops mBitmap around the reported card region. mOkHttpClient is built
 * inside doInBackground before either request, so uploadImage and recognizeCard only work after
 * that step. mBitmap is replaced by its scaled copy during encoding, which keeps the service's
 * coordinates valid for the later crop. onPostExecute hands the resulting Bundle back to the
 * CaptureActivity or shows a toast and restarts the preview.
 */
package com.velreren.financesdk.forpay.scan.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.base.toast.PayToast;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.IOUtils;
import com.velreren.financesdk.forpay.util.Md5Tools;
import com.velreren.financesdk.forpay.util.UserInfoTools;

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
    private static final String TAG = "BankCardRecognizeTask";

    private Bitmap mBitmap;
    /**
     * Held weakly so a pending task does not keep a finished activity alive; each use re-reads it
     * and gives up when it has been collected.
     */
    private WeakReference<CaptureActivity> mActivityRef;

    /**
     * Read once at construction and reused in the upload URL, the recognition form and as the
     * signing key.
     */
    private String mAuthCookie;
    private OkHttpClient mOkHttpClient;

    BankCardRecognizeTask(CaptureActivity activity, Bitmap bitmap) {
        mBitmap = bitmap;
        mActivityRef = new WeakReference<>(activity);
        mAuthCookie = UserInfoTools.getUserAuthCookie();
    }

    /**
     * Returns null when the bitmap is missing or recycled, or when scaling or compression throws,
     * which doInBackground reports as a load failure.
     */
    private byte[] loadImageBytes() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }
        byte[] data = null;
        ByteArrayOutputStream outputStream = null;
        try {
            int bitmapWidth = mBitmap.getWidth();
            int bitmapHeight = mBitmap.getHeight();
            int maxImageWidth = 640;
            // Only wider images are shrunk, keeping the aspect ratio: 1280x720 becomes 640x360
            // through integer division.
            if (bitmapWidth > maxImageWidth) {
                int zoomHeight = maxImageWidth * bitmapHeight / bitmapWidth;
                Bitmap zoom = Bitmap.createScaledBitmap(mBitmap, maxImageWidth, zoomHeight, false);
                // The original bitmap is recycled only when a new object was returned, and mBitmap
                // now points at the scaled copy that the crop later uses.
                if (zoom != mBitmap) {
                    mBitmap.recycle();
                    mBitmap = zoom;
                }
            }
            outputStream = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            data = outputStream.toByteArray();
            DbLog.i(TAG, "JPEG bytes: " + data.length);
        } catch (Throwable throwable) {
            DbLog.e(throwable);
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
        return data;
    }

    private String buildUploadUrl(String token, int fileSize) {
        return "https://upload.example/common_upload?" +
                "qichuan_bizid=pay_scan_card" +
                "&bizid=jy_pay_prod" +
                "&type=prod" +
                "&role=card" +
                "&business_type=image" +
                "&file_type=jpg" +
                "&file_size=" + fileSize +
                "&access_token=" + token +
                "&auth_token=" + mAuthCookie;
    }

    /**
     * Returns the uploaded image URL, or an empty string when the activity is gone, the response
     * is empty or unparsable, or the code differs from the one expected.
     */
    private String uploadImage(@NonNull byte[] data) {
        CaptureActivity activity = mActivityRef.get();
        if (activity == null) {
            return "";
        }
        String uploadUrl = buildUploadUrl(activity.getAccessToken(), data.length);
        Request request = new Request.Builder().url(uploadUrl)
                .post(RequestBody.create(MediaType.parse("image/jpeg"), data))
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();
        String httpResponse = doRequestSync(request);
        if (TextUtils.isEmpty(httpResponse)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(httpResponse);
            String code = jsonObject.optString("code");
            if (!"A00000".equals(code)) {
                return "";
            }
            // getJSONObject throws JSONException when "data" is absent, which lands in the catch
            // below and yields an empty string.
            JSONObject data_ = jsonObject.getJSONObject("data");
            if (data_ == null) {
                return "";
            }
            String imageUrl = data_.optString("httpInnerUrl", "");
            DbLog.i(TAG, "File url is: " + imageUrl);
            return imageUrl;
        } catch (JSONException e) {
            DbLog.e(e);
        }
        return "";
    }

    private RecognizeResult recognizeCard(String imageUrl) {
        Map<String, String> params = new HashMap<>(4);
        params.put("authCookie", mAuthCookie);
        params.put("version", "1.0.0");
        params.put("url", imageUrl);
        // The signature is computed before "sign" is added, so it covers only the cookie, version
        // and URL fields.
        String sign = Md5Tools.md5Signature(params, mAuthCookie);
        params.put("sign", sign);

        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url("https://pay.example/bank/image/identify")
                .post(builder.build())
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();
        String httpResponse = doRequestSync(request);
        // Returns null when the response is empty, unparsable, or fails the checks in fromJson.
        return RecognizeResult.fromJson(httpResponse);
    }

    /**
     * Builds a crop of mBitmap whose aspect ratio matches the on-screen box (screen width minus
     * both paddings, by the box height), centered on the recognized rectangle.
     */
    private Bundle prepareResult(RecognizeResult recognizeResult) {
        CaptureActivity activity = mActivityRef.get();
        if (activity == null) {
            return null;
        }
        Resources resources = activity.getResources();
        int pad = resources.getDimensionPixelSize(R.dimen.p_dimen_35);
        int screenWidth = resources.getDisplayMetrics().widthPixels - 2 * pad;
        int boxHeight = resources.getDimensionPixelSize(R.dimen.p_dimen_55);
        int resultWidth = recognizeResult.width;
        int resultHeight = recognizeResult.height;
        int targetWidth = screenWidth;
        int targetHeight = boxHeight;
        int targetLeft;
        int targetTop;
        // Compares the ratios by cross-multiplying to avoid division. With a 1000x100 box and a
        // 400x100 result, 100000 > 40000, so the width grows to 1000 and left shifts by
        // (1000-400)/2 = 300. A 600x40 result gives 40000 < 60000, so the height becomes 60 and
        // top shifts by 10.
        if (targetWidth * resultHeight > targetHeight * resultWidth) {
            // box ratio is wider than the result: widen the crop around the result
            targetWidth = targetWidth * resultHeight / targetHeight;
            targetHeight = resultHeight;
            targetLeft = recognizeResult.left - (targetWidth - resultWidth) / 2;
            targetTop = recognizeResult.top;
        } else {
            targetHeight = targetHeight * resultWidth / targetWidth;
            targetWidth = resultWidth;
            targetTop = recognizeResult.top - (targetHeight - resultHeight) / 2;
            targetLeft = recognizeResult.left;
        }
        // If the widened crop would reach or pass any edge (note >=), the crop falls back to the
        // raw result rectangle. If that rectangle is also outside the bitmap, createBitmap throws
        // and doInBackground returns null.
        if (targetTop < 0
                || targetTop + targetHeight >= mBitmap.getHeight()
                || targetLeft < 0
                || targetLeft + targetWidth >= mBitmap.getWidth()) {
            targetWidth = resultWidth;
            targetHeight = resultHeight;
            targetLeft = recognizeResult.left;
            targetTop = recognizeResult.top;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(mBitmap, targetLeft, targetTop, targetWidth, targetHeight);
        // The source is recycled only when createBitmap produced a separate bitmap, so the bitmap
        // placed in the bundle stays usable.
        if (resultBitmap != mBitmap) {
            mBitmap.recycle();
            mBitmap = null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("extra.number", recognizeResult.bankcard_no);
        bundle.putParcelable("extra.bitmap", resultBitmap);
        return bundle;
    }

    /**
     * Throws to leave doInBackground early; the catch there turns the interruption into a null
     * result.
     */
    private void checkCancel() throws InterruptedException {
        if (isCancelled()) {
            publishProgress(2);
            throw new InterruptedException("Cancelled.");
        }
    }

    @Override
    protected Bundle doInBackground(Void... voids) {
        try {
            checkCancel();
            byte[] data = loadImageBytes();
            if (data == null) {
                DbLog.i(TAG, "Failed to load bytes from bitmap.");
                publishProgress(1);
                return null;
            }

            checkCancel();
            // Built here so that both request helpers, which call doRequestSync, have a client;
            // calling them earlier would hit a null mOkHttpClient.
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            publishProgress(10);
            String imageUrl = uploadImage(data);
            if (TextUtils.isEmpty(imageUrl)) {
                publishProgress(12);
                return null;
            }
            publishProgress(11);
            checkCancel();

            publishProgress(20);
            RecognizeResult result = recognizeCard(imageUrl);
            if (result == null) {
                publishProgress(22);
                DbLog.i(TAG, "Failed to parse result");
                return null;
            }
            // A missing "result" field parses as -2, so it is treated as a failure just like any
            // other non-zero value.
            if (result.result != 0) {
                publishProgress(22);
                DbLog.i(TAG, "Failed " + result.msg);
                return null;
            }
            publishProgress(21);
            return prepareResult(result);
        } catch (Exception e) {
            DbLog.e(e);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        // A cancelled task delivers nothing to the activity.
        if (isCancelled()) {
            return;
        }
        CaptureActivity activity = mActivityRef.get();
        // Results are delivered only while the activity still exists and reports itself as
        // showing; a null bundle from any failure path shows the network-failure toast and
        // restarts scanning.
        if (activity != null && activity.isShowing()) {
            activity.mProgressView.setVisibility(View.GONE);
            if (bundle != null) {
                Intent data = new Intent();
                data.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                PayToast.showCustomToast(activity, R.string.qy_w_bankcardscan_network_failed);
                activity.restartPreview();
            }
        }
        // Dropped after delivery so the task keeps no link to the activity.
        mActivityRef.clear();
    }

    /**
     * Returns the whole response body whatever the HTTP status, or an empty string on IOException,
     * which callers treat as failure.
     */
    private String doRequestSync(Request request) {
        String data = "";
        try {
            Response httpResponse = mOkHttpClient.newCall(request).execute();
            DbLog.i(TAG, "Http status: " + httpResponse.code());
            data = httpResponse.body().string();
            DbLog.i(TAG, "Http response data: " + data);
        } catch (IOException e) {
            DbLog.e(e);
        }
        return data;
    }

    /**
     * Values parsed from the recognition response; left, top, width and height are in the pixels
     * of the uploaded, possibly scaled image.
     */
    private static class RecognizeResult {
        String bankcard_no;
        String msg;
        int result;
        int left;
        int top;
        int width;
        int height;

        static RecognizeResult fromJson(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                DbLog.e(e);
                return null;
            }
            String code = jsonObject.optString("code", "");
            // Any code other than the expected one makes the whole response count as a failure,
            // even if "data" is present.
            if (!"10000".equals(code)){
                return null;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                return null;
            }
            RecognizeResult recognizeResult = new RecognizeResult();
            recognizeResult.result = data.optInt("result", -2);
            recognizeResult.msg = data.optString("msg", "");
            recognizeResult.bankcard_no = data.optString("bankcard_no");
            // Missing coordinates default to 0, which prepareResult would use as a zero-sized
            // rectangle.
            recognizeResult.left = data.optInt("left");
            recognizeResult.top = data.optInt("top");
            recognizeResult.width = data.optInt("width");
            recognizeResult.height = data.optInt("height");
            return recognizeResult;
        }
    }
}
