/*
 * Runnable base carrying the ActBenefitRequest that AuthCallback reports to.
 */
package com.iqiyi.vipact.request;

abstract class ActBenefitRunnable implements  Runnable{
    ActBenefitRequest request;
}
