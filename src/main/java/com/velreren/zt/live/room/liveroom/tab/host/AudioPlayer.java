package com.velreren.zt.live.room.liveroom.tab.host;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's voice messages, one at a time: a tap on the playing one stops it, a tap on another
 * stops the playing one and starts it. The message's play state (1 loading, 2 playing, 0 stopped) is
 * kept in the room's data manager, which tells the host lists.
 */
public class AudioPlayer {
    public static final int STATE_STOPPED = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_PLAYING = 2;

    private static final AudioPlayer INSTANCE = new AudioPlayer();

    private MediaPlayer player;
    private HostMsgData.HostMsg playingMsg;
    private final List<PlayListener> listeners = new ArrayList<>();

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public void addListener(PlayListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayListener listener) {
        listeners.remove(listener);
    }

    private void setState(HostMsgData.HostMsg msg, int state) {
        LiveRoomDataManager.getInstance().updatePlayState(msg, state);
        for (PlayListener listener : new ArrayList<>(listeners)) {
            listener.onAudioState(msg, state);
        }
    }

    public void playOrStop(Context context, HostMsgData.HostMsg msg) {
        if (msg == null) {
            return;
        }
        boolean same = playingMsg != null && TextUtils.equals(playingMsg.getMsgId(), msg.getMsgId());
        stop();
        if (!same) {
            play(msg);
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (playingMsg != null) {
            setState(playingMsg, STATE_STOPPED);
            playingMsg = null;
        }
    }

    private void play(final HostMsgData.HostMsg msg) {
        if (msg.getContentExt() == null || msg.getContentExt().isEmpty()) {
            return;
        }
        ExtraInfo.ContentExt ext = msg.getContentExt().get(0);
        if (ext == null || TextUtils.isEmpty(ext.getResource())) {
            return;
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp == player) {
                    mp.start();
                    setState(msg, STATE_PLAYING);
                }
            }
        });
        MediaPlayer.OnCompletionListener end = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == player) {
                    stop();
                }
            }
        };
        mediaPlayer.setOnCompletionListener(end);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == player) {
                    stop();
                }
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(ext.getResource());
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            return;
        }
        player = mediaPlayer;
        playingMsg = msg;
        setState(msg, STATE_LOADING);
        mediaPlayer.prepareAsync();
    }

    /** Told each play state change of a message: STATE_LOADING, STATE_PLAYING, STATE_STOPPED. */
    public interface PlayListener {
        void onAudioState(HostMsgData.HostMsg hostMsg, int state);
    }
}
