package com.iqiyi.acg.videocomponent.download.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.download.helper2.DownloadModules;
import com.iqiyi.cable.Cable;
import com.iqiyi.video.download.QiyiDownloadCenterService;
import com.iqiyi.video.download.db.DownloadRecordProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.download.DownloadRecordOperatorExt;
import org.velreren.basecore.db.EndRegister;
import org.velreren.basecore.db.QiyiContentProvider;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterdownload;
import org.velreren.video.module.ModuleRegisterdownload_service;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A page asks the "download" module to download a video: the module binds the download service and adds it there. */
@RunWith(RobolectricTestRunner.class)
public class QiyiDownloadManagerTest {

    @Test
    public void aVideoAskedOfTheDownloadModuleIsAddedByTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.velreren.basecore.db.ContentProviderState.reset();
        // What the start's DownloadInitializer sets up: context, cable, databases, the two modules.
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        Cable.initialize(app, null);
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
        // The service that the download action names in the manifest answers the module's bind.
        Intent bind = new Intent("com.iqiyi.video.download.IQiyiDownloadCenter.com.qiyi.video.baseline");
        bind.setPackage(app.getPackageName());
        QiyiDownloadCenterService service = Robolectric.buildService(QiyiDownloadCenterService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, QiyiDownloadCenterService.class), service.onBind(bind));

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        _SD video = new _SD();
        video.aid = "700";
        video.tvid = "701";
        video.title = "Episode 1";
        DownloadExBean ask = DownloadExBean.obtain(251);
        ask.mContext = page;
        ask.mBList = Collections.singletonList(video);
        final List<_SSD> added = new ArrayList<>();
        ICommunication<DownloadExBean> download = ModuleManager.getInstance().getModule("download");
        download.sendDataToModule(ask, new Callback<List<_SSD>>() {
            @Override
            public void onSuccess(List<_SSD> result) {
                added.addAll(result);
            }

            @Override
            public void onFail(Object error) {
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (added.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(1, added.size());
        assertEquals("700_701", added.get(0).downloadkey);
        assertEquals(1, DownloadModules.getDownloadServiceApi().getAllDownloadListCount().iValue);
    }
}
