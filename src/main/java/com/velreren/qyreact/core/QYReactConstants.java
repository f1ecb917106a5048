package com.velreren.qyreact.core;

/**
 * Names shared by the React Native container: the base bundle's id and its file in the assets.
 */
public class QYReactConstants {
    /** The base bundle's id: its folder under rn/ and its version preference. */
    public static final String KEY_BASE = "base";
    /** The base bundle shipped in the assets (a business's asset bundle is named bizId + ".bundle"). */
    public static final String BUNDLE_BASE = KEY_BASE + ".bundle";
    /** The Intent extra that carries a page's HostParamsParcel to its React screen. */
    public static final String EXTRA_HOST_PARAMS = "hostparams";
    /** The Intent extra that carries a page's launch options (initial props). */
    public static final String EXTRA_INIT_PROPS = "initprops";

    private QYReactConstants() {
    }
}
