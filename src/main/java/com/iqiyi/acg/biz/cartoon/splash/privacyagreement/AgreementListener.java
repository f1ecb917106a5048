/*
 * Callbacks through which the agreement dialogs report link clicks, refusal, agreement, the
 * required state and quitting.
 */
package com.iqiyi.acg.biz.cartoon.splash.privacyagreement;

public interface AgreementListener {
    void onLinkClicked(String link);
    void onDialogShown();
    void onAgreed(boolean isAgreeAll);
    void onAgreementRequired();
    void quit();
}
