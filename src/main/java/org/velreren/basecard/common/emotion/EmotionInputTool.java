/*
 * Resolves an emotion name to its image path using the controller's list, and reports the result
 * to a listener synchronously on the calling thread.
 */
package org.velreren.basecard.common.emotion;

import android.text.TextUtils;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
public class EmotionInputTool {
    private static final String TAG = "EmotionInputTool";

    public interface IEmotionListener {
        void onResult(String key, String path);
    }

    /**
     * The first emotion whose name or content equals name wins. The path stays "" when the list is
     * empty, including while the cache is still loading, or when nothing matches.
     */
    public static void getEmotion(String key, String name, IEmotionListener listener) {
        ArrayList<Emotion> emotions = EmotionController.instance()
                .getEmotions();
        String path = "";
        if (!CollectionUtils.isNullOrEmpty(emotions)) {
            for (Emotion emotion : emotions) {
                if (TextUtils.equals(name, emotion.getName())
                        || TextUtils.equals(name, emotion.getContent())) {
                    path = emotion.getImagePath();
                    break;
                }
            }
        }
        CardLog.d(TAG, "type =", key + ",name = ", name + ", path = ", path);

        if (listener != null) {
            // The listener receives name as its first argument; key appears only in the log line
            // above.
            listener.onResult(name, path);
        }
    }
}
