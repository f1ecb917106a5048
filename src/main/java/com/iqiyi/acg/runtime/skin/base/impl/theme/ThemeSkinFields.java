/*
 * Holds one global flag for whether the status bar is dark.
 */
package com.iqiyi.acg.runtime.skin.base.impl.theme;

public final class ThemeSkinFields {
     public static boolean STATUS_BAR_IS_DARK = false;
}
