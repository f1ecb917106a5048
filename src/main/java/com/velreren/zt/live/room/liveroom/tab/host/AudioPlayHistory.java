package com.velreren.zt.live.room.liveroom.tab.host;

import android.content.Context;

import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/** Which of the host's voice messages the user has played (kept in the app's preferences): their new mark goes. */
public class AudioPlayHistory {
    private static final String KEY_PREFIX = "zt_host_audio_played_";
    private static final AudioPlayHistory INSTANCE = new AudioPlayHistory();
    private final List<HostAudioListener> listeners = new ArrayList<>();

    private AudioPlayHistory() {
    }

    public static AudioPlayHistory getInstance() {
        return INSTANCE;
    }

    public void markPlayed(Context context, HostMsgData.HostMsg msg) {
        if (msg == null || msg.getMsgId() == null) {
            return;
        }
        PrefsUtils.putBoolean(context, KEY_PREFIX + msg.getMsgId(), true);
        LiveRoomDataManager.getInstance().markMsgRead(msg);
        for (HostAudioListener listener : new ArrayList<>(listeners)) {
            listener.onNewMarkCleared(msg);
        }
    }

    public void addListener(HostAudioListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(HostAudioListener listener) {
        listeners.remove(listener);
    }

    public boolean isPlayed(Context context, String msgId) {
        return msgId != null && PrefsUtils.getBoolean(context, KEY_PREFIX + msgId, false);
    }

    /** Told when a played message loses its new mark. */
    public interface HostAudioListener {
        void onNewMarkCleared(HostMsgData.HostMsg hostMsg);
    }
}
