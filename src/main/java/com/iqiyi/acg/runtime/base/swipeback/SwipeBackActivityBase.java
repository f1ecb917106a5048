/*
 * Interface with no methods; implementing it adds no behavior here.
 */
package com.iqiyi.acg.runtime.base.swipeback;

public interface SwipeBackActivityBase {
}
