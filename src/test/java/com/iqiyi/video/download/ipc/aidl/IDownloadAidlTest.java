package com.iqiyi.video.download.ipc.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The download pages talk to the download service in its own process (DownloadIPCCenter:
 * addDownload / queryDownload / registerCallback through IDownloadAidl): the beans go through
 * parcels, and the callback reaches back to the page's process.
 */
@RunWith(RobolectricTestRunner.class)
public class IDownloadAidlTest {

    /** A binder of "another process": it hands no local interface out, so calls go by transact. */
    private static IBinder remote(final Binder service) {
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void queryAndCommandCrossTheBinderAndTheServiceCallsBack() throws Exception {
        final List<DownloadExBean> added = new ArrayList<>();
        final List<IDownloadCallback> callbacks = new ArrayList<>();
        IDownloadAidl.Stub service = new IDownloadAidl.Stub() {
            @Override
            public void registerCallback(IDownloadCallback cb) {
                callbacks.add(cb);
            }

            @Override
            public void unregisterCallback(IDownloadCallback cb) {
            }

            @Override
            public DownloadExBean queryDownload(DownloadExBean exBean) {
                DownloadExBean answer = new DownloadExBean(exBean.getAction());
                answer.iValue = exBean.mDownloadKeyList.size();
                answer.sValue1 = exBean.sValue1 + ":answered";
                answer.mVideoList = new ArrayList<>();
                answer.mVideoList.add(new DownloadObject("a1", "t1", "json"));
                return answer;
            }

            @Override
            public void addDownload(DownloadExBean exBean) {
                added.add(exBean);
            }
        };
        IDownloadAidl proxy = IDownloadAidl.Stub.asInterface(remote(service));

        DownloadExBean command = new DownloadExBean(110);
        command.iValue = 3;
        command.lValue = 42L;
        command.sValue2 = "wifi";
        command.mVideoObj = new DownloadObject("album", "tv", "f4v");
        proxy.addDownload(command);

        DownloadExBean got = added.get(0);
        assertEquals(110, got.getAction());
        assertEquals(DownloadExBean.MODULE_ID, got.getModule());
        assertEquals(3, got.iValue);
        assertEquals(42L, got.lValue);
        assertEquals("wifi", got.sValue2);
        assertEquals("tv", got.mVideoObj.getTVId());
        assertNull(got.mVideoList);

        DownloadExBean query = new DownloadExBean(120);
        query.sValue1 = "keys";
        query.mDownloadKeyList = Arrays.asList("a_1", "a_2");
        DownloadExBean answer = proxy.queryDownload(query);
        assertEquals(120, answer.getAction());
        assertEquals(2, answer.iValue);
        assertEquals("keys:answered", answer.sValue1);
        assertEquals("a1", answer.mVideoList.get(0).getAlbumId());

        final List<DownloadExBean> updates = new ArrayList<>();
        IDownloadCallback.Stub page = new IDownloadCallback.Stub() {
            @Override
            public DownloadExBean onQuery(DownloadExBean exBean) {
                return exBean;
            }

            @Override
            public void onDownloadUpdate(DownloadExBean exBean) {
                updates.add(exBean);
            }
        };
        proxy.registerCallback(page);
        IDownloadCallback back = callbacks.get(0);
        assertSame(page, back);
        DownloadExBean update = new DownloadExBean(205);
        update.iValue = 7;
        IDownloadCallback.Stub.asInterface(remote(page)).onDownloadUpdate(update);
        assertEquals(205, updates.get(0).getAction());
        assertEquals(7, updates.get(0).iValue);
    }
}
