package com.iqiyi.acg.communitycomponent.personalcenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The author's related works page, opened as the person centre's router opens it (the author in "user_id"),
 * loads the works from the related works request.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorRelatedWorksActivityTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(AppGlobals.appContext);
        URLConstants.init(true);
        server = new MockWebServer();
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.shutdown();
    }

    @Test
    public void aFirstPageWithoutAListShowsTheLoadErrorInsteadOfLoadingForever() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"A00000\",\"data\":{\"count\":0}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorRelatedWorksActivity.class);
        intent.putExtra("user_id", "1001");
        AuthorRelatedWorksActivity page = Robolectric.buildActivity(AuthorRelatedWorksActivity.class, intent).setup().get();
        LoadingView loading = (LoadingView) ((ViewGroup) page.findViewById(R.id.loading_holder)).getChildAt(0);
        for (int i = 0; i < 100 && loading.getImgError() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the load error shows", loading.getImgError() != null && loading.getImgError().isShown());
    }
}
