package com.iqiyi.basepay.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.basepay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The base pay web page opened with its configuration extra: it loads the configured page under the
 * configured title; without a page address it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PayWebViewActivityTest {

    private static Intent intentFor(String title, String url) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(title);
        parcel.writeString(url);
        parcel.writeInt(1);
        parcel.setDataPosition(0);
        PayWebConfiguration config = PayWebConfiguration.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return new Intent(RuntimeEnvironment.getApplication(), PayWebViewActivity.class)
                .putExtra("webviewConfig", config);
    }

    @Test
    public void theConfiguredPageLoadsUnderItsTitleAndAnEmptyAddressCloses() {
        PayWebViewActivity page = Robolectric.buildActivity(PayWebViewActivity.class,
                intentFor("协议", "https://pay.example.test/agreement")).setup().get();
        assertEquals("协议", ((TextView) page.findViewById(R.id.p_wb_title)).getText().toString());
        WebView web = page.findViewById(R.id.p_wb_view);
        assertEquals("https://pay.example.test/agreement", shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());

        // the error toast's layout holds the app's image view (Fresco; no native libraries here)
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        PayWebViewActivity empty = Robolectric.buildActivity(PayWebViewActivity.class, intentFor("", ""))
                .setup().get();
        assertTrue(empty.isFinishing());
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertEquals(empty.getString(R.string.p_pay_title),
                ((TextView) empty.findViewById(R.id.p_wb_title)).getText().toString());
    }
}
