/*
 * Renders one text block of a long post with highlighted mentions and hashtags, and turns taps on
 * them into actions. The constructor inflates the layout and registers two callbacks, passing the
 * same colour twice. One callback maps a tapped mention to a user id through the at-info list. The
 * other sends a tapped hashtag either to its tag detail page or to a search. setData supplies the
 * text, the at-info list used for both highlighting and lookup, and the listener; the callbacks
 * read these fields at tap time.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.FeedHighLightAtSharpTextView;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedCheckTagBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.List;

public class LongFeedDetailTextItemView extends FrameLayout {
    private FeedHighLightAtSharpTextView contentView;
    private List<AtInfo> atInfos;
    private AtUserClickListener listener;

    public LongFeedDetailTextItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailTextItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailTextItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_longfeed_detail_text_item, this, true);
        contentView = findViewById(R.id.edit);
        contentView.highlight(Color.parseColor("#8A61FF"), Color.parseColor("#8A61FF"),
                topic -> {
                    // A mention tap does nothing when no listener is set or when the tapped text
                    // matches no at-info entry.
                    if (listener != null) {
                        AtInfo atInfo = findAtInfo(topic.getContent());
                        if (atInfo != null) {
                            listener.onAtUserClick(atInfo.uid);
                        }
                    }
                },
                item -> {
                    if (item != null && item.getContent() != null) {
                        String content = item.getContent().toString();
                        if (!TextUtils.isEmpty(content)) {
                            // One leading '#' and one trailing space are stripped, so "#cats "
                            // becomes "cats"; if nothing remains, no request is made.
                            if (content.startsWith("#")) {
                                content = content.substring(1);
                            }
                            if (content.endsWith(" ")) {
                                content = content.substring(0, content.length() - 1);
                            }
                            if (!TextUtils.isEmpty(content)) {
                                // The tag check is executed and its result read in the same
                                // statement, so the branch below uses an answer that has already
                                // been returned.
                                FeedCheckTagBean checkResult = (FeedCheckTagBean) March.newRequest("AcgSearchComponent",
                                        AppGlobals.appContext, "ACTION_CHECK_TAG").extra("TAG_TITLE", content)
                                        .build().execute().getMarchResult().getResult();

                                // A known tag (non-empty id) opens its detail page with the tag id
                                // and type; otherwise a search for the same text is dispatched.
                                if (checkResult != null && !TextUtils.isEmpty(checkResult.getTagId())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("feed_tag_id", checkResult.getTagId());
                                    bundle.putInt("tag_type", checkResult.getTagType());

                                    March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext,
                                            "show_feed_tag_detail_page")
                                            .setParams(bundle)
                                            .build().dispatch();
                                } else {
                                    Bundle param = new Bundle();
                                    param.putInt("search_type", 5);
                                    param.putString("entrance_rpage", "");
                                    param.putInt("hot_search_type", 4);
                                    param.putBoolean("immediate_search", true);
                                    param.putBoolean("mix_search_order_community_first", true);
                                    param.putString("TAG_TITLE", content);
                                    March.newRequest("AcgSearchComponent", AppGlobals.appContext,
                                            "ACTION_SEARCH_COMMON")
                                            .setParams(param).build().dispatch();
                                }
                            }
                        }
                    }
                },
                null);
    }

    public void setData(FeedContentsBean textBean, List<AtInfo> atInfos, AtUserClickListener userClickListener) {
        if (textBean == null) {
            contentView.setVisibility(View.GONE);
        } else  {
            contentView.setVisibility(View.VISIBLE);
            // Each at-info's user name becomes a highlight entry, so mentions are recognised by
            // name.
            contentView.updateHighlightList(CollectionUtils.map(atInfos, atInfo -> atInfo.userName));
            contentView.setText(textBean.getText());
        }
        // These are stored even when the text is hidden, so mention lookups use the list and
        // listener from the latest call.
        this.atInfos = atInfos;
        listener = userClickListener;
    }

    /**
     * Returns the first non-null entry whose fullEquals accepts the text, or null when the list is
     * null, empty or has no match.
     */
    private AtInfo findAtInfo(CharSequence charSequence) {
        AtInfo atInfo = null;
        if (atInfos != null && !atInfos.isEmpty()) {
            for (AtInfo info : atInfos) {
                if (info != null && info.fullEquals(charSequence)) {
                    atInfo = info;
                    break;
                }
            }
        }
        return atInfo;
    }

    /**
     * Receives the uid of the at-info entry matched to a tapped mention.
     */
    public interface AtUserClickListener {
        void onAtUserClick(String uid);
    }
}
