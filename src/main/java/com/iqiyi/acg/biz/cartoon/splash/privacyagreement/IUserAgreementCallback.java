/*
 * Lets agreement dialogs ask for the prompt dialog or report user consent.
 */
package com.iqiyi.acg.biz.cartoon.splash.privacyagreement;

public interface IUserAgreementCallback {

    void showPromptDialog();

    void agree();

}
