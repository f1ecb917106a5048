package com.iqiyi.acg.videocomponent.download;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.download.offlinevideo.view.PhoneDownloadCardFragment;
import com.iqiyi.cable.Cable;
import com.iqiyi.video.download.QiyiDownloadCenterService;
import com.iqiyi.video.download.db.DownloadRecordProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.download.DownloadRecordOperatorExt;
import org.velreren.basecore.db.EndRegister;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterdownload;
import org.velreren.video.module.ModuleRegisterdownload_service;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/** The download center opens from the Intent the video component sends for "action_download_center". */
@RunWith(RobolectricTestRunner.class)
public class PhoneDownloadCenterActivityTest {

    @Test
    public void theDownloadCenterOpensWithItsCardList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        Cable.initialize(app, null);
        // What the start's DownloadInitializer sets up: the download records and the two download modules.
        org.velreren.basecore.db.ContentProviderState.reset();
        Robolectric.setupContentProvider(QiyiContentProvider.class, QiyiContentProvider.AUTHORITY);
        DownloadRecordProvider.getInstance().setOperator(new DownloadRecordOperatorExt(app));
        new EndRegister(app);
        ModuleRegisterdownload_service.registerModules(app, app.getPackageName());
        ModuleRegisterdownload.registerModules(app, app.getPackageName());
        // The player module (not in this build yet) names no decode type: the download takes its default.
        ModuleManager.getInstance().registerModule(ModuleManager.PLAYER, new BaseCommunication<Object>() {
            @Override
            public String getModuleName() {
                return ModuleManager.PLAYER;
            }
        });
        // The service that the download action names in the manifest answers the page's bind.
        Intent bind = new Intent("com.iqiyi.video.download.IQiyiDownloadCenter.com.qiyi.video.baseline");
        bind.setPackage(app.getPackageName());
        QiyiDownloadCenterService service = Robolectric.buildService(QiyiDownloadCenterService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, QiyiDownloadCenterService.class), service.onBind(bind));
        Intent intent = new Intent(app, PhoneDownloadCenterActivity.class);
        ActivityController<PhoneDownloadCenterActivity> controller =
                Robolectric.buildActivity(PhoneDownloadCenterActivity.class, intent).setup();
        PhoneDownloadCenterActivity page = controller.get();

        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = page.getSupportFragmentManager().findFragmentByTag("PhoneDownloadCenterFragment");
        assertTrue(shown instanceof PhoneDownloadCardFragment);
        assertNotNull(shown.getView());
        assertTrue(shown.isResumed());
        // the page closes as the user leaves it: its download handler leaves the service
        controller.pause().stop().destroy();
    }
}
