/*
 * Wraps a voice service taken from a service manager, behind a single lazily created instance.
 * Every getInstance call re-runs initSdk with the given ids. initSdk builds launch parameters,
 * launches the service, stores the wakeup and voice controllers, and opens a session. Only after
 * all of that does it set ready. wakeUp, process and release return early until ready is true.
 * release tears down the voice controller and clears ready, so a later getInstance call is needed
 * before the other methods act again.
 */
package com.iqiyi.danmaku.contract.util;

import android.content.Context;

import com.iqiyi.ai.AiServiceManager;
import com.iqiyi.ai.QYAiServiceLauncher;
import com.iqiyi.ai.voice.QYVoiceServiceLauncher;
import com.iqiyi.ai.voice.VoiceLaunchParams;
import com.iqiyi.ai.voice.VoiceLaunchParams.VoiceCallback;
import com.iqiyi.ai.voice.VoiceLaunchTypes;
import com.iqiyi.ai.voice.skills.AsrListener;
import com.iqiyi.ai.voice.skills.IVoiceController;
import com.iqiyi.ai.voice.skills.IWakeupController;
import com.iqiyi.ai.voice.skills.VoiceListener;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.DanmakuMarker;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.PromptUtils;

public class DanmakuVoiceManager {
    /**
     * volatile pairs with the double-checked locking in getInstance, so other threads see a fully
     * constructed instance.
     */
    private static volatile DanmakuVoiceManager instance;
    private IWakeupController wakeupController;
    private IVoiceController voiceController;
    private Context context;
    private boolean ready;

    private DanmakuVoiceManager(Context context) {
        // Only the context from the first getInstance call is kept; later calls with another
        // context reuse this one.
        this.context = context;
    }

    public static DanmakuVoiceManager getInstance(Context context, String epgId, String tvId) {
        if (instance == null) {
            synchronized (DanmakuVoiceManager.class) {
                if (instance == null) {
                    instance = new DanmakuVoiceManager(context);
                }
            }
        }
        // Runs outside the lock and on every call, so each call launches the service again,
        // replaces both stored controllers and creates a new session.
        instance.initSdk(epgId, tvId);
        return instance;
    }

    public void release() {
        if (!ready) return;
        // Switches to recognition-only mode and drops the context before destroying the
        // controller; ready is cleared last so later calls do nothing.
        voiceController.setOnlyASR(true);
        voiceController.dropContext();
        voiceController.destroy();
        ready = false;
    }

    private void initSdk(String epgId, String tvId) {
        VoiceCallback logListener = new VoiceCallback();
        VoiceCallback behaviorListener = new VoiceCallback();
        VoiceCallback assistRobotListener = new VoiceCallback();
        VoiceLaunchParams params = new VoiceLaunchParams(context);

        // 参数赋值

        params.setPrimary("YOUR_VOICE_APP_KEY");
        params.setSecondary("qybarrage");
        params.setTertiary(-1);
        params.setSecondary(-1);
        params.setPrimary(1);
        params.setTertiary(logListener);
        params.setPrimary(behaviorListener);
        params.setSecondary(assistRobotListener);
        params.setPrimary(4000L);
        params.setQuaternary(2000);
        params.setTertiary(tvId);
        DanmakuLog.debug("DanmakuVoiceManager", "init sdk tvid = " + tvId);

        // 获取QYVoiceServiceLauncher实例
        QYAiServiceLauncher voiceServiceLauncher = (QYVoiceServiceLauncher) AiServiceManager.getInstance().getService("base_voice");
        // When the service is not registered, the user gets a toast and ready keeps its previous
        // value, so on a first call the other methods stay no-ops.
        if (voiceServiceLauncher == null) {
            PromptUtils.showAppToast(context.getResources().getString(R.string.danmaku_voice_not_ready));
            return;
        }
        // 获取SDK回调接口，取得唤醒控制接口
        VoiceLaunchTypes voiceLaunchTypes = (VoiceLaunchTypes) voiceServiceLauncher.launch(params, "qybarrage");


        wakeupController = voiceLaunchTypes.getWakeupController();
        // 获取语音相关的相关控制器
        voiceController = voiceLaunchTypes.getVoiceController();
        // 创建session
        voiceController.createSession(epgId);
        voiceController.setListener(new VoiceListener() {


        });
        voiceController.setAsrListener(new AsrListener() {

        });
        // Set only after both controllers are stored and the session exists, so the ready guards
        // elsewhere never reach a null controller from this path.
        ready = true;
    }

    public boolean wakeUp(Context activity, DanmakuMarker marker) {
        // 扩展接口，此处传入值并无意义
        if (!ready) return false;

        wakeupController.wakeup(true);
        return true;
    }

    public void process() {
        if (!ready) return;

        // Hands processing to the voice controller of the most recent successful initSdk.
        voiceController.process();
    }
}
