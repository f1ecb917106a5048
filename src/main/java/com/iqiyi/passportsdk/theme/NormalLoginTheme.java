package com.iqiyi.passportsdk.theme;

/**
 * The theme of the normal (full-screen) sign-in pages.
 */
public class NormalLoginTheme extends ThemeConfig {
}
