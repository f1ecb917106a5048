package com.iqiyi.passportsdk.http;

import static org.junit.Assert.assertEquals;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.psdk.base.PassportSdkFacade;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A passport answer without the success code is reported to the error report's address, which the
 * setting points at the same server; the report's own answer is not reported again.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    private static final String REPORT = "/v5/yhy/stderr";

    @Test
    public void aFailedAnswerIsReportedOnceAndTheReportNotAgain() throws Exception {
        LocalPassport passport = new LocalPassport();
        try {
            PassportSdkFacade.getHttpClient().request(HttpRequest.create(JSONObject.class).get()
                    .url("https://passport.service.example/apis/user/info.action").callback(null));
            LocalPassport.waitUntil(() -> passport.asked.containsKey(REPORT));
            // (a report that fed itself would come back within this time)
            long end = System.currentTimeMillis() + 1500;
            LocalPassport.waitUntil(() -> System.currentTimeMillis() > end);
            assertEquals(Integer.valueOf(1), passport.asked.get(REPORT));
        } finally {
            passport.stop();
        }
    }
}
