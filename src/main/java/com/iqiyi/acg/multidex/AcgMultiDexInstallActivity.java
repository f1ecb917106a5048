/*
 * Shows the splash layout while a background thread runs MultiDex installation for the
 * application, then sends an empty Message to the Messenger taken from the launching Intent's
 * "MESSENGER" extra. The finish and the process exit run after the try block, so they happen
 * whether installation or the send threw. Back presses are swallowed so the screen stays up until
 * the thread ends, and onDestroy frees the logo bitmap.
 */
package com.iqiyi.acg.multidex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.widget.ImageView;

import com.iqiyi.acg.R;

public class AcgMultiDexInstallActivity extends Activity {

    private ImageView splashLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashLogo = findViewById(R.id.splash_logo);
        Intent intent = getIntent();
        // getParcelableExtra returns null when the extra is absent; the send in run then throws a
        // NullPointerException, which the catch there absorbs.
        MultiDexInstallThread thread = new MultiDexInstallThread(intent.getParcelableExtra("MESSENGER"));
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleLogoBitmap();
    }

    private void recycleLogoBitmap() {
        if(splashLogo != null) {
            Drawable drawable = splashLogo.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // The ImageView is cleared before recycling so it never draws a recycled bitmap,
                // and the isRecycled check stops a second recycle.
                if (bitmap != null && !bitmap.isRecycled()) {
                    splashLogo.setImageBitmap(null);
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // back is ignored while the dex files are being installed
    }

    private class MultiDexInstallThread extends Thread {

        Messenger messenger;

        MultiDexInstallThread(Messenger messenger) {
            this.messenger = messenger;
        }

        @Override
        public void run() {
            try {
                androidx.multidex.MultiDex.install(getApplication());
                messenger.send(new Message());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These run after the try/catch, so the process ends on success and on failure alike.
            finish();
            System.exit(0);
        }
    }
}
