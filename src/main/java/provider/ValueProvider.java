package provider;

/**
 * Hands a value on each call, read when it is needed (QYSkinManager reads the app's skin mode
 * through it).
 */
public interface ValueProvider<T> {
    T invoke();
}
