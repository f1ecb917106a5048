package org.teldetix.video.prompt;

import com.iqiyi.video.qyplayersdk.prompt.PromptCallback;

/**
 * Holds the one prompt implementation every player shares (set by QYConfiguration; nothing in the
 * tree reads it yet).
 */
public class PromptManager {
    private static PromptCallback sPromptCallback;

    public static void setPromptCallback(PromptCallback promptCallback) {
        sPromptCallback = promptCallback;
    }
}
