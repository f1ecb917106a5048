package org.velreren.basecore.widget.commonwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.webkit.WebResourceResponse;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.widget.commonwebview.resclient.ResMap;
import org.velreren.context.QyContext;
import org.velreren.webview.R;

/** The old web view as the ad and help screens use it: opened from a configuration, left by back. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewNewTest {

    private Activity activity;
    private CommonWebViewNew webView;

    @Before
    public void setUp() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new CommonWebViewNew(activity);
        activity.setContentView(webView.getExploreView());
    }

    @Test
    public void configurationFromTheIntentShapesThePageAndBackLeavesIt() {
        WebViewConfiguration sent = new WebViewConfiguration.Builder().setLoadUrl("https://h5.example/page")
                .setTitle("Help").setFinishToMainActivity(true).setBackTVDrawableLeft(-1).build();
        Intent intent = new Intent().putExtra("CONFIGURATION", sent);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        received.setExtrasClassLoader(WebViewConfiguration.class.getClassLoader());
        WebViewConfiguration conf = received.getParcelableExtra("CONFIGURATION");
        assertEquals("https://h5.example/page", conf.mLoadUrl);
        assertTrue(conf.mFinishToMainActivity);

        webView.setWebViewConfiguration(conf);
        assertEquals("Help", ((TextView) webView.getExploreView().findViewById(R.id.wb_title)).getText().toString());

        final boolean[] heard = new boolean[1];
        webView.setBackClickListener(new WebViewCallBack.IBackClickListener() {
            @Override
            public boolean onBackClick(boolean isBackKeyClick) {
                heard[0] = true;
                return true;
            }
        });
        webView.onBackKeyClick(true);
        assertTrue(heard[0]);
        assertFalse("a listener that handles back keeps the page", activity.isFinishing());

        webView.setBackClickListener(null);
        webView.onBackKeyClick(true);
        assertTrue("without history back closes the page", activity.isFinishing());
    }

    @Test
    public void offlineCopyAnswersForItsUrlOnly() throws Exception {
        String url = "https://static.example/js/app.js";
        File dir = new File(StorageCheckor.getInternalDataCacheDir(activity, "web"), ResMap.OFFLINE_DIR);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, Uri.encode(url)))) {
            out.write("var offline = 1;".getBytes(StandardCharsets.UTF_8));
        }
        dir.setLastModified(System.currentTimeMillis() + 5000);

        CustomWebViewClient client = new CustomWebViewClient(activity, webView);
        WebResourceResponse response = client.shouldInterceptRequest(webView.getWebView(), url);
        assertNotNull(response);
        assertEquals("application/x-javascript", response.getMimeType());
        try (Scanner scanner = new Scanner(response.getData(), "UTF-8")) {
            assertEquals("var offline = 1;", scanner.useDelimiter("\\A").next());
        }
        assertNull(client.shouldInterceptRequest(webView.getWebView(), "https://static.example/js/other.js"));
    }
}
