package com.iqiyi.webcontainer.cons;

/**
 * Whether the next web container that closes should go back to the main page; it is cleared
 * when read by the container.
 */
public class BackToMainState {
    private static volatile boolean sBackToMain;

    public static boolean isBackToMain() {
        return sBackToMain;
    }

    public static void setBackToMain(boolean backToMain) {
        sBackToMain = backToMain;
    }
}
