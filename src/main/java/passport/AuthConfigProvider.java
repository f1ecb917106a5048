package passport;

import config.AuthConfig;

/**
 * Holds the identity certification ids of the app (see {@link AuthConfig}). The app's registered
 * org and app numbers are not part of this source tree, so the ids are empty: the certification
 * app then answers the request with its own error code, which IdentityAuthActivity passes on.
 */
public class AuthConfigProvider {

    private static final AuthConfigProvider INSTANCE = new AuthConfigProvider();

    private final AuthConfig config = new AuthConfig("", "");

    private AuthConfigProvider() {
    }

    public static AuthConfigProvider instance() {
        return INSTANCE;
    }

    public AuthConfig config() {
        return config;
    }
}
