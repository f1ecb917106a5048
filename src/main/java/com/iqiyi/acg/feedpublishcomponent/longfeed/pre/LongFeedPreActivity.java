/*
 * Shows a read-only preview of a long post before it is published. It reads the post items, title,
 * album, topic, tags, share content and mention list from the launching intent and hands them to
 * LongFeedPreAdapter as one list. That list gets an empty header item at position 0, which the
 * adapter renders as the title row. When a topic, tags or share content exist, it also gets a
 * trailing item for the topic/tag/share row. The activity acts as PublishInfoProvider, so the
 * title row reads the post title and album name back through its context, and as the adapter's
 * ImageBoundListener, which reports GIF previews. A switch turns face-frame drawing on the image
 * rows on and off.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.pre;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.a21aux.PublishInfoProvider;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.community.LongFeedPreBottomData;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.share.FeedShareContentBean;
import com.velreren.baselib.utils.app.IntentExtras;

import java.util.ArrayList;
import java.util.List;

public class LongFeedPreActivity extends AcgBaseCompatActivity
        implements View.OnClickListener, PublishInfoProvider, LongFeedPreAdapter.ImageBoundListener,
                    CompoundButton.OnCheckedChangeListener {
    View backButton;
    PingbackSender tracker;
    RecyclerView recyclerView;
    List<LongFeedItemData> feedItems;
    String title;
    String albumTitle;
    String topicTitle;
    LongFeedPreAdapter adapter;
    private FeedShareContentBean shareContent = null;

    List<FeedTagBean> tagList = new ArrayList<>();

    Switch faceSwitch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.applyStatusBarStyle(this, 1,true, 0xffffffff, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_feed_pre);
        // initView must run before initData, because initData calls setShowBottomItem and setData
        // on the adapter, which is only created in initList.
        initView();
        initData();
    }

    private void initData() {
        tracker = new PingbackSender(RPageRegistry.defaultRPage);
        tracker.send(RPageRegistry.rpageValue, "mkfeed", null, null, null, getRPageSource());
        // The list comes straight from the intent and is changed in place below by inserting the
        // header and appending the bottom item.
        feedItems = (List<LongFeedItemData>) IntentExtras.getSerializableExtra(getIntent(), "FEED_PRE_DATA");
        title = IntentExtras.getStringExtra(getIntent(), "TITLE");
        albumTitle = IntentExtras.getStringExtra(getIntent(), "ALBUM_TITLE");
        topicTitle = IntentExtras.getStringExtra(getIntent(), "TOPIC_TITLE");
        shareContent = (FeedShareContentBean) getIntent().getSerializableExtra("FEED_SHARE_CONTENT_BEAN");
        // If reading or casting the tag extra throws, tagList keeps its initial empty list instead
        // of ending the screen.
        try {
            tagList = (List<FeedTagBean>) IntentExtras.getSerializableExtra(getIntent(), "TAG_LIST");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Without post items, the header and bottom items are never added and the adapter keeps
        // its empty list, so nothing is listed.
        if(feedItems == null) return;

        // This placeholder only reserves position 0. The adapter maps that position to the title
        // row whatever the item holds, and the title row fills itself from this activity.
        feedItems.add(0, new LongFeedItemData(""));

        // The bottom row is added when any one of topic, tags or share content is present.
        // setShowBottomItem must be set so the adapter treats the last position as that row. For
        // example, three post items become a list of five, with index 4 as the bottom row.
        if (!TextUtils.isEmpty(topicTitle) || !CollectionUtils.isEmpty(tagList) || shareContent != null) {
            adapter.setShowBottomItem(true);
            LongFeedPreBottomData bottomData = new LongFeedPreBottomData(topicTitle, tagList, shareContent);
            feedItems.add(new LongFeedItemData(bottomData));
        }

        // The mention list is passed to the adapter as the strings that text rows highlight.
        List<String> atList = (List<String>) IntentExtras.getSerializableExtra(getIntent(), "AT_INFO");
        adapter.setData(feedItems, atList);
    }

    private void initView() {
        backButton = findViewById(R.id.feed_publish_btn_back);
        backButton.setOnClickListener(this);

        faceSwitch = findViewById(R.id.face_switch);
        faceSwitch.setOnCheckedChangeListener(this);

        initList();
    }

    @Override
    public String getPageSource() {
        // The title row reads this value at construction and shows or hides its album line
        // depending on whether it is empty.
        return albumTitle;
    }

    @Override
    public void onImageBound(LongFeedItemData itemData) {
        // This runs on every bind of an image row, so a GIF that scrolls back into view is
        // reported again.
        if(itemData.data instanceof ImageItem) {
            ImageItem imageItem = (ImageItem) itemData.data;
            if(MimeTypeUtils.isGif(imageItem.mimeType)){
                tracker.send(RPageRegistry.rpageValue, "mkfeed", "hdmk0101", "mkfeed_pregif", null, getRPageSource());
            }
        }
    }

    @Override
    public String getPageName() {
        return title;
    }

    void initList() {
        recyclerView = findViewById(R.id.list);
        LinearLayoutManagerWorkaround layoutManager = new LinearLayoutManagerWorkaround(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration(DisplayUtils.dpToPxSafe(this, 10.0F)));
        adapter = new LongFeedPreAdapter(this);
        adapter.setImageBoundListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch listener is attached in initView before initList creates the adapter, so a
        // change event in that window would find it null.
        if(adapter != null) {
            adapter.setShowFaces(isChecked);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.feed_publish_btn_back) {
            tracker.send(RPageRegistry.clickType, "mkfeed", "hdmk0101", "mkfeed_preback", null, getRPageSource());
            // The back button calls super.onBackPressed directly, after sending its own click
            // pingback.
            super.onBackPressed();
        }
    }

    /**
     * Gives every row a top gap, and a bottom gap only to the last row when there is no topic
     * title.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {

        int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildLayoutPosition(view);
            // Reads the activity's feedItems, which includes the header and any bottom item. For
            // example, with five items and an empty topic, position 4 gets both top and bottom
            // spacing, and positions 0–3 get only the top one.
            outRect.set(0, spacing, 0, pos == feedItems.size() -1 && TextUtils.isEmpty(topicTitle) ? spacing : 0);
        }
    }
}
