package com.iqiyi.acg.rn.core.modules.costomviews;

/**
 * Marker interface that declares no methods.
 */
public interface OnSelectedChanged {
}
