package com.iqiyi.passportsdk.interflow.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.ViewTreeObserver;

import com.iqiyi.passportsdk.callback.PsdkCallbackListener$ImageListener;
import com.iqiyi.passportsdk.external.IBaseCore;
import com.iqiyi.passportsdk.interflow.util.InterflowCallerRegistry;
import com.iqiyi.passportsdk.internal.ClientDelegate;
import com.iqiyi.passportsdk.model.IOnKeyboardShowingListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Another app binds InterflowService: only a caller whose package and signature are on the list is answered. */
@RunWith(RobolectricTestRunner.class)
public class InterflowServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String ownSign;

    @Before
    public void setUp() {
        ClientDelegate.getInstance().setBaseCore(new HostFiles());
        PackageInfo info = Shadows.shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature("30820001a0")};
        // the binder's caller is this app (its own package and signature)
        Shadows.shadowOf(context.getPackageManager()).setPackagesForUid(Binder.getCallingUid(), context.getPackageName());
        ownSign = InterflowCallerRegistry.getAppSign(context, context.getPackageName());
    }

    private boolean askVersion(IBinder binder, int[] version) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean answered = binder.transact(18, data, reply, 0);
        reply.setDataPosition(0);
        version[0] = answered ? reply.readInt() : -1;
        return answered;
    }

    @Test
    public void onlyAListedCallerIsAnswered() throws RemoteException {
        IBinder binder = Robolectric.buildService(InterflowService.class).create().get().onBind(new Intent());
        int[] version = new int[1];

        InterflowCallerRegistry.setAuthorized("com.other.app", ownSign, true);
        assertFalse(askVersion(binder, version));

        InterflowCallerRegistry.setAuthorized(context.getPackageName(), ownSign, true);
        assertTrue(askVersion(binder, version));
        assertEquals(6, version[0]);
    }

    /** The app's files as its base core keeps them (the authorized callers are saved there). */
    private static final class HostFiles implements IBaseCore {
        private final Map<String, String> files = new HashMap<>();

        @Override
        public void asyncPost(Runnable runnable) {
            runnable.run();
        }

        @Override
        public void printLog(String tag, String msg) {
        }

        @Override
        public void saveStringToFile(String filename, String str) {
            files.put(filename, str);
        }

        @Override
        public String getStringFromFile(String filename, String defValue) {
            return files.containsKey(filename) ? files.get(filename) : defValue;
        }

        @Override
        public File getInternalStorageFilesDir(Context context, String name) {
            return new File(context.getFilesDir(), name);
        }

        @Override
        public void downloadFile(String dir, String fullFileName, String url) {
        }

        @Override
        public ViewTreeObserver.OnGlobalLayoutListener attachKeyboardUtils(Activity activity, IOnKeyboardShowingListener listener) {
            return null;
        }

        @Override
        public void detachKeyboardUtils(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        }

        @Override
        public int getKeyboardHeight(Context context) {
            return 0;
        }

        @Override
        public void getBitmapRawData(Context context, String url, boolean qrcode, PsdkCallbackListener$ImageListener imageListener) {
        }
    }
}
