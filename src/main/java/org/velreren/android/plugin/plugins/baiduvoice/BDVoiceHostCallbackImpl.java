/*
 * Implements the voice host callback by writing speech lifecycle events, error codes and result
 * bundles to the debug log. Level changes and raw audio buffers are ignored, and no result is
 * stored or forwarded.
 */
package org.velreren.android.plugin.plugins.baiduvoice;

import android.os.Bundle;
import androidx.annotation.Keep;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 百度语音回调实现
 */
@Keep
public class BDVoiceHostCallbackImpl implements IBDVoiceHostCallback
{
    private static final String TAG = "BDVoiceHostCallbackImpl";

    @Override
    public void onReadyForSpeech(Bundle bundle)
    {
        DebugLog.log(TAG, "onReadyForSpeech");
    }

    @Override
    public void onBeginningOfSpeech()
    {
        DebugLog.log(TAG, "onBeginningOfSpeech");
    }

    @Override
    public void onRmsChanged(float v)
    {

    }

    @Override
    public void onBufferReceived(byte[] bytes)
    {

    }

    @Override
    public void onEndOfSpeech()
    {
        DebugLog.log(TAG, "onEndOfSpeech");
    }

    @Override
    public void onError(int i)
    {
        // Only the numeric error code is logged; it is not mapped to a message.
        DebugLog.log(TAG, "onError i: ", i);
    }

    @Override
    public void onResults(Bundle bundle)
    {
        // This calls toString directly, so a null bundle throws here. onPartialResults uses string
        // concatenation instead and prints null.
        DebugLog.log(TAG, "onResults bundle : ", bundle.toString());
    }

    @Override
    public void onPartialResults(Bundle bundle)
    {
        DebugLog.log(TAG, "onPartialResults bundle : " + bundle);
    }

    @Override
    public void onEvent(int i, Bundle bundle)
    {
        DebugLog.log(TAG, "onEvent");
    }
}
