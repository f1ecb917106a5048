package com.velreren.zt.live.room.liveroom.tab.host.reply;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyHistoryItem;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reply history list: a comment row shows the nickname of the item it is bound to.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyHistoryMsgAdapterTest {

    @Test
    public void aReusedCommentRowDropsTheEarlierNickname() {
        // no room is open, so the rows take the default theme (an earlier test of the JVM may
        // have left its room loaded)
        LiveRoomDataManager.getInstance().release();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        ReplyHistoryMsgAdapter adapter = new ReplyHistoryMsgAdapter(RuntimeEnvironment.getApplication());
        adapter.appendItems(Arrays.asList(
                gson.fromJson("{\"type\":0,\"content\":\"a\",\"operators\":[{\"nickName\":\"Ann\"}]}", ReplyHistoryItem.class),
                gson.fromJson("{\"type\":0,\"content\":\"b\"}", ReplyHistoryItem.class)));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        TextView nickname = row.itemView.findViewById(R.id.tv_nickname);

        adapter.onBindViewHolder(row, 0);
        assertEquals("Ann", nickname.getText().toString());
        adapter.onBindViewHolder(row, 1);
        assertEquals("", nickname.getText().toString());
    }
}
