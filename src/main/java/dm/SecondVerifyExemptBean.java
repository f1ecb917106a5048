package dm;

/**
 * The server let this sign-in pass without the second verification (code P00960): the token that
 * completes it and the tip to show.
 */
public class SecondVerifyExemptBean {
    private final int authType;
    private final String authToken;
    private final int requestType;
    private final String tips;

    public SecondVerifyExemptBean(int authType, String authToken, int requestType, String tips) {
        this.authType = authType;
        this.authToken = authToken;
        this.requestType = requestType;
        this.tips = tips;
    }

    public String getAuthToken() {
        return authToken;
    }

    public int getAuthType() {
        return authType;
    }

    /** The answer of the exempt sign-in (LoginManager.exemptLogin). */
    public interface ExemptCallback {
        /** The sign-in's token, to sign in with. */
        void onSuccess(String token);

        void onFail(String code, String msg);

        /** The server asks for the account's phone to be verified first. */
        void onVerifyPhone(String phone);
    }
}
