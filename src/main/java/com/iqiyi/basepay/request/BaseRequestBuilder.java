/*
 * Abstract class with no members, so subclasses have nothing to implement.
 */
package com.iqiyi.basepay.request;

public abstract class BaseRequestBuilder {
}
