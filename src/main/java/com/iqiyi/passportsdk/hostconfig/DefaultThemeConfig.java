package com.iqiyi.passportsdk.hostconfig;

import com.iqiyi.passportsdk.theme.ThemeConfig;

/**
 * The host's default passport theme: the light colours.
 */
public class DefaultThemeConfig extends ThemeConfig {
}
