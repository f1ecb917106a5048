/*
 * Serves web page requests to save an image to the gallery, pick a photo from the gallery or
 * camera with optional cropping, and run voice recognition. Every entry point stores its call in
 * mLastCall, so only one call is pending at a time and a new request replaces the old one. Each
 * request then starts at once or asks for a permission; handleRequestPermissionsResult resumes the
 * same step once the permission is granted. Activity results come back through
 * handleOnActivityResult, which hands the image to cropping or returns it compressed as base64.
 * mCurrentTempFilePath carries the working image path from capture or copy, through cropping, to
 * the final decode.
 */
package com.iqiyi.webview.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iqiyi.webcontainer.utils.ImageUtils;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.util.ActivityLifecycleListener;
import com.iqiyi.webview.util.PictureSaver;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import org.velreren.basecore.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.video.module.api.search.IQYSearchApi;
import org.velreren.video.module.api.search.IVoiceAsrCallback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * The list holds the permission request codes 10001 (camera), 10002 (read storage), 10004 (write
 * storage) and 10005 (record audio). It also holds the activity codes 20000 (camera), 200001
 * (gallery or picker) and 200002 (crop), matching the switch statements below.
 */
@WebViewPlugin(name = "Media", requestCodes = {
        10002,
        10001,
        10004,
        10005,
        20000,
        200001,
        200002
})
public class MediaPlugin extends Plugin {
    // This is the directory name that getTempImageFile creates under the pictures files directory
    // or the cache directory.
    private static final String TEMP_FILE_PATH = "h5_temp_file_path";

    // 待回调的上下文
    private PluginCall mLastCall = null;
    // 是否禁止裁剪
    private boolean mForbidCrop = false;
    // 压缩后的图片大小
    private int mCompressedMaxSize = 100;
    // 当前图片临时存储路径
    private String mCurrentTempFilePath = "";
    // 待保存的图片url
    private String mSaveImageUrl = "";

