package com.velreren.qyreact.container.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.qyreact.R;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.baseline.services.SimpleService;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.core.QYReactEnvTest;
import com.velreren.qyreact.utils.PatchDownloadParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A business page in its React view (the operate page that DynamicRNActivity shows): its bundle is
 * looked for on the device, then in the app, then asked of the patch server.
 */
@RunWith(RobolectricTestRunner.class)
public class QYReactViewTest {

    @After
    public void tearDown() {
        SimpleService.init(null);
    }

    @Test
    public void aPageWhoseBundleCannotBeHadShowsTheFailureInsteadOfLoadingForever() throws Exception {
        QYReactEnvTest.ReportingBridge bridge = new QYReactEnvTest.ReportingBridge();
        bridge.patchDownloadParam = new PatchDownloadParam("1020", "qyid");
        SimpleService.init(bridge);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QYReactView view = new QYReactView(activity);

        view.setReactArguments(new HostParamsParcel.Builder()
                .bizId("rn_operate")
                .bundlePath("")
                .componentName("acgAppOperateRN")
                .build());

        String failure = activity.getString(R.string.page_init_fail);
        for (int i = 0; i < 100 && shownText(view, failure) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("the failure shows", shownText(view, failure));
        assertEquals(View.GONE, view.getLoadingView().getVisibility());
        assertNull("no host runs a page without its bundle", QYReactEnv.getReactHostByBizId("rn_operate"));
    }

    @Test
    public void aPageWithNoPatchDownloadParamShowsTheFailureInsteadOfCrashing() throws Exception {
        SimpleService.init(new QYReactEnvTest.ReportingBridge());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QYReactView view = new QYReactView(activity);

        view.setReactArguments(new HostParamsParcel.Builder()
                .bizId("rn_operate")
                .bundlePath("")
                .componentName("acgAppOperateRN")
                .build());
        ShadowLooper.idleMainLooper();

        assertNotNull("the failure shows", shownText(view, activity.getString(R.string.page_init_fail)));
        assertEquals(View.GONE, view.getLoadingView().getVisibility());
    }

    private static TextView shownText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE
                    && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        return null;
    }
}
