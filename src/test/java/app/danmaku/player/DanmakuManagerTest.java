package app.danmaku.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.sdklibrary.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.renberia.sdk.libproxy.DanmakuEventListener;
import com.renberia.sdk.libproxy.DanmakuPresenter;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.TimeTracker;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The player's danmaku layer is made in its container with the default display settings: the
 * danmaku view fills a proxy view, keeps the bottom fifth of the screen (the subtitles) clear and
 * draws at 86% opacity.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuManagerTest {

    private static final VideoInfo VIDEO = new VideoInfo() {
        @Override public long getCurrentPosition() { return 0; }
        @Override public long getDuration() { return 600000; }
        @Override public String getTvId() { return "123456"; }
        @Override public boolean isViewVisible(View view) { return true; }
    };

    private static final DanmakuEventListener EVENTS = new DanmakuEventListener() {
        @Override public void onDanmakuAdded(BaseDanmaku danmaku) { }
        @Override public void onDanmakuShown(BaseDanmaku danmaku) { }
        @Override public void onDanmakusAdded(DanmakuList danmakuList) { }
        @Override public void onDanmakuInvalidated(BaseDanmaku danmaku, boolean requestRender) { }
        @Override public void onDanmakuRefreshed(BaseDanmaku danmaku) { }
        @Override public void onDanmakuParsed(TimeTracker timeTracker) { }
        @Override public void onDanmakuState(boolean success, DanmakuList danmakuList) { }
        @Override public void onStart() { }
        @Override public void onEnd() { }
    };

    @Test
    public void thePlayerLayerIsMadeWithTheDefaultSettings() {
        Context app = RuntimeEnvironment.getApplication();
        RelativeLayout container = new RelativeLayout(app);
        DanmakuManager manager = new DanmakuManager();
        DanmakuContext context = manager.initContext();

        DanmakuPresenter presenter = manager.createPlayer(app, 0, container, null, VIDEO, EVENTS, true);

        assertNotNull(presenter);
        assertEquals(1, container.getChildCount());
        View danmakuView = container.findViewById(R.id.danmaku_view);
        assertNotNull(danmakuView);
        assertEquals(DisplayUtils.getScreenHeight(app) * 8 / 10, danmakuView.getLayoutParams().height);
        assertEquals((int) (255 * 0.86f), context.getTransparency());
        presenter.release();
    }
}