    // An empty url is rejected at once. Otherwise the url is kept in a field so the background
    // save, which may start only after a permission prompt, can read it.
    @PluginMethod
    public void saveImageToGallery(PluginCall call) {
        mSaveImageUrl = call.getData().optString("url");
        if (StringUtils.isEmpty(mSaveImageUrl)) {
            call.reject("url不能为空");
            return;
        }
        mLastCall = call;
        // Below Android 13 a write-storage grant is needed before saving. A prompt here continues
        // in the 10004 case of handleRequestPermissionsResult, and on Android 13 and above the
        // save starts directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        10004);
            } else {
                asyncSaveImage();
            }
        } else {
            asyncSaveImage();
        }
    }

    // Reads the options into fields before branching, because the camera, gallery, crop and decode
    // steps run later and read them from there.
    @PluginMethod()
    public void selectImage(PluginCall call) {
        mLastCall = call;
        // 是否禁止裁剪
        mForbidCrop = call.getData().optInt("forbidCrop", 0) == 1;
        // 压缩的大小限制
        mCompressedMaxSize = call.getData().optInt("compressedMaxSize", 100);
        // Values above 100 are capped at 5 * 1024 = 5120, so 8000 becomes 5120 and 300 stays 300.
        // Values of 100 or below, including zero and negatives, pass through unchanged to
        // compressBitmap.
        if (mCompressedMaxSize > 100) {
            mCompressedMaxSize = Math.min(mCompressedMaxSize, 5 * 1024);
        }
        // 0=从硬盘选取 | 相机
        if (call.getData().optInt("mode") == 0) {
            // Mode 0 opens the gallery, and so does a missing mode because optInt falls back to 0.
            // Every other value opens the camera.
            openGallery();
        } else {
            openCamera();
        }
    }

    // On Android M and above, a missing camera grant leads to a request with code 10001, answered
    // by the matching case in handleRequestPermissionsResult. Earlier versions have no runtime
    // grant, so the capture starts directly.
    private void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            String[] permissions = null;
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                permissions = new String[]{Manifest.permission.CAMERA};
            }
            if (permissions != null) {
                ActivityCompat.requestPermissions(getActivity(), permissions, 10001);
            } else {
                startOpenCamera();
            }
        } else {
            startOpenCamera();
        }
    }

    // The call is stored before the permission branch, so the recognizer events, or a denial in
    // the 10005 case, reach this call.
    @PluginMethod
    public void openVoiceSearch(PluginCall call) {
        boolean recordPermission =
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED;
        mLastCall = call;
        if (recordPermission) {
            openBaiduVoiceInternal();
        } else {
            String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            // This request goes through the plugin's own requestPermissions rather than
            // ActivityCompat.
            requestPermissions(permissions, 10005);
        }
    }

    // Clearing mLastCall first makes every later recognizer callback skip its resolve. The stop
    // call itself is resolved whether or not the search module exists.
    @PluginMethod
    public void stopVoiceSearch(PluginCall call) {
        mLastCall = null;
        IQYSearchApi searchApi = ModuleManager
                .getModule("search", IQYSearchApi.class);
        if (searchApi != null) {
            searchApi.stopListening();
        }
        call.resolve();
    }

    // If no search module is returned, the pending voice call is rejected and cleared through
    // selectImageFailed.
    private void openBaiduVoiceInternal() {
        IQYSearchApi searchApi = ModuleManager
                .getModule("search", IQYSearchApi.class);
        if (searchApi == null) {
            selectImageFailed("语音搜索不可用");
            return;
        }
        // Each recognizer event resolves the same pending call again, with msg naming the event,
        // and none of them clears mLastCall. Events keep flowing to that call until
        // stopVoiceSearch, handleOnDestroy or another request replaces it.
        searchApi.voiceRecognition(getActivity(), new IVoiceAsrCallback() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {
                if (mLastCall != null) {
                    // The Bundle is converted to JSON first and msg is added afterward, so a
                    // bundle key named msg is overwritten.
                    JSObject ret = JSObject.fromJSONObject(
                            ActivityLifecycleListener.bundleToJson(bundle));
                    ret.put("msg", "onReadyForSpeech");
                    mLastCall.resolve(ret);
                }
            }

            @Override
            public void onBeginningOfSpeech() {
                if (mLastCall != null) {
                    JSObject ret = new JSObject();
                    // 成功回调
                    ret.put("msg", "onBeginningOfSpeech");
                    mLastCall.resolve(ret);
                }
            }

            @Override
            public void onRmsChanged(float v) {
                if (mLastCall != null) {
                    JSObject ret = new JSObject();
                    // 成功回调
                    ret.put("value", v);
                    ret.put("msg", "onRmsChanged");
                    mLastCall.resolve(ret);
                }
            }

            @Override
            public void onBufferReceived(byte[] bytes) {
                if (mLastCall != null) {
                    JSObject ret = new JSObject();
                    // 成功回调
                    ret.put("value", bytes);
                    ret.put("msg", "onBufferReceived");
                    mLastCall.resolve(ret);
                }
            }

            @Override
            public void onEndOfSpeech() {
                if (mLastCall != null) {
                    JSObject ret = new JSObject();
                    // 成功回调
                    ret.put("msg", "onEndOfSpeech");
                    mLastCall.resolve(ret);
                }
            }

            @Override
            public void onError(int i) {
                if (mLastCall != null) {
                    JSObject ret = new JSObject();
                    // 成功回调
                    ret.put("error", i);
                    ret.put("msg", "onError");
                    mLastCall.resolve(ret);
                }
            }

            @Override
            public void onResults(Bundle bundle) {
                if (mLastCall != null) {
                    JSObject ret = JSObject.fromJSONObject(
                            ActivityLifecycleListener.bundleToJson(bundle));
                    ret.put("msg", "onResults");
                    mLastCall.resolve(ret);
                }
            }

            @Override
            public void onPartialResults(Bundle bundle) {
                if (mLastCall != null) {
                    JSObject ret = JSObject.fromJSONObject(
                            ActivityLifecycleListener.bundleToJson(bundle));
                    ret.put("msg", "onPartialResults");
                    mLastCall.resolve(ret);
                }
            }

            @Override
            public void onEvent(int i, Bundle bundle) {
                // eventKey is written into the bundle before the null check, so it appears among
                // the bundle's own keys in the payload.
                bundle.putInt("eventKey", i);
                if (mLastCall != null) {
                    JSObject ret = JSObject.fromJSONObject(
                            ActivityLifecycleListener.bundleToJson(bundle));
                    ret.put("msg", "onEvent");
                    mLastCall.resolve(ret);
                }
            }

            // This event is ignored and nothing is sent to the page.
            @Override
            public void onIntent(String s) {

            }
        }, true);
    }

    // A fresh timestamped temp path becomes mCurrentTempFilePath. handleOnActivityResultForCamera
    // later reads the capture from that path.
    private void startOpenCamera() {
        mCurrentTempFilePath = getTempImageFile();
        Uri imageUri =
                FileUtils.getFileProviderUriFormPathName(getActivity(), mCurrentTempFilePath);
        // checkFileExist counts only non-empty files, so an earlier non-empty file at that path is
        // deleted before the capture writes there.
        if (null != imageUri && checkFileExist(imageUri)) {
            File file = new File(imageUri.getPath());
            file.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // If the camera activity cannot start, the pending call is rejected; otherwise the
            // result returns with code 20000.
            getActivity().startActivityForResult(intent, 20000);
        } catch (Exception e) {
            selectImageFailed("打开相机失败");
        }
        // The URI grant is applied after the launch attempt, and it runs even when the launch
        // failed.
        FileUtils.applyUriPermission(getActivity(), intent, imageUri);
    }

    private void openGallery() {
        // On Android 13 and above the system photo picker is used, with no storage grant asked.
        // Below that, M and newer need READ_EXTERNAL_STORAGE, requested with code 10002.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            startOpenGalleryForAndroid13();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            String[] permissions = null;
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            }

            if (permissions != null) {
                ActivityCompat.requestPermissions(getActivity(), permissions, 10002);
            } else {
                startOpenGallery();
            }
        } else {
            startOpenGallery();
        }
    }

    // Uses the system picker action for images and returns with code 200001.
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void startOpenGalleryForAndroid13() {
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        intent.setType("image/*");
        try {
            getActivity().startActivityForResult(intent, 200001);
        } catch (Exception e) {
            selectImageFailed("打开相册失败");
        }
    }

    private void startOpenGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // This uses the same code 200001 as the Android 13 picker, so both paths share
            // handleOnActivityResultForGallery.
            getActivity().startActivityForResult(intent, 200001);
        } catch (Exception e) {
            selectImageFailed("打开相册失败");
        }
    }

    // Each of the three activity codes goes to its handler, and any other code is ignored after
    // the base class has handled it.
    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200002:
                handleOnActivityResultForCropPic(resultCode);
                break;
            case 20000:
                handleOnActivityResultForCamera(resultCode);
                break;
            case 200001:
                handleOnActivityResultForGallery(resultCode, data);
                break;
            default:
                break;
        }
    }

    // Resolves the picked URI to a file path. The file is copied into a fresh temp file, and that
    // copy is either returned or sent to cropping. Any failure rejects the pending call.
    private void handleOnActivityResultForGallery(int resultCode, Intent data) {
        // 启动相册回调
        if (resultCode != Activity.RESULT_OK) {
            selectImageFailed("取消选择照片");
        } else {
            String beautyPicturePath =
                    ImageUtils.getImagePath(getActivity().getContentResolver(), data.getData());
            // The compat lookup is tried only when the first lookup gave no path and the intent
            // actually carries a URI.
            if (StringUtils.isEmpty(beautyPicturePath) && data.getData() != null) {
                beautyPicturePath =
                        ImageUtils.getImagePathCompat(getActivity().getContentResolver(), data.getData());
            }

            if (StringUtils.isEmpty(beautyPicturePath)) {
                selectImageFailed("照片不存在");
                return;
            }

            File tempFile = new File(beautyPicturePath);
            if (!tempFile.exists()) {
                selectImageFailed("照片不存在");
                return;
            }

            FileInputStream inputStream = null;
            try {
                // The picked file is copied so that cropping and decoding work on the plugin's own
                // temp file, never on the gallery original.
                inputStream = new FileInputStream(tempFile);
                mCurrentTempFilePath = getTempImageFile();
                ImageUtils.writeStreamToFile(mCurrentTempFilePath, inputStream);
                if (mForbidCrop) {
                    callBackCurrentPicture();
                } else {
                    cropImageUri(FileUtils.getFileProviderUriFormPathName(getActivity(), mCurrentTempFilePath));
                }
            } catch (FileNotFoundException e) {
                selectImageFailed("照片不存在");
                ExceptionUtils.printStackTrace(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        ExceptionUtils.printStackTrace(e);
                    }

                }
            }
        }
    }

    // The crop activity wrote into the path cropImageUri chose, which is now mCurrentTempFilePath,
    // so the callback decodes the cropped image.
    private void handleOnActivityResultForCropPic(int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            selectImageFailed("取消裁剪照片");
        } else {
            // 裁剪照片成功
            callBackCurrentPicture();
        }
    }

    // The capture already sits at mCurrentTempFilePath and goes through
    // ImageUtils.prepareCapturedImage before being returned or cropped.
    private void handleOnActivityResultForCamera(int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            selectImageFailed("取消拍照");
        } else {
            ImageUtils.prepareCapturedImage(mCurrentTempFilePath);
            if (mForbidCrop) {
                callBackCurrentPicture();
            } else {
                cropImageUri(FileUtils.getFileProviderUriFormPathName(getActivity(), mCurrentTempFilePath));
            }
        }
    }

    // Rejects and clears the pending call, and does nothing when no call is pending. The voice,
    // save-permission and image flows all use it.
    private void selectImageFailed(String errMsg) {
        if (mLastCall != null) {
            mLastCall.reject(errMsg);
            mLastCall = null;
        }
    }

    // Runs on a background job and reads mSaveImageUrl when it runs, not when it is posted.
    // The call pending when the job is posted is answered; mLastCall is cleared after every run
    // only if it still holds that call.
    private void asyncSaveImage() {
        final PluginCall call = mLastCall;
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isNotEmpty(mSaveImageUrl)) {
                    String path = PictureSaver.saveImageToGallery(getContext(), mSaveImageUrl);
                    if (call != null) {
                        // An empty path from PictureSaver is treated as a failed save; any other
                        // path resolves the call with no data.
                        if (StringUtils.isEmpty(path)) {
                            call.reject("图片保存失败");
                        } else {
                            call.resolve();
                        }
                    }
                }

                if (mLastCall == call) {
                    mLastCall = null;
                }
            }
        }, "saveImageToGallery");
    }

    // Runs on AsyncTask's serial executor and reads mCurrentTempFilePath and mCompressedMaxSize
    // when it runs. The decoded bitmap is compressed to that limit, encoded as base64 and resolved
    // under image.
    private void callBackCurrentPicture() {
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap originalBitmap = ImageUtils.decodeBitmap(getActivity(), mCurrentTempFilePath);
                    if (originalBitmap != null) {
                        if (mLastCall != null) {
                            JSObject ret = new JSObject();
                            // 成功回调
                            ret.put("image", ImageUtils.toBase64(ImageUtils.compressBitmap(originalBitmap, mCompressedMaxSize)));
                            mLastCall.resolve(ret);
                        }

                        // The bitmap is recycled after encoding, even when no call was waiting for
                        // it.
                        originalBitmap.recycle();
                    } else {
                        selectImageFailed("照片读取失败");
                    }
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                    selectImageFailed("照片读取失败");
                }

                // The pending call is cleared after every outcome: success, a null bitmap or an
                // exception.
                mLastCall = null;
            }
        });
    }

    // This is true only when the file at the URI's path exists and its size is not 0.
    private boolean checkFileExist(Uri uri) {
        return new File(uri.getPath()).exists() && FileUtils.getFileSize(uri.getPath()) != 0;
    }

    // Asks a crop activity for a square 200 by 200 JPEG written to a new temp file. That new file
    // becomes mCurrentTempFilePath for handleOnActivityResultForCropPic.
    private void cropImageUri(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);

        String inputPath = mCurrentTempFilePath;
        mCurrentTempFilePath = getTempImageFile();
        // Names only resolve to the second, so a crop started within the same second as the
        // capture or copy gets the same path. The ".jpg" is cut off and "_crop.jpg" added, so
        // IMG_stamp.jpg becomes IMG_stamp_crop.jpg.
        if (mCurrentTempFilePath.equals(inputPath)) {
            mCurrentTempFilePath = inputPath.substring(0, inputPath.length() - 4) + "_crop.jpg";
        }
        Uri outputUri =
                FileUtils.getFileProviderUriFormPathName(getActivity(), mCurrentTempFilePath);
        // Without an output URI the user sees a toast and the pending call is rejected with the
        // same message.
        if (outputUri == null) {
            ToastUtils.defaultToast(getActivity(), "请插入内存卡后重试", Toast.LENGTH_LONG);
            selectImageFailed("请插入内存卡后重试");
            return;
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // With return-data false the crop result comes back only as the file at outputUri, not as
        // a bitmap in the intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            getActivity().startActivityForResult(intent, 200002);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            selectImageFailed("裁剪照片失败");
        }
        // As in startOpenCamera, the grant for the output URI is applied even when the crop
        // activity could not start.
        FileUtils.applyUriPermission(getActivity(), intent, outputUri);
    }

    // Each granted code resumes the step that asked for it: camera, gallery, save or voice. A
    // denial rejects and clears the pending call.
    @Override
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array (an interrupted request) rejects the pending call. Each
        // request asks for one permission, so only index 0 is checked.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case 10001:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startOpenCamera();
                    } else {
                        //是否勾选了不再询问
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                            ToastUtils.defaultToast(getActivity(), "因相机权限未开启，该功能尚无法使用，去设置中开启。", Toast.LENGTH_LONG);
                        }
                        // Camera and storage denials reject with the code "0" as well as a
                        // message. The voice denial below sends only a message.
                        if (mLastCall != null) {
                            mLastCall.reject("相机权限未开启", "0");
                            mLastCall = null;
                        }
                    }
                    break;
                case 10002:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startOpenGallery();
                    } else {
                        //是否勾选了不再询问
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            ToastUtils.defaultToast(getActivity(), "因查看存储空间权限未开启，无法扫描您的存储空间来获取信息，去设置中开启。", Toast.LENGTH_LONG);
                        }
                        if (mLastCall != null) {
                            mLastCall.reject("存储空间权限未开启", "0");
                            mLastCall = null;
                        }
                    }
                    break;
                case 10004:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // The save resumes with the url that saveImageToGallery stored before the
                        // prompt.
                        asyncSaveImage();
                    } else {
                        if (mLastCall != null) {
                            mLastCall.reject("写入权限未开启", "0");
                            mLastCall = null;
                        }
                    }
                    break;
                case 10005:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openBaiduVoiceInternal();
                    } else {
                        if (mLastCall != null) {
                            mLastCall.reject("录音权限未开启");
                            mLastCall = null;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            selectImageFailed("权限未开启");
        }
    }

    /**
     * 获取一个临时图片文件路径-当拍摄照片、裁剪时会用到
     */
    private String getTempImageFile() {
        // The pattern yields IMG_ followed by the date, an underscore and the time to the second,
        // with .jpg appended.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String fileName = dateFormat.format(date) + ".jpg";
        File ret;
        // When external storage is mounted, the directory sits under StorageCheckor's pictures
        // files directory; otherwise it sits under the activity's cache directory.
        if (hasSdcard()) {
            ret = new File(StorageCheckor.getInternalStorageFilesDir(getActivity(),
                    Environment.DIRECTORY_PICTURES), TEMP_FILE_PATH);
        } else {
            ret = new File(getActivity().getCacheDir(), TEMP_FILE_PATH);
        }

        // If the subdirectory can neither be found nor created, the file goes directly into the
        // cache directory instead.
        if (!ret.exists()) {
            if (!ret.mkdirs()) {
                ret = getActivity().getCacheDir();
            }
        }
        return new File(ret, fileName).getPath();
    }

    // This compares the external storage state with MEDIA_MOUNTED, so any other state, such as
    // read-only, counts as no card.
    private boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    // Clearing mLastCall means later recognizer events and background image work skip their
    // resolve, because every one of them checks for null.
    @Override
    public void handleOnDestroy() {
        super.handleOnDestroy();
        mLastCall = null;
        IQYSearchApi searchApi = ModuleManager
                .getModule("search", IQYSearchApi.class);
        // No "search" module is registered in this app: there is no recognizer to release.
        if (searchApi != null) {
            searchApi.releaseRecognizer();
        }
    }
}
