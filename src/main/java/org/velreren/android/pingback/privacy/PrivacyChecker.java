package org.velreren.android.pingback.privacy;

/**
 * Answers whether the user has agreed to the privacy terms; until then pingbacks are kept on disk
 * and not sent.
 */
public interface PrivacyChecker {
    boolean isPrivacyAgreed();
}
