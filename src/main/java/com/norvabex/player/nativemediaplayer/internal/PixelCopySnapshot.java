/*
 * Copies the current pixels of a Surface into an ARGB_8888 bitmap and hands them to native code as
 * a direct ByteBuffer tagged with the snapshot id. Snapshot starts a dedicated looper thread,
 * waits until that thread has created its Handler, then issues an asynchronous PixelCopy request
 * whose completion callback runs on that thread. terminate quits the looper once the snapshot is
 * no longer needed.
 */
package com.norvabex.player.nativemediaplayer.internal;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.PixelCopy;
import android.view.Surface;

import java.nio.ByteBuffer;

public class PixelCopySnapshot {
    private static final String LOG_TAG = "PixelCopySnapshot";

    public PixelCopySnapshot(long id) {
        mId = id;
    }

    public void Snapshot(Surface s, int width, int height) {
        mConVar = new ConditionVariable();
        mLooper = new LooperThread();
        mLooper.setName("PumaPlyrPxCySS");
        mLooper.start();
        // Waits until run has created mHandler and opened the condition variable; without this,
        // mLooper.mHandler could still be null when it is passed to PixelCopy.request.
        mConVar.block();

        // PixelCopy exists only from API 24, so on older devices no copy is made and OnSnapshotEnd
        // is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            PixelCopy.request(s, mBmp, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int i) {
                    // 0 is PixelCopy.SUCCESS; any other result drops the bitmap without notifying
                    // native code.
                    if (i == 0) {
                        Log.i(LOG_TAG, "Finish OK");

                        // Four bytes per ARGB_8888 pixel, e.g. 1920x1080 needs 8,294,400 bytes.
                        ByteBuffer buf = ByteBuffer.allocateDirect(mBmp.getWidth()*mBmp.getHeight()*4);
                        mBmp.copyPixelsToBuffer(buf);
                        mBmp = null;

                        OnSnapshotEnd(buf, mId);
                    } else {
                        mBmp = null;
                        Log.i(LOG_TAG, "Finish failed, ret = " + i);
                    }
                }
            }, mLooper.mHandler);
        }
    }

    public void terminate() {
        mLooper.mHandler.getLooper().quit();
    }

    public native void OnSnapshotEnd(ByteBuffer buf, long id);

    private class LooperThread extends Thread {
        public Handler mHandler;

        @Override
        public void run() {
            Looper.prepare();

            mHandler = new Handler();
            mConVar.open();

            Looper.loop();
            Log.i(LOG_TAG, "looper thread quit");
        }
    }

    private Bitmap mBmp;
    private LooperThread mLooper;
    private ConditionVariable mConVar;
    // snapshot id
    private long mId;
}
