package org.velreren.basecard.common.video.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.http.IQueryCallBack;

/**
 * A load without a url answers the caller with an unexpected-url error.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlBitmapFatcherTest {

    @Test
    public void nullUrlReportsUnexpectedUrl() {
        final Object[] result = new Object[2];
        UrlBitmapFatcher.getInstance().loadBitmap(RuntimeEnvironment.getApplication(), null,
                new IQueryCallBack<Bitmap>() {
                    @Override
                    public void onResult(Exception exception, Bitmap bitmap) {
                        result[0] = exception;
                        result[1] = bitmap;
                    }
                }, false);

        assertTrue(result[0] instanceof CardRuntimeException);
        assertNull(result[1]);
    }
}
