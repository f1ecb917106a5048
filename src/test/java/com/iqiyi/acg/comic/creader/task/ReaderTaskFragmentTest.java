package com.iqiyi.acg.comic.creader.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.task.AcgTaskManagerV2;
import com.iqiyi.acg.task.api.ScoreApi;
import com.iqiyi.acg.task.view.TaskProgressDialog;
import com.iqiyi.acg.userinfo.support.PassportUtils;
import com.iqiyi.acg.userinfo.support.UserInfoCache;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import kotlin.LazyKt;

/**
 * The comic reader's task entry, for a signed-in reader: it shows once the task component has the
 * reader's timed tasks (from the server on this machine) and counts down with the task that
 * ACG_TASK_COMPONENT's task_count_down answers; a tap shows the quest dialog that its
 * get_quest_dialog answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTaskFragmentTest {
    private static final String TASKS = "{\"code\":\"A00000\",\"data\":[{\"channelCode\":\"READ_5\","
            + "\"limitPerDay\":1,\"processCount\":0,\"exts\":[{\"name\":\"count_down_value\",\"value\":\"5\"}]}]}";

    private HttpServer server;
    private LocalPassport passport;

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        AppConstants.mAppContext = AppGlobals.appContext;
        AppContextHolder.appContext = AppGlobals.appContext;
        QyContext.bindContext(AppGlobals.appContext);
        March.start(AppGlobals.appContext);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().endsWith("/getTimingTaskList") ? TASKS
                    : "{\"code\":\"A00000\",\"data\":{}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        // the task manager makes its score API once per process, on the server set then (an earlier test's)
        ReflectionHelpers.setField(AcgTaskManagerV2.getInstance(), "mApiUserGrow$delegate", LazyKt.lazyOf(
                AcgApiFactory.createApi(ScoreApi.class, PlayerConfigHelper.getPlayerCoreId())));
        passport = new LocalPassport();
        UserInfoCache.init();
        passport.signIn("1001", "cookie-1");
        AcgUserInfo signedIn = new AcgUserInfo();
        PassportUtils.fillUserInfo(signedIn);
        UserInfoCache.setUserInfo(signedIn);
    }

    @After
    public void tearDown() {
        UserInfoCache.clear();
        passport.stop();
        March.destroy();
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    @Test
    public void theTaskEntryShowsTheQuestDialog() throws Exception {
        ActivityController<AcgBaseCompatActivity> controller = Robolectric.buildActivity(AcgBaseCompatActivity.class).setup();
        AcgBaseCompatActivity reader = controller.get();
        ReaderTaskFragment entry = new ReaderTaskFragment();
        reader.getSupportFragmentManager().beginTransaction().add(android.R.id.content, entry).commitNow();
        ReaderTaskViewModel tasks = new ViewModelProvider(reader).get(ReaderTaskViewModel.class);
        for (int i = 0; i < 100 && tasks.getTaskList().getValue() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, entry.requireView().getVisibility());
        // the count-down task the component answers ticks into the entry's labels
        TextView progress = entry.requireView().findViewById(R.id.tv_progress_reader_task);
        for (int i = 0; i < 100 && !"任务1/1".contentEquals(progress.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("任务1/1", progress.getText().toString());

        entry.requireView().performClick();
        ShadowLooper.idleMainLooper();

        Fragment dialog = entry.getChildFragmentManager().findFragmentByTag("reader_task");
        assertTrue(String.valueOf(dialog), dialog instanceof TaskProgressDialog);
        assertTrue(((TaskProgressDialog) dialog).getDialog().isShowing());
        // (leaving the reader cancels the count-down)
        controller.pause().stop().destroy();
    }
}
