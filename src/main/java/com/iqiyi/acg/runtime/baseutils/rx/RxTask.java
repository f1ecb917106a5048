/*
 * Declares no methods or constants, so it adds no behavior to implementers.
 */
package com.iqiyi.acg.runtime.baseutils.rx;

public interface RxTask {
}
