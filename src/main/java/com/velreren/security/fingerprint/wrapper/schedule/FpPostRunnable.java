package com.velreren.security.fingerprint.wrapper.schedule;

public class FpPostRunnable {

    /**
     * Static delegate: FpDefaultAsyncPost until the host's configuration (FingerPrintDelegate)
     * hands another.
     */
    private static IFingerPrintAsyncPost asyncPost = new FpDefaultAsyncPost();

    public static void postRunnable(Runnable runnable) {
        asyncPost.asyncPostRunnable(runnable);
    }

    public static void setAsyncPost(IFingerPrintAsyncPost post) {
        asyncPost = post;
    }
}
