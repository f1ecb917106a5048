/*
 * Process-wide holder for a voice controller and a callback that are supplied from outside through
 * the setters. The start, stop, cancel and release methods log the call and forward it to the
 * registered controller. Until setController is given a non-null controller, each forwarding call
 * only logs. The long-speech flag is only stored and read back here.
 */
package org.velreren.android.plugin.plugins.baiduvoice;

import androidx.annotation.Keep;

import com.iqiyi.pushsdk.log.DebugLog;

@Keep
public class BDVoiceHostController
{
    private static final String TAG = "BDVoiceController";
    private IBDVoiceHostController controller;
    private IBDVoiceHostCallback callback;
    /**
     * 是否使用长时间语音
     */
    private boolean useLongSpeech = false;

    /**
     * The nested holder class is loaded on the first getInstance call, so the class loader creates
     * the single instance lazily and exactly once.
     */
    private static class SingletonHolder
    {
        static BDVoiceHostController INSTANCE = new BDVoiceHostController();
    }

    public static BDVoiceHostController getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    public IBDVoiceHostController getController()
    {
        return controller;
    }

    public void setController(IBDVoiceHostController controller)
    {
        this.controller = controller;
    }

    public IBDVoiceHostCallback getCallback()
    {
        return callback;
    }

    public void setCallback(IBDVoiceHostCallback callback)
    {
        this.callback = callback;
    }

    public void setUseLongSpeech(boolean useLongSpeech)
    {
        this.useLongSpeech = useLongSpeech;
    }

    public boolean isUseLongSpeech()
    {
        return useLongSpeech;
    }

    public void startListening()
    {
        DebugLog.log(TAG, "startListening");
        if (controller != null)
            controller.startListening();
    }

    public void stopListening()
    {
        DebugLog.log(TAG, "stopListening");
        if (controller != null)
            controller.stopListening();
    }

    public void cancelRecognition()
    {
        DebugLog.log(TAG, "cancelRecognition");
        if (controller != null)
            controller.cancelRecognition();
    }

    public void releaseRecognizer()
    {
        DebugLog.log(TAG, "releaseRecognizer");
        if (controller != null)
            controller.releaseRecognizer();
    }
}
