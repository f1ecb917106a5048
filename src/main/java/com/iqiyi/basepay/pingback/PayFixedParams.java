/*
 * Empty interface that declares no members.
 */
package com.iqiyi.basepay.pingback;

public interface PayFixedParams {
}
