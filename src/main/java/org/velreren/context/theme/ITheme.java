package org.velreren.context.theme;

import android.content.Context;

/**
 * The app's theme, handed to {@link ThemeUtils#init(ITheme)}: its named colours and its night and
 * skin modes.
 */
public interface ITheme {
    int getColor(Context context, String name);

    int getColor(Context context, String name, String defaultValue);

    boolean isSettingNight();

    boolean isSkinMode();

    boolean isSystemNight();
}
