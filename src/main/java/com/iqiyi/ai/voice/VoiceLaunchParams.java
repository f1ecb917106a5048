/*
 * Chainable voice launch parameters. Every setter overload returns this same instance, so calls
 * can be strung together, and Java picks each overload by the static type of its argument: String,
 * VoiceCallback, long or int.
 */
package com.iqiyi.ai.voice;

import android.content.Context;

import com.iqiyi.ai.LaunchTypes;

public class VoiceLaunchParams extends LaunchTypes.LaunchParams {

    /**
     * Empty final type used only as the setter argument type for callbacks.
     */
    public static final class VoiceCallback{

    }

    public VoiceLaunchParams(Context context) {

    }

    public VoiceLaunchParams setPrimary(String asrAppId) {
        return this;
    }

    public VoiceLaunchParams setPrimary(VoiceCallback sub) {
        return this;
    }

    /**
     * setPrimary(5L) resolves to this long overload, while setPrimary(5) picks the int overload
     * below, so the literal's type decides which setter runs.
     */
    public VoiceLaunchParams setPrimary(long wakeup) {
        return this;
    }

    public VoiceLaunchParams setPrimary(int callbackHandle) {
        return this;
    }

    /**
     * A bare null passed to setPrimary, setSecondary or setTertiary does not compile, because the
     * String and VoiceCallback overloads are equally specific; cast the null to choose one.
     */
    public VoiceLaunchParams setSecondary(VoiceCallback sub) {
        return this;
    }

    public VoiceLaunchParams setSecondary(int callbackHandle) {
        return this;
    }

    public VoiceLaunchParams setSecondary(String wakeupModel) {
        return this;
    }

    public VoiceLaunchParams setTertiary(VoiceCallback sub) {
        return this;
    }

    public VoiceLaunchParams setTertiary(int callbackHandle) {
        return this;
    }

    public VoiceLaunchParams setTertiary(String wakeupModel) {
        return this;
    }

    public VoiceLaunchParams setQuaternary(int callbackHandle) {
        return this;
    }

}
