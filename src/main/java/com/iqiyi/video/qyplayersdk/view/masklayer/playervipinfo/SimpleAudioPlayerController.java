/*
 * Plays one audio clip at a time per controller, with one controller per int hash code kept in a
 * static map. playerAudio prepares a new MediaPlayer in a background job and starts it only if no
 * newer request or release happened in the meantime. The playToken counter, guarded by the
 * controller's lock, tracks this. relaeas stops and frees the current player and bumps the token,
 * so jobs still in flight discard their result.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class SimpleAudioPlayerController {

    private MediaPlayer mediaPlayer;
    private int playToken;
    /**
     * Static registry shared by every caller. getInstance and hasInstance read and write it
     * without locking, and relaeas empties it for all hash codes.
     */
    private static Map<Integer, SimpleAudioPlayerController> controllerMap = new HashMap<Integer, SimpleAudioPlayerController>();

    public static SimpleAudioPlayerController getInstance(int hashCode) {
        SimpleAudioPlayerController controller = controllerMap.get(hashCode);
        if (controller == null) {
            controller = new SimpleAudioPlayerController();
            controllerMap.put(hashCode, controller);
        }
        return controller;
    }

    public static boolean hasInstance(int hashCode) {
        return controllerMap.get(hashCode) != null;
    }

    private SimpleAudioPlayerController() {
    }

    /**
     * 播放一个音频文件
     *
     * @param audioUrl
     */
    public void playerAudio(final String audioUrl) {
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        final int token;
        synchronized (this) {
            // Each request takes a new token. For example, two quick calls get 1 and 2, and only
            // the job holding 2 may start its player.
            token = ++playToken;
        }
        JobManagerUtils.postRunnable(new Runnable() {

            @Override
            public void run() {
                MediaPlayer player = null;
                try {
                    player = new MediaPlayer();
                    player.setDataSource(audioUrl);
                    // prepare runs outside the lock, so slow loading never blocks relaeas or newer
                    // requests.
                    player.prepare();
                    synchronized (SimpleAudioPlayerController.this) {
                        // A stale token means a newer call or relaeas came in between. The local
                        // player then stays non-null and is freed in finally.
                        if (token == playToken) {
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            player.start();
                            mediaPlayer = player;
                            // Clearing the local reference hands ownership to mediaPlayer, so
                            // finally does not release the player that is now playing.
                            player = null;
                        }
                    }
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        e.printStackTrace();
                    }
                } finally {
                    if (player != null) {
                        player.release();
                    }
                }
            }

        }, "playerAudio");
    }

    /**
     * 释放资源
     */
    public void relaeas() {
        synchronized (this) {
            // Bumping the token makes any job that is still preparing discard its player.
            playToken++;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        controllerMap.clear();
    }
}
