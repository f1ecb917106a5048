package com.iqiyi.acg.runtime.skin.config;

/**
 * The part of the screens that a skin applies to; SCOPE_ALL is the whole app.
 */
public enum SkinScope {
    SCOPE_ALL,
    SCOPE_TOP_NAV,
    SCOPE_TOP_DARK_NAV,
    SCOPE_REC,
    SCOPE_HOTSPOT,
    SCOPE_VIP
}
