/*
 * Declares VIP queries: whether membership has expired, and its deadline as a string.
 */
package com.iqiyi.basepay.api.interfaces;

public interface IQYPayTwVipInterface {
    boolean isVipExpired();
    String getVipDeadline();
}
