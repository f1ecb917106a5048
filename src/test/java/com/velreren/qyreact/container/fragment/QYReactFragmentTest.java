package com.velreren.qyreact.container.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.rn.base.container.HrnBaseFragment;
import com.velreren.qyreact.R;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.baseline.services.SimpleService;
import com.velreren.qyreact.container.view.QYReactView;
import com.velreren.qyreact.core.QYReactEnvTest;
import com.velreren.qyreact.utils.PatchDownloadParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * An app's React page fragment (HrnBaseFragment over QYReactFragment): the page's props come from
 * the host's Intent, its component from the fragment, and its React view shows with the loading.
 */
@RunWith(RobolectricTestRunner.class)
public class QYReactFragmentTest {

    public static class PageFragment extends HrnBaseFragment {
        @Override
        public String getMainComponentName() {
            return "acgAppOperateRN";
        }
    }

    public static class DialogPageFragment extends PageFragment {
        private Dialog dialog;

        @Override
        public Dialog getDialog() {
            if (dialog == null && getActivity() != null) {
                dialog = new Dialog(getActivity());
            }
            return dialog;
        }
    }

    @After
    public void tearDown() {
        SimpleService.init(null);
    }

    @Test
    public void theFragmentStartsItsPageWithTheHostsPropsAndShowsTheLoading() {
        QYReactEnvTest.ReportingBridge bridge = new QYReactEnvTest.ReportingBridge();
        bridge.patchDownloadParam = new PatchDownloadParam("1020", "qyid");
        SimpleService.init(bridge);
        Bundle props = new Bundle();
        props.putString("id", "7");
        Intent intent = new Intent().putExtra("initprops", props);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        PageFragment fragment = new PageFragment();
        HostParamsParcel params = new HostParamsParcel.Builder().bizId("rn_operate").bundlePath("").build();
        fragment.initReactParams(params);
        fragment.displayLoading(true);

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        assertEquals("acgAppOperateRN", params.getComponentName());
        assertSame(props, params.getLaunchOptions());
        QYReactView view = (QYReactView) ((ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals(View.VISIBLE, view.getLoadingView().getVisibility());
    }

    @Test
    public void theLoadingCircleShowsAgainWhenThePageIsShownAfterBeingHidden() {
        QYReactEnvTest.ReportingBridge bridge = new QYReactEnvTest.ReportingBridge();
        bridge.patchDownloadParam = new PatchDownloadParam("1020", "qyid");
        SimpleService.init(bridge);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment fragment = new PageFragment();
        fragment.initReactParams(new HostParamsParcel.Builder().bizId("rn_operate").bundlePath("").build());
        fragment.displayLoading(true);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);

        QYReactView view = (QYReactView) ((ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals(View.VISIBLE, view.getLoadingView().findViewById(R.id.lab_footer_circle_loading).getVisibility());
    }

    @Test
    public void aDismissedDialogStaysClosedWhenTheScreenComesBackAgain() {
        QYReactEnvTest.ReportingBridge bridge = new QYReactEnvTest.ReportingBridge();
        bridge.patchDownloadParam = new PatchDownloadParam("1020", "qyid");
        SimpleService.init(bridge);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        DialogPageFragment fragment = new DialogPageFragment();
        fragment.initReactParams(new HostParamsParcel.Builder().bizId("rn_operate").bundlePath("").build());
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        assertTrue(fragment.isDialogShowing());

        controller.pause().stop().restart().start().resume();
        assertTrue(fragment.isDialogShowing());
        fragment.dismissDialog();
        controller.pause().stop().restart().start().resume();

        assertFalse(fragment.isDialogShowing());
    }
}
