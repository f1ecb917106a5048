/*
 * A marker interface with no methods, usable only as a type tag.
 */
package com.iqiyi.acg.runtime.base.swipeback;

public interface SwipeBackable {

}
