package com.iqiyi.pay.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iqiyi.webcontainer.webview.JsBridgeCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Picks an image for a wallet web page, from the gallery or the camera (asking for the camera
 * first), and answers the page with it: {"image": base64 JPEG} (scaled to at most 1080 px), or
 * {"image": ""} when nothing could be read. A cancelled pick answers nothing.
 */
public class QYPayWalletUtils {
    public static final int REQUEST_GALLERY = 4097;
    public static final int REQUEST_CAMERA = 4098;
    public static final int REQUEST_CAMERA_PERMISSION = 4099;
    private static final int MAX_SIDE = 1080;

    private static final QYPayWalletUtils INSTANCE = new QYPayWalletUtils();

    public static QYPayWalletUtils getInstance() {
        return INSTANCE;
    }

    public void openGallery(Activity activity, JsBridgeCallback callback) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** Without the camera permission it is asked for; the window class opens the camera once granted. */
    public void openCamera(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, JsBridgeCallback callback) {
        if ((requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) || resultCode != Activity.RESULT_OK
                || callback == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_GALLERY) {
            bitmap = readImage(activity, data != null ? data.getData() : null);
        } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("image", bitmap == null ? "" : toBase64(bitmap));
        } catch (JSONException e) {
            return;
        }
        callback.invoke(answer, true);
    }

    private static Bitmap readImage(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            return null;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private static String toBase64(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            float scale = MAX_SIDE / (float) side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
