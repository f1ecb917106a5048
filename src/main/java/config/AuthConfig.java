package config;

/**
 * The identity certification app's ids for this app: the organisation number and the application
 * number that IdentityAuthActivity hands to the certification app with each request.
 */
public class AuthConfig {

    public final String orgId;
    public final String appId;

    public AuthConfig(String orgId, String appId) {
        this.orgId = orgId == null ? "" : orgId;
        this.appId = appId == null ? "" : appId;
    }
}
