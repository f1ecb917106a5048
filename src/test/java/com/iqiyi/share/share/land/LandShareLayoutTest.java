package com.iqiyi.share.share.land;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.share.R;
import com.iqiyi.share.share.OnShareItemClickListener;
import com.iqiyi.share.share.ShareContentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The landscape share panel lists only the platforms it knows; a tap on one hands the listener
 * that platform's item and its place in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LandShareLayoutTest {

    @Test
    public void aTappedPlatformReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LandShareLayout layout = new LandShareLayout(activity);
        activity.setContentView(layout);
        final List<String> tapped = new ArrayList<>();
        layout.setOnShareItemClickListener(new OnShareItemClickListener() {
            @Override
            public void onItemClick(ShareContentBean bean, int position, Dialog dialog) {
                tapped.add(bean.getType() + "@" + position);
            }
        });

        layout.setPlatforms(Arrays.asList("wechat", "no_such_platform", "qq"));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = layout.findViewById(R.id.rv_content_share_mask_live);
        assertEquals(2, list.getAdapter().getItemCount());

        View second = list.findViewHolderForAdapterPosition(1).itemView;
        float x = second.getLeft() + second.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));

        assertEquals(Arrays.asList("qq@1"), tapped);
    }
}
