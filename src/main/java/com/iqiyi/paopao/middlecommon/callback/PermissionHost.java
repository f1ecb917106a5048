package com.iqiyi.paopao.middlecommon.callback;

/**
 * A screen that asks for permissions on behalf of its pages.
 */
public interface PermissionHost {
}
