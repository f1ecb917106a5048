package org.velreren.android.video.pay.single;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.pay.single.activities.QYSinglePayActivity;
import org.velreren.android.video.pay.single.constants.SinglePayJumpUri;

/**
 * The single-video cashier as the cashier router opens it: a product line that is not a single
 * purchase closes it at once. (A single-purchase line opens its page, which then asks the pay store
 * for the video's price; that store cannot be had here, so the page leaves again.)
 */
@RunWith(RobolectricTestRunner.class)
public class QYSinglePayActivityTest {

    private static QYSinglePayActivity open(int productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QYSinglePayActivity.class);
        intent.setData(Uri.parse(SinglePayJumpUri.buildUriString("pid-1", productId, "album-1", "fr", "fc")));
        return Robolectric.buildActivity(QYSinglePayActivity.class, intent).setup().get();
    }

    @Test
    public void anotherProductLineClosesTheCashier() {
        assertTrue(open(10005).isFinishing());
    }
}
