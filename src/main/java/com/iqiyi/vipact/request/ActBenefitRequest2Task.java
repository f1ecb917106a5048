/*
 * Runnable base carrying the ActBenefitRequest2 that its callback posts results to.
 */
package com.iqiyi.vipact.request;

abstract class ActBenefitRequest2Task implements Runnable {
    ActBenefitRequest2 request;
}
