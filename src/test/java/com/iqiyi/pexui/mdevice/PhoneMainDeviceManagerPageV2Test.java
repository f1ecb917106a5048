package com.iqiyi.pexui.mdevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.exui.R;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.video.module.ModuleRegisterfingerprint;

import ui.PrimaryDeviceSwitchDialog;

/**
 * The main device page on the account screen (no page id of the app names it: the test registers
 * it), against the passport server on this machine: with no main device and this device alone it
 * offers to make this device the main one, and a device that only uses the account is checked
 * first; on the main device it lists the signed-in devices, and its switch dialog leads to closing
 * the role.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneMainDeviceManagerPageV2Test {
    private static final int PAGE_ID = 9003;
    private static final String INFO = "/apis/ppdevice/account_device_info.action";
    private static final String ONLINE = "/apis/ppdevice/get_online_device.action";

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
    }

    @After
    public void tearDown() {
        passport.stop();
        RegisterManager.getInstance().setMasterDeviceFlag(null);
    }

    @Test
    public void aLoneDeviceWithoutAMainDeviceIsCheckedBeforeItBecomesIt() {
        passport.answers.put(INFO, "{\"code\":\"A00000\",\"data\":{\"master\":{\"device_state\":0,\"account_state\":1}}}");
        passport.answers.put(ONLINE, "{\"code\":\"A00000\",\"data\":{\"device_list\":[{\"deviceId\":\"d1\",\"deviceName\":\"This phone\",\"isCurrent\":1}]}}");
        PhoneAccountActivity activity = open();
        View root = activity.getCurrentUIPage().getView();
        LocalPassport.waitUntil(() -> ((TextView) root.findViewById(R.id.no_master_one_layout_title)).length() > 0);

        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_no_master_device).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layout_has_master_device).getVisibility());
        assertEquals(activity.getString(R.string.psdk_main_device_page_1_title),
                ((TextView) root.findViewById(R.id.no_master_one_layout_title)).getText().toString());
        TextView button = root.findViewById(R.id.bottom_pb);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(activity.getString(R.string.psdk_main_device_set_master_device), button.getText().toString());

        button.performClick();
        PopupWindow check = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(check instanceof DeviceCheckPopupWindow);
        assertTrue(check.isShowing());
        int asked = passport.asked.size();
        check.getContentView().findViewById(R.id.psdk_device_check_confirm).performClick();
        assertTrue(!check.isShowing());
        // the checked device goes on to the SMS verification of the main device
        LocalPassport.waitUntil(() -> passport.asked.size() > asked);
        assertTrue(passport.asked.keySet().toString(), passport.asked.size() > asked);
        // its answer (a toast) comes while this test runs, not in the next one's set-up
        LocalPassport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theMainDeviceListsTheDevicesAndItsSwitchLeadsToClosingTheRole() {
        passport.answers.put(INFO, "{\"code\":\"A00000\",\"data\":{\"master\":{\"device_state\":1,\"account_state\":0}}}");
        passport.answers.put(ONLINE, "{\"code\":\"A00000\",\"data\":{\"device_list\":["
                + "{\"deviceId\":\"d1\",\"deviceName\":\"This phone\",\"isCurrent\":1,\"isMaster\":1},"
                + "{\"deviceId\":\"d2\",\"deviceName\":\"A tablet\",\"isCurrent\":0}]}}");
        PhoneAccountActivity activity = open();
        PhoneMainDeviceManagerPageV2 page = (PhoneMainDeviceManagerPageV2) activity.getCurrentUIPage();
        View root = page.getView();
        LocalPassport.waitUntil(() -> ((RecyclerView) root.findViewById(R.id.rcv_protect_device)).getAdapter() != null);

        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_has_master_device).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layout_no_master_device).getVisibility());
        assertEquals("已登录设备（2）", ((TextView) root.findViewById(R.id.has_master_login_device_count)).getText().toString());
        RecyclerView list = root.findViewById(R.id.rcv_protect_device);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.bottom_pb).getVisibility());
        assertEquals("1", RegisterManager.getInstance().getMasterDeviceFlag());

        View switchRow = new View(activity);
        switchRow.setId(R.id.ll_primary_device_switch);
        page.onClick(switchRow);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrimaryDeviceSwitchDialog);
        assertEquals(activity.getString(R.string.psdk_primarydevice_close_warn),
                ((TextView) dialog.findViewById(R.id.psdk_primary_switch_message)).getText().toString());
        dialog.findViewById(R.id.psdk_primary_switch_confirm).performClick();
        assertTrue(!dialog.isShowing());
        Dialog close = ShadowDialog.getLatestDialog();
        assertNotNull(close);
        assertNotSame(dialog, close);
        assertTrue(close.isShowing());
    }

    private PhoneAccountActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, PhoneAccountActivity.class.getName()).putExtra("actionid", 4);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() != null);
        passport.signIn("1001", "cookie-1");
        PassportSdkFacade.getCurrentUser().getLoginResponse().phone = "13800138000";
        activity.registerUIPage(PAGE_ID, PhoneMainDeviceManagerPageV2.class);
        activity.openUIPage(PAGE_ID);
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() instanceof PhoneMainDeviceManagerPageV2
                && activity.getCurrentUIPage().getView() != null);
        return activity;
    }
}
