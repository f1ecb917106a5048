package com.velreren.security.fingerprint.wrapper.schedule;

public class FpPostRunnable {

    /**
     * Static delegate with no setter, so every post goes through FpDefaultAsyncPost.
     */
    private static IFingerPrintAsyncPost asyncPost = new FpDefaultAsyncPost();

    public static void postRunnable(Runnable runnable) {
        asyncPost.asyncPostRunnable(runnable);
    }
}
