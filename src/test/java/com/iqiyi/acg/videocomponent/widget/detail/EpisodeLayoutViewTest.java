package com.iqiyi.acg.videocomponent.widget.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The episode strip of a cartoon's detail page: the playing episode shows the playing mark in place
 * of its number, and a tapped episode is handed to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeLayoutViewTest {

    @Test
    public void thePlayingEpisodeIsMarkedAndATappedOneGoesToThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<EpisodeModel> episodes = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            EpisodeModel episode = new EpisodeModel();
            episode.setEntity_id("e" + i);
            episode.setOrder(i);
            episodes.add(episode);
        }
        VideoDetailBean video = new VideoDetailBean();
        video.setEpisodes(episodes);

        EpisodeLayoutView strip = new EpisodeLayoutView(activity);
        EpisodeModel[] tapped = new EpisodeModel[1];
        strip.setOnEpisodeChangedListener((v, episode) -> tapped[0] = episode);
        strip.setData(video);
        strip.selectEpisode(episodes.get(1));
        activity.setContentView(strip);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 1080, strip.getMeasuredHeight());

        assertTrue(strip.getEpisodeListView() instanceof CartoonEpisodeListView);
        RecyclerView list = strip.findViewById(R.id.rv_episode_list);
        assertEquals(3, list.getChildCount());
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title_history_common)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_title_history_common).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.img_state).getVisibility());

        View third = list.getChildAt(2);
        float x = third.getLeft() + third.getWidth() / 2f;
        float y = third.getTop() + third.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertSame(episodes.get(2), tapped[0]);
    }
}
