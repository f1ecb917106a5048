package org.velreren.context.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The common parameters every request of the app carries. */
@RunWith(RobolectricTestRunner.class)
public class UrlAppendCommonParamToolTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theCommonParametersAreAddedOnceAndTheUrlsOwnAreKept() {
        String url = UrlAppendCommonParamTool.appendCommonParamsAllSafe(
                "https://iface.example/video/3.0/v_meta?tv_id=7&secure_p=TV", context, 3);
        Uri uri = Uri.parse(url);

        assertEquals("7", uri.getQueryParameter("tv_id"));
        assertEquals("TV", uri.getQueryParameter("secure_p"));
        assertEquals(1, uri.getQueryParameters("secure_p").size());
        assertEquals(PlatformUtil.getPlatformId(context), uri.getQueryParameter("platform_id"));
        assertTrue(uri.getQueryParameterNames().contains("app_v"));
        assertTrue(uri.getQueryParameterNames().contains("qyid"));

        StringBuffer noQuery = UrlAppendCommonParamTool.appendCommonParams(
                new StringBuffer("https://iface.example/x"), context, 1);
        assertTrue(noQuery.toString().startsWith("https://iface.example/x?app_k="));
        assertEquals(null, Uri.parse(noQuery.toString()).getQueryParameter("qyid"));
    }

    @Test
    public void aQueryParameterIsReplacedNotRepeated() {
        String url = UrlAppendCommonParamTool.appendUrlQueryParam("https://h.example/p?a=1&score=2", "score", "5");
        assertEquals("https://h.example/p?a=1&score=5", url);
    }
}
