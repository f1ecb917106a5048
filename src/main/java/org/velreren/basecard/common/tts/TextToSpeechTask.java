/*
 * Speaks a piece of text in Chinese through Android's TextToSpeech engine and shows a looping
 * Lottie animation while it speaks. tryToSpeech hides the view, shuts down any earlier engine and
 * creates a new one. The engine's init callback sets the language, starts speaking with an
 * utterance id and then starts the animation. When the utterance completes, or when setup fails,
 * closeSpeech shuts the engine down and, through a post on the view, stops and hides the
 * animation. The view is held only through a weak reference, and the engine and text fields are
 * shared by these callbacks.
 */
package org.velreren.basecard.common.tts;

import android.speech.tts.TextToSpeech;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.theme.ThemeUtils;

public class TextToSpeechTask {
    private TextToSpeech textToSpeech;
    private String speakString;
    private WeakReference<LottieAnimationView> lottieViewRef;

    private TextToSpeech.OnUtteranceCompletedListener completedListener = new TextToSpeech
            .OnUtteranceCompletedListener() {
        @Override
        public void onUtteranceCompleted(String utteranceId) {
            closeSpeech();
        }
    };

    public void tryToSpeech(String speakText, LottieAnimationView lottieView) {
        this.speakString = speakText;
        lottieViewRef = new WeakReference<>(lottieView);
        lottieView.setVisibility(View.GONE);

        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        // The one-element array lets the anonymous init listener see the engine it was built for,
        // so the check below can ignore a late init callback from an engine that a newer call has
        // already replaced.
        final TextToSpeech[] engine = new TextToSpeech[1];
        textToSpeech = engine[0] = new TextToSpeech(lottieView.getContext(), new TextToSpeech
                .OnInitListener() {
            @Override
            public void onInit(int status) {
                if (engine[0] != textToSpeech) {
                    return;
                }
                if (status == TextToSpeech.SUCCESS) {
                    // setLanguage reports missing data or an unsupported locale through its return
                    // code, and either one ends the attempt without speaking.
                    int result = textToSpeech.setLanguage(Locale.CHINESE);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        DebugLog.log("PhoneSearchActivity", "数据丢失或不支持");
                        closeSpeech();
                    } else {
                        HashMap<String, String> myHashAlarm = new HashMap<>();
                        //必须加此参数,应该是utterid的意思，当使用 onUtteranceCompleted回调需要使用此参数
                        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "tts");
                        // The listener is registered before speak so that this utterance's
                        // completion reaches closeSpeech.
                        textToSpeech.setOnUtteranceCompletedListener(completedListener);
                        // QUEUE_FLUSH drops anything already queued on this engine before speaking
                        // the new text.
                        textToSpeech.speak(speakString, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                        startSpeechAnimation();
                    }
                } else {
                    closeSpeech();
                }
            }
        });

    }

    /**
     * Called from the completion callback and from the init failure branches, and it clears the
     * text and engine. The view is read again inside the posted runnable because it may be
     * collected between posting and running.
     */
    private void closeSpeech() {
        speakString = null;
        try {
            textToSpeech.shutdown();//释放资源
        }catch (Exception ex){
            ExceptionUtils.printStackTrace(ex);
        }
        textToSpeech = null;
        LottieAnimationView lottie=lottieViewRef.get();
        if(lottie!=null) {
            lottie.post(new Runnable() {
                @Override
                public void run() {
                    LottieAnimationView lottie = lottieViewRef.get();
                    if (lottie != null) {
                        lottie.cancelAnimation();
                        lottie.setVisibility(View.GONE);
                    }
                    // Clearing the reference after the animation stops means a later closeSpeech
                    // finds no view and posts nothing.
                    lottieViewRef.clear();
                }
            });
        }
    }

    /**
     * Chooses the dark or light animation asset by the app's night mode, then loops it until
     * closeSpeech cancels it.
     */
    private void startSpeechAnimation(){

        LottieAnimationView mSearchSpeechAnimation = lottieViewRef.get();

        if(mSearchSpeechAnimation != null){
            if(ThemeUtils.isAppNightMode(mSearchSpeechAnimation.getContext())) {
                mSearchSpeechAnimation.setAnimation("search_speech_ico_dark.json");
            } else {
                mSearchSpeechAnimation.setAnimation("search_speech_ico.json");
            }
            mSearchSpeechAnimation.setImageAssetsFolder("speechimg/");
            mSearchSpeechAnimation.loop(true);
            mSearchSpeechAnimation.setVisibility(View.VISIBLE);
            mSearchSpeechAnimation.playAnimation();
        }
    }
}
