package com.iqiyi.acg.runtime.web.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.iqiyi.acg.runtime.baseutils.Md5Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The web panel's offline files, as it asks for them while a page loads its resources.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalResourceInterceptorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aServedFileKeepsItsDataWhenTheNextResourceIsAskedFor() throws Exception {
        String first = "https://static.cdn.example/h5/app.js";
        String second = "https://static.cdn.example/h5/vendor.js";
        cache(first, "var app = 1;");
        cache(second, "var vendor = 2;");
        LocalResourceInterceptor interceptor = new LocalResourceInterceptor(folder.getRoot().getPath());

        WebResourceResponse firstResponse = interceptor.shouldInterceptRequest(null, Uri.parse(first));
        interceptor.shouldInterceptRequest(null, Uri.parse(second));

        InputStream data = firstResponse.getData();
        assertNotNull(data);
        assertEquals("var app = 1;", new String(data.readAllBytes(), StandardCharsets.UTF_8));
    }

    private void cache(String url, String content) throws Exception {
        Files.write(new File(folder.getRoot(), Md5Utils.md5(url)).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
