package org.teldetix.video.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;

@RunWith(RobolectricTestRunner.class)
public class TrialWatchingReporterTest {

    /**
     * A stopped trial play is reported through the player's request adapter with its tv id, trial
     * kind and start position; a play without a tv id or without trial data is not reported.
     */
    @Test
    public void reportsTheTrialOfAPlayWithATvId() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> urls = new ArrayList<>();
        PlayerRequestManager.bindRequestAdapter(new BaseRequestAdapter() {
            @Override
            public void sendRequest(Context c, PlayerRequestImpl request, IPlayerRequestCallBack callBack,
                                    BaseResponseAdapter responseAdapter, Object... args) {
                urls.add(request.buildRequestUrl(c, args));
            }

            @Override
            public <T> T execute(Context c, PlayerRequestImpl<T> request, Object... args) {
                return null;
            }

            @Override
            public void sendRequestCallbackInWorkThread(Context c, PlayerRequestImpl request, IPlayerRequestCallBack callBack,
                                                        BaseResponseAdapter responseAdapter, Object... args) {
                sendRequest(c, request, callBack, responseAdapter, args);
            }

            @Override
            public void cancelRequest(PlayerRequestImpl request) {
            }
        });

        TrialWatchingReporter.report(context, 1, "", 0L);
        TrialWatchingReporter.report(context, -1, "1234", 0L);
        assertTrue(urls.isEmpty());

        TrialWatchingReporter.report(context, 3, "1234", 360000L);
        assertEquals(1, urls.size());
        Uri sent = Uri.parse(urls.get(0));
        assertEquals("1234", sent.getQueryParameter("tvid"));
        assertEquals("3", sent.getQueryParameter("type"));
        assertEquals("360000", sent.getQueryParameter("position"));
    }
}
