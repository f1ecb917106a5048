package okhttp3.complex;

/**
 * Stand-in for the connection-racing ("complex") helper of the HTTP engine's own OkHttp fork,
 * which no registry serves. Stock OkHttp never races connections or requests, so every call's
 * mode is COMPLEX_MODE_NONE; the constants are the modes the statistics tell apart.
 */
public final class ComplexIndexHelper {
    public static final int COMPLEX_MODE_INVALID = -1;
    public static final int COMPLEX_MODE_NONE = 0;
    public static final int COMPLEX_MODE_CONNECTION = 1;
    public static final int COMPLEX_MODE_REQUEST = 2;

    private ComplexIndexHelper() {
    }
}
