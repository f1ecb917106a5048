package com.iqiyi.pexui.mdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleRecyclerView;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.UiInitializer;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.pexui.PassportUIExtraImpl;
import com.iqiyi.pexui.dialog.AddTrustDeviceDialog;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.exui.R;

import java.io.IOException;
import java.util.ArrayList;

import psdk.v.PLL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.video.module.ModuleRegisterfingerprint;

/**
 * The pexui generation of the account screen's device pages (the screen registers the account
 * package's twins under these page ids; each test puts the pexui page in their place): the
 * account-protect page reached from a signed-out device loads the main device and the signed-in
 * devices from the local passport server and lists them; the main device page opened from the
 * main device info shows the state that info gives; the trust list's add entry opens the
 * add-trusted-devices sheet, whose picked device is added on the server and kept as trusted.
 */
@RunWith(RobolectricTestRunner.class)
public class PexDevicePagesTest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        passport = new LocalPassport();
        Application app = RuntimeEnvironment.getApplication();
        ModuleRegisterfingerprint.registerModules(app, app.getPackageName());
        UiInitializer.initExtraUi();
        clearCache();
    }

    @After
    public void tearDown() {
        clearCache();
        passport.stop();
    }

    private static void clearCache() {
        MdeviceCache cache = MdeviceCache.getInstance();
        cache.setOnlineDeviceInfo(null);
        cache.setTrustDeviceInfo(null);
        cache.setAddToTrustDevices(null);
        cache.setMdeviceInfo(null);
        cache.setProtectMode(0);
        cache.setMdeviceType(null);
    }

    private PhoneAccountActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, PhoneAccountActivity.class.getName()).putExtra("actionid", 4);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() != null);
        passport.signIn("1001", "cookie-1");
        return activity;
    }

    @Test
    public void aSignedOutDeviceLeadsToTheProtectPageWhichListsTheSignedInDevices() {
        passport.answers.put("/apis/ppdevice/kick_device.action", "{\"code\":\"A00000\"}");
        passport.answers.put("/apis/ppdevice/account_device_info.action", "{\"code\":\"A00000\",\"data\":{\"status\":1}}");
        passport.answers.put("/apis/ppdevice/online_device.action", "{\"code\":\"A00000\",\"data\":{\"open_protect\":true,"
                + "\"device_list\":[{\"deviceId\":\"d1\",\"deviceName\":\"This phone\"},{\"deviceId\":\"d2\",\"deviceName\":\"A tablet\"}]}}");
        PhoneAccountActivity activity = open();
        activity.registerUIPage(UiId.ACCOUNT_PROTECT.ordinal(), PhoneAccountProtectUI.class);

        new PassportUIExtraImpl().offlineDevice(activity, new NoCallback(), "123456", "", 1);
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() instanceof PhoneAccountProtectUI
                && MdeviceCache.getInstance().getOnlineDeviceInfo() != null
                && ((PtrSimpleRecyclerView) activity.getCurrentUIPage().getView().findViewById(R.id.rcv_online_device))
                .getContentView().getAdapter() != null);

        assertEquals(Integer.valueOf(1), passport.asked.get("/apis/ppdevice/account_device_info.action"));
        assertEquals(1, MdeviceCache.getInstance().getMdeviceInfo().mdeviceStatus);
        // the server says the login protect is on
        assertEquals(1, MdeviceCache.getInstance().getProtectMode());
        RecyclerView list = ((PtrSimpleRecyclerView) activity.getCurrentUIPage().getView()
                .findViewById(R.id.rcv_online_device)).getContentView();
        // the two devices and the tip row below them
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.psdk_phone_my_account_user_onlinedevice),
                ((TextView) activity.getCurrentUIPage().getView().findViewById(R.id.tv_online_device)).getText().toString());
    }

    @Test
    public void theMainDevicePageShowsTheStateOfTheMainDeviceInfo() {
        PhoneAccountActivity activity = open();
        PassportSdkFacade.getCurrentUser().getLoginResponse().phone = "13800138000";
        activity.registerUIPage(UiId.PRIMARYDEVICE.ordinal(), PhonePrimaryDeviceUI.class);
        MdeviceInfo info = new MdeviceInfo();
        info.area_code = "86";
        // no main device yet on an account of type 1: this device may become it
        info.mdeviceStatus = 0;
        info.accountType = 1;

        PhonePrimaryDeviceUI.openPrimaryDevicePage(activity, info);
        LocalPassport.waitUntil(() -> activity.getCurrentUIPage() instanceof PhonePrimaryDeviceUI
                && activity.getCurrentUIPage().getView() != null);

        Fragment page = activity.getCurrentUIPage();
        assertEquals(activity.getString(R.string.psdk_phone_my_account_primarydevice_notset),
                ((TextView) page.getView().findViewById(R.id.tv_primarydevice_text1)).getText().toString());
        assertEquals(activity.getString(R.string.psdk_phone_my_account_primarydevice_set),
                ((TextView) page.getView().findViewById(R.id.tv_submit)).getText().toString());
        assertEquals("+86 138****8000",
                ((TextView) page.getView().findViewById(R.id.tv_primarydevice_text2)).getText().toString());
        assertEquals("2", MdeviceCache.getInstance().getDeviceType());
    }

    @Test
    public void theTrustListsAddEntryOpensTheSheetWhosePickedDeviceBecomesTrusted() {
        passport.answers.put("/apis/ppdevice/add_trust_device.action", "{\"code\":\"A00000\",\"data\":[]}");
        PhoneAccountActivity activity = open();
        OnlineDeviceInfo trusted = devices(3, "d1");
        OnlineDeviceInfo addable = devices(0, "d2", "d3");
        MdeviceCache.getInstance().setTrustDeviceInfo(trusted);
        MdeviceCache.getInstance().setAddToTrustDevices(addable);
        MdeviceCache.getInstance().setOnlineDeviceInfo(devices(0, "d1", "d2", "d3"));

        // the trust list (any mode but 0) of the older trust-device page; its footer is the add entry
        OnlineOrTrustDeveiceAdapter trustList = new OnlineOrTrustDeveiceAdapter(activity, 1, "prot_ok", null);
        trustList.setData(new ArrayList<>(trusted.device_list));
        FrameLayout parent = new FrameLayout(activity);
        OnlineOrTrustDeveiceAdapter.DeviceHolder footer = trustList.createDeviceHolder(parent, 1);
        trustList.bindDevice(footer, 1);
        PLL footerView = footer.footerView;
        TextView add = (TextView) footerView.getChildAt(0);
        assertEquals(activity.getString(R.string.psdk_add_trust_device), add.getText().toString());
        add.performClick();
        LocalPassport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("addTrustDevice") != null
                && activity.getSupportFragmentManager().findFragmentByTag("addTrustDevice").getView() != null);

        AddTrustDeviceDialog sheet = (AddTrustDeviceDialog) activity.getSupportFragmentManager().findFragmentByTag("addTrustDevice");
        RecyclerView addableList = ((PtrSimpleRecyclerView) sheet.getView().findViewById(R.id.ptr_device_list)).getContentView();
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = addableList.getAdapter();
        assertEquals(2, rows.getItemCount());
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(parent, 0);
        rows.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.rl_item_root).performClick();
        assertTrue(sheet.getView().findViewById(R.id.btn_add_device).isEnabled());

        sheet.getView().findViewById(R.id.btn_add_device).performClick();
        LocalPassport.waitUntil(() -> MdeviceCache.getInstance().getTrustDeviceInfo().device_list.size() == 2);

        assertEquals(Integer.valueOf(1), passport.asked.get("/apis/ppdevice/add_trust_device.action"));
        assertEquals("d2", MdeviceCache.getInstance().getTrustDeviceInfo().device_list.get(1).deviceId);
        // the added device is no longer offered
        assertEquals(1, addable.device_list.size());
        assertEquals("d3", addable.device_list.get(0).deviceId);
        assertNotNull(sheet);
    }

    @Test
    public void theTrustListsFirstRowOffersNoDeleteWhenARowOfAnotherDeviceIsReusedForIt() {
        PhoneAccountActivity activity = open();
        OnlineOrTrustDeveiceAdapter trustList = new OnlineOrTrustDeveiceAdapter(activity, 1, "prot_ok", null);
        trustList.setData(new ArrayList<>(devices(3, "d1", "d2").device_list));
        OnlineOrTrustDeveiceAdapter.DeviceHolder row = trustList.createDeviceHolder(new FrameLayout(activity), 0);
        trustList.bindDevice(row, 1);
        assertTrue(row.actionView.hasOnClickListeners());

        // the same row shown again for the first device, which can't be deleted
        trustList.bindDevice(row, 0);
        assertEquals(activity.getString(R.string.psdk_account_primarydevice_benji), row.actionView.getText().toString());
        assertFalse(row.actionView.hasOnClickListeners());
    }

    @Test
    public void aPickedDeviceOfTheAddSheetStaysPickedOnlyOnItsOwnRow() {
        PhoneAccountActivity activity = open();
        OnlineDeviceInfo trusted = devices(3, "d1");
        MdeviceCache.getInstance().setTrustDeviceInfo(trusted);
        MdeviceCache.getInstance().setAddToTrustDevices(devices(0, "d2", "d3"));
        MdeviceCache.getInstance().setOnlineDeviceInfo(devices(0, "d1", "d2", "d3"));
        OnlineOrTrustDeveiceAdapter trustList = new OnlineOrTrustDeveiceAdapter(activity, 1, "prot_ok", null);
        trustList.setData(new ArrayList<>(trusted.device_list));
        FrameLayout parent = new FrameLayout(activity);
        OnlineOrTrustDeveiceAdapter.DeviceHolder footer = trustList.createDeviceHolder(parent, 1);
        trustList.bindDevice(footer, 1);
        footer.footerView.getChildAt(0).performClick();
        LocalPassport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("addTrustDevice") != null
                && activity.getSupportFragmentManager().findFragmentByTag("addTrustDevice").getView() != null);
        AddTrustDeviceDialog sheet = (AddTrustDeviceDialog) activity.getSupportFragmentManager().findFragmentByTag("addTrustDevice");
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows =
                ((PtrSimpleRecyclerView) sheet.getView().findViewById(R.id.ptr_device_list)).getContentView().getAdapter();
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(parent, 0);
        rows.onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.rl_item_root).performClick();
        assertTrue(row.itemView.findViewById(R.id.img_check_status).isEnabled());

        // the same row shown again for the other device, which is not picked
        rows.onBindViewHolder(row, 1);
        assertFalse(row.itemView.findViewById(R.id.img_check_status).isEnabled());
        rows.onBindViewHolder(row, 0);
        assertTrue(row.itemView.findViewById(R.id.img_check_status).isEnabled());
    }

    private static OnlineDeviceInfo devices(int maxTrusted, String... ids) {
        OnlineDeviceInfo info = new OnlineDeviceInfo();
        info.max_safe_num = maxTrusted;
        info.device_list = new ArrayList<>();
        for (String id : ids) {
            OnlineDeviceInfo.Device device = new OnlineDeviceInfo.Device();
            device.deviceId = id;
            device.deviceName = "Device " + id;
            device.deviceType = "2";
            device.location = "";
            device.platform = "";
            info.device_list.add(device);
        }
        return info;
    }

    private static final class NoCallback implements RequestCallback {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailed(String code, String msg) {
        }

        @Override
        public void onNetworkError() {
        }
    }
}
