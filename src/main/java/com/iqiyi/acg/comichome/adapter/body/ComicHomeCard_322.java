/*
 * Shows the card's body items as tappable tags in a horizontally scrolling flow layout. bindBody
 * turns each non-null body block into a tag bean and keeps tagBeanList and blockList in the same
 * order, so one index finds both a tag and its block. Scrolling the tag row runs isClickThrottled,
 * which reports every tag currently on screen. Tapping a tag runs its default-area click and
 * reports event 20, and the more button starts the interest-tag action through March.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.tag.CustomHorizontalScrollView;
import com.iqiyi.acg.comichome.tag.FlowLayout;
import com.iqiyi.acg.comichome.tag.TagClickListener;
import com.iqiyi.acg.comichome.tag.adapter.InterestTagAdapter;
import com.iqiyi.acg.comichome.tag.model.InterestTagBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 漫画标签卡片
 */
public class ComicHomeCard_322 extends AbsCommonCard implements View.OnClickListener, TagClickListener {
    private FlowLayout tagLayout;
    private InterestTagAdapter tagAdapter;
    /**
     * Same order and length as tagBeanList; indexes from the tag adapter and from the layout's
     * children are used on it directly.
     */
    private ArrayList<CHCardBean.PageBodyBean.BlockDataBean> blockList;
    private ArrayList<InterestTagBean.ComicTagListBean> tagBeanList;
    /**
     * Set by onTagClick and passed on by onHotTagClick; null until a tag is tapped.
     */
    private String selectedTagId;//当前选中的标签id

    public ComicHomeCard_322(int type, ViewGroup parent) {
        super(type, parent);
    }

    @Override
    void setupViews(View itemView) {
        super.setupViews(itemView);

        itemView.findViewById(R.id.tv_more_tag_322).setOnClickListener(this);
        initTagViews(itemView);
    }


    private void initTagViews(View view) {
        CustomHorizontalScrollView customHorizontalScrollView = view.findViewById(R.id.hsv_tag_322);
        customHorizontalScrollView.addScrollListener(new CustomHorizontalScrollView.ScrollListener() {
            @Override
            public void onScrolled(HorizontalScrollView scrollView, int dx, int dy, int scrollX, int scrollY) {
                // Every scroll movement reruns the exposure report.
                isClickThrottled();
            }

            @Override
            public void onScrollStateChanged(HorizontalScrollView scrollView, int scrollState) {

            }
        });
        tagLayout = view.findViewById(R.id.fl_tag_322);

        tagAdapter = new InterestTagAdapter(this);
        tagLayout.setAdapter(tagAdapter);
    }

    @Override
    int getBottomMargin() {
        return DisplayUtils.dpToPxSafe(context, 0);
    }

    @Override
    void bindBody() {
        // An empty body returns early, so the lists and tags from an earlier bind stay in place.
        if (CollectionUtils.isEmpty(cardBody.bodyData)) {
            return;
        }
        blockList = new ArrayList<>();
        tagBeanList = new ArrayList<>();
        for (int i = 0; i < cardBody.bodyData.size(); i++) {
            // Null entries and null blocks are skipped in both lists together, which keeps the
            // lists aligned with each other but not with bodyData indices.
            if (cardBody.bodyData.get(i) == null) {
                continue;
            }
            CHCardBean.PageBodyBean.BlockDataBean blockData = cardBody.bodyData.get(i).blockData;
            if (blockData == null) {
                continue;
            }
            // Each block records this card's adapter position.
            blockData.cardPosition = getAdapterPosition();
            InterestTagBean.ComicTagListBean comicTag = new InterestTagBean.ComicTagListBean();
            comicTag.setId(blockData.id);
            comicTag.setTagName(blockData.title);
            tagBeanList.add(comicTag);
            blockList.add(blockData);
        }
        tagAdapter.setTagBeanList(tagBeanList);
    }

    /**
     * 上报可见标签的展示 pingback
     */
    public void isClickThrottled() {
        if (listener == null) {
            return;
        }
        if (!listener.isFragmentVisible()) {
            return;
        }
        Rect cardRect = new Rect();
        boolean isLocalVisible = itemView.getGlobalVisibleRect(cardRect);
        if (!isLocalVisible) {
            return;
        }
        // Child i is read as tag i and block i, so child order must match tagBeanList.
        int itemCount = tagLayout.getChildCount();
        if (itemCount <= 0) {
            return;
        }
        Rect recRect = new Rect();
        for (int i = 0; i < itemCount; i++) {
            View childView = tagLayout.getChildAt(i);
            if (childView == null) {
                continue;
            }
            // Every call reports each tag with some visible area, using its zero-based index as
            // position; the same tag is reported again on later scrolls.
            boolean isShow = childView.getGlobalVisibleRect(recRect);
            if (isShow) {
                InterestTagBean.ComicTagListBean bodyDataBean = tagAdapter.getItem(i);
                CHCardBean.PageBodyBean.BlockDataBean blockDataBean = blockList.get(i);
                sendTagPingback(i, blockDataBean, "36", true, bodyDataBean.getId());
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The tapped view is not checked; the only view given this listener is the more-tag
        // button.
        March.newRequest("ComicHomeComponent", itemView.getContext(), "ACTION_INTEREST_TAG")
                .setContext(itemView.getContext()).build().run();
    }

    public void onHotTagClick() {
        // Passes the last tapped tag id, which may be null, and the full tag list, cast to
        // Serializable for the extra.
        March.newRequest("ComicHomeComponent", context, "ACTION_HOT_TAG")
                .setContext(context)
                .extra("tag_id", selectedTagId)
                .extra("tag_list", (Serializable) tagBeanList)
                .build()
                .run();
    }

    @Override
    public void onTagClick(InterestTagBean.ComicTagListBean tag) {
        if (tag == null) {
            return;
        }
        String tagId = tag.getId();
        selectedTagId = tagId;
        // The index comes from the adapter's id lookup and is used directly on blockList.
        int index = tagAdapter.getPositionById(tagId);
        CHCardBean.PageBodyBean.BlockDataBean blockDataBean = blockList.get(index);
        handleBlockClick(context, blockDataBean, "defaultArea", "");
        sendTagPingback(index, blockDataBean, "20", false, selectedTagId);
    }


    /**
     * The tag id serves as both content id and rseat; showEvent 36 with setShown reports exposure,
     * and 20 reports a click.
     */
    private void sendTagPingback(int index, CHCardBean.PageBodyBean.BlockDataBean blockData, String showEvent, boolean setShown, String rSeat) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setBlock("bt_cd_tag_card");
        builder.setContext(context);
        builder.setContentId(rSeat);
        builder.setRpage("commend1");
        builder.setPosition(index);
        builder.setRseat(rSeat);
        if (setShown) {
            builder.markShown();
        }
        if (blockData.pingback != null) {
            addCPingbackParams(builder, blockData.pingback);
        }
        if (blockData.uPingBack != null) {
            addUPingbackParams(builder, blockData.uPingBack);
        }
        builder.send(showEvent);
    }
}
