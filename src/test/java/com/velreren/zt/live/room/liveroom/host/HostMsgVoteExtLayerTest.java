package com.velreren.zt.live.room.liveroom.host;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.HostMsgData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's single vote over the landscape player: the vote's card shows its question and one
 * bar per option; the close button takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class HostMsgVoteExtLayerTest {

    @Test
    public void aSingleVoteShowsItsOptionsAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostMsgVoteExtLayer layer = new HostMsgVoteExtLayer();
        View root = layer.getView(activity);
        layer.onScreenChanged(ScreenMode.LANDSCAPE, 1920, 1080);
        HostMsgData.HostMsg vote = new Gson().fromJson("{\"msgId\":\"v1\",\"contentType\":6,\"content\":\"Who wins?\","
                + "\"contentExt\":[{\"voteType\":1,\"topicId\":4,\"voteOptions\":[{\"voteId\":1,\"option\":\"Red\"},"
                + "{\"voteId\":2,\"option\":\"Blue\"}]}]}", HostMsgData.HostMsg.class);

        layer.onHostMsgAdded(vote);
        // the layer holds the portrait layout, then the landscape one
        View card = ((ViewGroup) root).getChildAt(1);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Who wins?", ((TextView) card.findViewById(R.id.hml_vote_title)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.option2).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.option3).getVisibility());
        assertEquals("Blue", ((TextView) card.findViewById(R.id.option2).findViewById(R.id.vote_bar_title)).getText().toString());

        card.findViewById(R.id.hml_close_btn).performClick();
        assertEquals(View.GONE, card.getVisibility());
        layer.release();
    }

    @Test
    public void theVoteStaysWhenTheScreenTurnsWhileTheControlsShow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostMsgVoteExtLayer layer = new HostMsgVoteExtLayer();
        View root = layer.getView(activity);
        layer.onScreenChanged(ScreenMode.LANDSCAPE, 1920, 1080);
        layer.onControlVisibilityChanged(true);
        layer.onHostMsgAdded(new Gson().fromJson("{\"msgId\":\"v1\",\"contentType\":6,\"content\":\"Who wins?\","
                + "\"contentExt\":[{\"voteType\":1,\"topicId\":4,\"voteOptions\":[{\"voteId\":1,\"option\":\"Red\"}]}]}",
                HostMsgData.HostMsg.class));

        layer.onScreenChanged(ScreenMode.PORTRAIT, 1080, 1920);
        // the portrait layout comes first in the layer
        assertEquals(View.VISIBLE, ((ViewGroup) root).getChildAt(0).getVisibility());
        layer.release();
    }
}
