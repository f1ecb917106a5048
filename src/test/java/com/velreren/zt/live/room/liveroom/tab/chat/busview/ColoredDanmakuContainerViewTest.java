package com.velreren.zt.live.room.liveroom.tab.chat.busview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.widget.DanmakuColorfulPanel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The chat input with danmaku colours: with more than one colour in the room its colour button
 * opens the colour panel below the bar, a colour picked there colours the text being written, and
 * the counter tells the characters left of 30.
 */
@RunWith(RobolectricTestRunner.class)
public class ColoredDanmakuContainerViewTest {

    @After
    public void tearDown() {
        LiveRoomDataManager.getInstance().release();
    }

    @Test
    public void theColourButtonOpensThePanelAndAPickedColourColoursTheText() {
        // (an earlier test may have left its room, whose programme this one has not)
        LiveRoomDataManager.getInstance().release();
        LiveRoomDataManager.getInstance().setLiveId(7);
        LiveRoomDataManager.getInstance().updateLiveRoom(7, new Gson().fromJson("{\"appTheme\":{},\"chatInfo\":{\"dmFullShow\":1,\"danmakuColor\":["
                + "{\"dmId\":1,\"color\":\"#FFFFFF\",\"enabled\":true,\"isDefault\":true,\"text\":\"White\"},"
                + "{\"dmId\":2,\"color\":\"#FF0000\",\"enabled\":true,\"text\":\"Red\"}]}}", LiveRoomInfo.class));
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ColoredDanmakuContainerView[] input = new ColoredDanmakuContainerView[1];
        new InputWindow(activity) {
            @Override
            public View createContentView() {
                LinearLayout content = new LinearLayout(activity);
                content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                input[0] = new ColoredDanmakuContainerView(activity);
                input[0].setId(R.id.top_container_view);
                content.addView(input[0]);
                return content;
            }
        };
        ShadowLooper.idleMainLooper();

        View colourButton = input[0].findViewById(R.id.gamelive_chat_danmaku_setting);
        assertEquals(View.VISIBLE, colourButton.getVisibility());
        colourButton.performClick();
        DanmakuColorfulPanel panel = findPanel(input[0]);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(colourButton.isSelected());

        RecyclerView colours = panel.findViewById(R.id.danmaku_color_list);
        colours.measure(0, 0);
        colours.layout(0, 0, 1080, 800);
        colours.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        EditText text = input[0].findViewById(R.id.chat_edit_text);
        assertEquals(Color.RED, text.getCurrentTextColor());

        text.setText("hello");
        assertEquals("25", ((TextView) input[0].findViewById(R.id.gamelive_chat_msg_count)).getText().toString());
    }

    private static DanmakuColorfulPanel findPanel(ColoredDanmakuContainerView input) {
        for (int i = 0; i < input.getChildCount(); i++) {
            if (input.getChildAt(i) instanceof DanmakuColorfulPanel) {
                return (DanmakuColorfulPanel) input.getChildAt(i);
            }
        }
        return null;
    }
}
