package passport.extra.ui;

import passport.extra.api.IPassportExtraUI;

/**
 * Holds the extra pages' implementation, set by UiInitializer in the main process.
 */
public class ExtraUiHolder {

    public static IPassportExtraUI extraUi;
}
