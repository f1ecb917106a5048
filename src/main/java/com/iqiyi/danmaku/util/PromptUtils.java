/*
 * Shows short messages either as toasts or as prompt events posted through a danmaku invoker. The
 * invoker-based methods share one decision. With a non-null invoker whose isNewPromptEnable() is
 * false, they fall back to an app-context toast. Otherwise, with a non-null invoker and non-empty
 * text, they post a ShowPromptEvent whose constructor code selects the kind: 1 in
 * showResourcePrompt, 3 for plain prompts and 4 for keyboard prompts. A null invoker makes them do
 * nothing, and the toast helpers skip silently when their context is null.
 */
package com.iqiyi.danmaku.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.velreren.baselib.utils.ui.DensityUtils;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.danmaku.exbean.player.model.ShowPromptEvent;
import org.velreren.video.module.danmaku.exbean.player.model.UpdatePromptEvent;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class PromptUtils {
    public static void showKeyboardPromptText(IDanmakuInvoker invoker, String resourceInfo) {
        showKeyboardPrompt(invoker, resourceInfo, false);
    }

    public static void showResourcePrompt(IDanmakuInvoker invoker, int prompt) {
        // This check comes first, so the toast is used whenever new prompts are off, even if the
        // resource resolves to empty text.
        if (invoker != null && !invoker.isNewPromptEnable()) {
            showAppToastResource(prompt);
        } else if (QyContext.getAppContext() != null && invoker != null) {
            // Resource ids are resolved through the application context, so the text follows that
            // context's configuration and not any activity's.
            String contentStr = QyContext.getAppContext().getString(prompt);
            if (!TextUtils.isEmpty(contentStr)) {
                ShowPromptEvent showPromptEvent = new ShowPromptEvent(1);
                showPromptEvent.setContent(contentStr);
                invoker.postEvent(showPromptEvent);
            }
        }
    }

    public static void postUpdatePrompt(IDanmakuInvoker invoker, int topMargin) {
        // A topMargin of exactly 0 selects code 2, and any other value, negatives included,
        // selects code 1.
        int observeKeyboardPos;
        if (topMargin == 0) {
            observeKeyboardPos = 2;
        } else {
            observeKeyboardPos = 1;
        }
        UpdatePromptEvent updatePromptEvent = new UpdatePromptEvent(observeKeyboardPos);
        // invoker is not null-checked here, so callers must pass a non-null one.
        invoker.postEvent(updatePromptEvent);
    }

    public static void showToastText(Context context, String prompt) {
        if (context != null) {
            ToastUtils.defaultToast(context, prompt);
        }
    }

    public static void showDefaultKeyboardPromptResource(IDanmakuInvoker invoker, int resourceInfo) {
        showKeyboardPromptResource(invoker, resourceInfo, false);
    }

    public static void showAppToast(String prompt) {
        if (QyContext.getAppContext() != null) {
            ToastUtils.defaultToast(QyContext.getAppContext(), prompt);
        }
    }

    public static void showAppToastResource(int prompt) {
        if (QyContext.getAppContext() != null) {
            ToastUtils.defaultToast(QyContext.getAppContext(), prompt);
        }
    }

    public static void showToast(Context context, CharSequence toastMessage, int duration) {
        if (context != null) {
            ToastUtils.defaultToast(context, String.valueOf(toastMessage), duration);
        }
    }

    public static void showToastResource(Context context, int prompt) {
        if (context != null) {
            ToastUtils.defaultToast(context, context.getString(prompt));
        }
    }

    public static void showToastWithDuration(String prompt, int duration) {
        if (QyContext.getAppContext() != null && !TextUtils.isEmpty(prompt)) {
            // Unlike showAppToast, this variant also skips empty text and centers the toast with
            // zero offsets.
            ToastUtils.defaultToast(QyContext.getAppContext(), prompt, duration, Gravity.CENTER, 0, 0);
        }
    }

    public static void showAppToastResourceWithDuration(int prompt, int duration) {
        if (QyContext.getAppContext() != null) {
            ToastUtils.defaultToast(QyContext.getAppContext(), QyContext.getAppContext().getString(prompt), duration, Gravity.CENTER, 0, 0);
        }
    }

    public static void showKeyboardPrompt(IDanmakuInvoker invoker, String resourceInfo, boolean checkKeyboard) {
        if (invoker != null && !invoker.isNewPromptEnable()) {
            // This fallback passes resourceInfo to the toast even when it is empty; only the event
            // path checks for emptiness.
            showAppToast(resourceInfo);
        } else if (invoker != null && !TextUtils.isEmpty(resourceInfo)) {
            ShowPromptEvent showPromptEvent = new ShowPromptEvent(4);
            showPromptEvent.setContent(resourceInfo);
            // The function view height is fixed at 50 dp converted to pixels, and the
            // checkKeyboard argument is forwarded as the disable-keyboard-monitor flag.
            showPromptEvent.setKeyboardFunctionViewHeight(DensityUtils.dipToPx(50f));
            showPromptEvent.setDisableKeyboardMonitor(checkKeyboard);
            invoker.postEvent(showPromptEvent);
        }
    }

    /**
     * Follows the same flow as showKeyboardPrompt but starts from a resource id. The id is turned
     * into text through the app context only on the event path, while the fallback passes the id
     * straight to the toast. showDefaultKeyboardPromptResource calls this with checkKeyboard
     * false.
     */
    public static void showKeyboardPromptResource(IDanmakuInvoker invoker, int resourceInfo, boolean checkKeyboard) {
        if (invoker != null && !invoker.isNewPromptEnable()) {
            showAppToastResource(resourceInfo);
        } else if (QyContext.getAppContext() != null && invoker != null) {
            String contentStr = QyContext.getAppContext().getString(resourceInfo);
            if (!TextUtils.isEmpty(contentStr)) {
                ShowPromptEvent showPromptEvent = new ShowPromptEvent(4);
                showPromptEvent.setContent(contentStr);
                showPromptEvent.setKeyboardFunctionViewHeight(DensityUtils.dipToPx(50f));
                showPromptEvent.setDisableKeyboardMonitor(checkKeyboard);
                invoker.postEvent(showPromptEvent);
            }
        }
    }

    /**
     * A plain prompt with code 3; showPromptResource below is the resource-id variant of the same
     * flow.
     */
    public static void showPromptText(IDanmakuInvoker invoker, String prompt) {
        if (invoker != null && !invoker.isNewPromptEnable()) {
            showAppToast(prompt);
        } else if (invoker != null && !TextUtils.isEmpty(prompt)) {
            ShowPromptEvent showPromptEvent = new ShowPromptEvent(3);
            showPromptEvent.setContent(prompt);
            invoker.postEvent(showPromptEvent);
        }
    }

    public static void showPromptResource(IDanmakuInvoker invoker, int prompt) {
        if (invoker != null && !invoker.isNewPromptEnable()) {
            showAppToastResource(prompt);
        } else if (QyContext.getAppContext() != null && invoker != null) {
            String contentStr = QyContext.getAppContext().getString(prompt);
            if (!TextUtils.isEmpty(contentStr)) {
                ShowPromptEvent showPromptEvent = new ShowPromptEvent(3);
                showPromptEvent.setContent(contentStr);
                invoker.postEvent(showPromptEvent);
            }
        }
    }
}
