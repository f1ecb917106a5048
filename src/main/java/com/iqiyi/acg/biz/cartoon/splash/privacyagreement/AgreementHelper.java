/*
 * Holds a static hook that receives an AgreementListener when the manager reports that agreement
 * is required.
 */
package com.iqiyi.acg.biz.cartoon.splash.privacyagreement;

public final class AgreementHelper {

    public static void bindListener(AgreementListener listener) {

    }

}
