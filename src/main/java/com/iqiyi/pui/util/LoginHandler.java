package com.iqiyi.pui.util;

/**
 * The handler a sign-in page hands along with a finger sign-in (the pad finger helper's
 * loginByIqiyiFinger takes it to its failure path); no member of it is called yet.
 */
public interface LoginHandler {
}
