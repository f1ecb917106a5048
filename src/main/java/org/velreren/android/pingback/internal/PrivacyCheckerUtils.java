package org.velreren.android.pingback.internal;

import androidx.annotation.RestrictTo;

import org.velreren.android.pingback.privacy.PrivacyChecker;

/**
 * Holds the host's {@link PrivacyChecker}; without one sending is allowed.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PrivacyCheckerUtils {
    private static volatile PrivacyChecker sChecker;

    private PrivacyCheckerUtils() {
    }

    public static void setPrivacyChecker(PrivacyChecker checker) {
        sChecker = checker;
    }

    public static boolean isPrivacyAgreed() {
        PrivacyChecker checker = sChecker;
        return checker == null || checker.isPrivacyAgreed();
    }
}
