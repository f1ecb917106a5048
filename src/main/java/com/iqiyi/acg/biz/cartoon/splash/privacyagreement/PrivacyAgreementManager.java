/*
 * Decides on construction whether the user still has to accept the privacy agreement, using the
 * persisted "agree_permission" flag. If not, it reveals a background stub and shows the agreement
 * dialog, passing itself as that dialog's listener. Refusing the first dialog reaches
 * onDialogShown, which opens a second prompt (skipped on internal builds). Either dialog's
 * agreement reaches onAgreed, which persists the flag and completes agreeSubject. Each event is
 * also forwarded to the caller's optional listener.
 */
package com.iqiyi.acg.biz.cartoon.splash.privacyagreement;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import io.reactivex.annotations.NonNull;
import io.reactivex.subjects.AsyncSubject;

public class PrivacyAgreementManager implements AgreementListener {

    private AgreementListener listener;
    private FragmentManager fragmentManager;
    /**
     * An AsyncSubject delivers only the last value, and only once it completes, so observers get
     * true only after agreement.
     */
    private AsyncSubject<Boolean> agreeSubject = AsyncSubject.create();

    public PrivacyAgreementManager(@NonNull AppCompatActivity context, AgreementListener listener) {
        this.fragmentManager = context.getSupportFragmentManager();
        this.listener = listener;
        // When agreement is already stored, no dialog or background is shown and the listener is
        // not notified.
        if (!isAgreed()) {
            if (this.listener != null) {
                listener.onAgreementRequired();
            }
            showBackground(context);
            showAgreementDialog();
        }
    }

    /**
     * 显示弹窗背景
     *
     * @param activity activity
     */
    private void showBackground(Activity activity) {
        ViewStub viewStub = activity.findViewById(R.id.dialog_bg);
        if (viewStub != null) {
            // Making a ViewStub visible inflates its layout; a null result means the stub is not
            // in this activity's layout.
            viewStub.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @return 是否已经同意协议
     */
    private Boolean isAgreed() {
        return PluginSettings.getInstance(AppGlobals.appContext).getBoolean("agree_permission", false);
    }

    /**
     * 显示协议对话框
     */
    private void showAgreementDialog() {
        UserAgreementDialogFragment fragment = new UserAgreementDialogFragment();
        fragment.setListener(this);
        fragment.disableBackPressSelf(true);
        fragment.setPriorityLevelSelf(2000);
        fragment.setHeaderHidden(false);
        fragment.setRoundedBackground(true);
        fragment.disableExitAnim(true).show();
    }

    /**
     * 用户是否已经勾选了同意协议，观察这个值的变换可知晓用户的选择
     *
     * @return 协议
     */
    public AsyncSubject<Boolean> observeAgreement() {
        // 已经同意了，要直接发出 Observe
        if (isAgreed()) {
            agreeSubject.onNext(true);
            agreeSubject.onComplete();
        }
        return agreeSubject;
    }

    @Override
    public void onLinkClicked(String link) {
        if (listener != null) {
            listener.onLinkClicked(link);
        }
    }

    @Override
    public void onDialogShown() {
        // Without a fragment manager, nothing is forwarded and no prompt is shown.
        if (fragmentManager == null) {
            return;
        }
        if (listener != null) {
            listener.onDialogShown();
        }
        // Internal builds stop after notifying the listener, so no second prompt appears.
        if (AppGlobals.internalBuild) {
            return;
        }
        UserAgreementPromptDialogFragment prompt = new UserAgreementPromptDialogFragment();
        prompt.setListener(this);
        prompt.disableBackPressSelf(true);
        prompt.setPriorityLevelSelf(2000);
        prompt.disableExitAnim(true).show();
    }

    @Override
    public void quit() {
        if (listener != null) {
            listener.quit();
        }
    }

    @Override
    public void onAgreed(boolean isAgreeAll) {
        // Persisting first means the next construction or observeAgreement call sees the user as
        // agreed.
        PluginSettings.getInstance(AppGlobals.appContext).putBoolean2("agree_permission", true);

        if (listener != null) {
            listener.onAgreed(isAgreeAll);
            // Clearing the listener forwards agreement once; any later link click or quit from a
            // dialog is no longer passed on.
            listener = null;
        }
        agreeSubject.onNext(true);
        agreeSubject.onComplete();
    }

    @Override
    public void onAgreementRequired() {
        AgreementHelper.bindListener(this);
    }
}
