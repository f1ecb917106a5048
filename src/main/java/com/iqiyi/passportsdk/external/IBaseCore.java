/*
 * Defines the basic platform services the SDK calls on: background execution, logging, saving and
 * reading strings by file name, file download, keyboard tracking and fetching image bytes. An
 * implementation reaches the SDK through PassportConfig.Builder.setBaseCore. attachKeyboardUtils
 * returns a layout listener that the caller keeps. The caller must hand that same object back to
 * detachKeyboardUtils to stop listening.
 */
package com.iqiyi.passportsdk.external;

import android.app.Activity;
import android.content.Context;
import android.view.ViewTreeObserver;

import com.iqiyi.passportsdk.callback.PsdkCallbackListener$ImageListener;
import com.iqiyi.passportsdk.model.IOnKeyboardShowingListener;

import java.io.File;

/**
 * 比较基础的功能逻辑
 */
public interface IBaseCore {

    /**
     * The runnable is handed off to be run away from the calling code, so callers must not depend
     * on it having finished when this returns.
     */
    void asyncPost(Runnable runnable);

    void printLog(String tag, String msg);

    void saveStringToFile(String filename, String content);

    String getStringFromFile(String filename, String defValue);

    File getInternalStorageFilesDir(Context context, String name);

    void downloadFile(String dir, String fullFileName, String url);

    /**
     * 监听键盘的显示/隐藏
     *
     * @param activity
     * @param listener
     */
    ViewTreeObserver.OnGlobalLayoutListener attachKeyboardUtils(Activity activity, IOnKeyboardShowingListener listener);

    /**
     * 移除键盘状态监听
     *
     * @param activity
     */
    void detachKeyboardUtils(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener);

    /**
     * 获取键盘高度
     *
     * @param context
     */
    int getKeyboardHeight(Context context);

    /**
     * 获取图片数据
     *
     * @param context
     * @param url
     * @param qrcode
     * @param imageListener
     */
    void getBitmapRawData(Context context, String url, boolean qrcode, PsdkCallbackListener$ImageListener imageListener);

}
