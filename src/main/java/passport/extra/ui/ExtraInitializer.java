package passport.extra.ui;

import com.iqiyi.pbui.PassportLoginUI;
import com.iqiyi.pexui.PassportLoginUIImpl;
import com.iqiyi.pexui.PassportUIExtraImpl;
import com.iqiyi.pui.PLUI;
import com.iqiyi.pui.PassportUIExtra;

/**
 * The main process's passport UI hooks beside the extra pages (UiInitializer): the pages' table,
 * the app's half of the sign-in UI and the UI extras. A later call replaces them.
 */
public final class ExtraInitializer {

    private ExtraInitializer() {
    }

    public static void init() {
        PLUI.init();
        PassportLoginUI.sImpl = new PassportLoginUIImpl();
        PassportUIExtra.sImpl = new PassportUIExtraImpl();
    }
}
