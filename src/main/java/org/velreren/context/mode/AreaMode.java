package org.velreren.context.mode;

/**
 * The area the app serves (mainland or Taiwan) and the language of its texts.
 */
public class AreaMode {
    public enum Mode {
        ZH, TW
    }

    public enum Lang {
        CN, TW, HK
    }

    private final Mode mMode;
    private final Lang mSysLang;

    public AreaMode(Mode mode, Lang sysLang) {
        mMode = mode;
        mSysLang = sysLang;
    }

    public Mode getMode() {
        return mMode;
    }

    public Lang getSysLang() {
        return mSysLang;
    }
}
