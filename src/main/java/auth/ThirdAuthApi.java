package auth;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.external.http.ICallback;

import org.json.JSONObject;

/**
 * The passport's check of a third party's authorization in the second verify
 * (UniversalSecondVerifyPage): the authorization code (or the verify's auth token) for the trace of
 * the verify, answered with the sign-in's auth token.
 */
public class ThirdAuthApi {

    private ThirdAuthApi() {
    }

    /**
     * The auth token to onSuccess; a refused answer (its code, msg and data) to onFailed as the
     * JSONObject, a failed transport as its error.
     */
    public static void verifyAuthCode(String authCode, String traceId, final ICallback<String> callback, int authType,
                                      String thirdRegToken) {
        PassportApi.post(PassportApi.PASSPORT_HOST + "/apis/thirdparty/verify_auth_code.action",
                PassportApi.params("authCode", authCode, "trace_id", traceId, "authType", String.valueOf(authType),
                        "thirdRegToken", thirdRegToken),
                new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (PassportApi.isSuccess(result)) {
                            callback.onSuccess(PassportApi.data(result).optString("auth_token"));
                        } else {
                            callback.onFailed(result);
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        callback.onFailed(error);
                    }
                });
    }
}
