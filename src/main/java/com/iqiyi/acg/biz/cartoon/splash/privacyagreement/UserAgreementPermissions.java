/*
 * Tracks whether the user has accepted the privacy agreement and exposes the answer as an
 * AsyncSubject. Consent is stored as the boolean preference "agree_permission". Construction shows
 * the agreement dialog when no consent is stored, and the dialogs call back into showPromptDialog
 * or agree. When agree is called, the subject completes with true and the flag is saved. Callers
 * subscribe through getSubject and go on once true arrives.
 */
package com.iqiyi.acg.biz.cartoon.splash.privacyagreement;

import androidx.fragment.app.FragmentManager;

import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.biz.cartoon.splash.ComicSplashActivity;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;

import io.reactivex.subjects.AsyncSubject;

/**
 * 管理用户隐私协议同意、拒绝
 */
public class UserAgreementPermissions implements IUserAgreementCallback {

    /**
     * An AsyncSubject delivers only its last value, and only after onComplete. Late subscribers
     * still receive that value, so subscribing after consent still works.
     */
    private AsyncSubject<Boolean> mAsyncSubject = AsyncSubject.create();

    private FragmentManager mFragmentManager;

    public UserAgreementPermissions(ComicSplashActivity context) {
        mFragmentManager = context.getSupportFragmentManager();
        // The dialog appears only when no stored consent is found; otherwise getSubject completes
        // the subject at once.
        if(!hasAgreedPermission()){
            showUserAgreementFragment();
        }
    }

    private void showUserAgreementFragment() {
        new UserAgreementDialogFragment()
                .setCallback(this)
                .disableBackPressSelf(true)
                .setPriorityLevelSelf(2000)
                .setHeaderHidden(true)
                .disableExitAnim(true)
                .show();
    }

    /**
     * When consent is already stored, the subject is completed before it is returned. Repeated
     * calls add nothing, because a completed AsyncSubject ignores new events.
     */
    public AsyncSubject<Boolean> getSubject() {
        if(hasAgreedPermission()){
            mAsyncSubject.onNext(true);
            mAsyncSubject.onComplete();
        }
        return mAsyncSubject;
    }

    private Boolean hasAgreedPermission(){
        return SharedPreferencesHelper.getInstance(AppConstants.mAppContext).getBooleanValue("agree_permission", false);
    }

    @Override
    public void showPromptDialog() {
        // Without the activity's fragment manager, no prompt is shown.
        if (mFragmentManager == null)
            return;
        new UserPromptDialogFragment()
                .setCallback(this)
                .disableBackPressSelf(true)
                .setPriorityLevelSelf(2000)
                .disableExitAnim(true)
                .show();
    }

    @Override
    public void agree() {
        // Subscribers are notified before the flag is written. Later constructions read the stored
        // consent and skip the dialog.
        mAsyncSubject.onNext(true);
        mAsyncSubject.onComplete();
        SharedPreferencesHelper.getInstance(AppConstants.mAppContext)
                .putBooleanValue("agree_permission", true);
    }
}
