package com.iqiyi.acg.biz.cartoon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The purchased comics page, hosted in a title-bar activity, asks the comic server (here one on
 * this machine) and lists the comics its answer names, which reaches the page as an EventBus
 * event; the answer "E00006" shows the empty page.
 */
@RunWith(RobolectricTestRunner.class)
public class PayedComicFragmentTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // An earlier test can leave the default bus's main poster waiting for a message that the
        // reset main looper dropped: start from a new default bus.
        resetDefaultBus();
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = new MockWebServer();
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.shutdown();
        resetDefaultBus();
    }

    private static void resetDefaultBus() throws Exception {
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static PayedComicFragment open() {
        AcgBaseCompatTitleBarActivity host = Robolectric.buildActivity(AcgBaseCompatTitleBarActivity.class).setup().get();
        PayedComicFragment page = new PayedComicFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void listsThePurchasedComicsTheServerAnswers() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"A00000\",\"data\":["
                + "{\"comicId\":\"101\",\"title\":\"Moon Harbor\",\"pic\":\"\"},"
                + "{\"comicId\":\"102\",\"title\":\"Paper Kites\",\"pic\":\"\"}]}"));
        PayedComicFragment page = open();
        ListView list = page.getView().findViewById(R.id.fragment_payed_lv_payed_comic);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        RecordedRequest asked = server.takeRequest();
        assertTrue(asked.getPath(), asked.getPath().contains("purchasedComics"));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Paper Kites", ((TextView) row.findViewById(R.id.payed_comic_title_app)).getText().toString());
    }

    @Test
    public void nothingPurchasedShowsTheEmptyPage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"E00006\",\"msg\":\"no data\"}"));
        PayedComicFragment page = open();
        waitFor(() -> server.getRequestCount() == 1);
        View root = page.getView();
        waitFor(() -> findText(root, "你还没有购买过漫画哦"));
        ListView list = root.findViewById(R.id.fragment_payed_lv_payed_comic);
        assertEquals(null, list.getAdapter());
    }

    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.isShown()) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
