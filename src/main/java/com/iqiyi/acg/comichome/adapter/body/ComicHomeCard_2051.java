/*
 * Shows body entry titles in one text view per child of the root layout, and sends a tap to the
 * first click event of the matching entry. setupViews tags each text view with its child index,
 * bindBody copies the body list and sets the titles, and onClick uses the tag to index that copy.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_2051 extends AbsCommonCard implements View.OnClickListener {

    /**
     * A private copy made in bindBody, so later changes to cardBody.bodyData do not shift the
     * indices that onClick reads until the next bind.
     */
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> bodyData;
    private List<TextView> textViews;

    public ComicHomeCard_2051(int cardType, ViewGroup parent) {
        super(cardType, parent);
    }

    @Override
    void setupViews(View view) {
        super.setupViews(view);

        if (textViews == null) {
            textViews = new ArrayList<>();
        }
        // Cleared so that a repeated setupViews does not add the views a second time.
        textViews.clear();

        ViewGroup root = itemView.findViewById(R.id.home_card_2051_root_layout);
        for (int i = 0, count = root.getChildCount(); i < count; i++) {
            View item = root.getChildAt(i);

            TextView textView = item.findViewById(R.id.home_card_2051_item_text);

            // The child index stored here is what onClick uses to pick the entry.
            textView.setTag(i);
            textView.setOnClickListener(this);

            textViews.add(textView);
        }
    }

    @Override
    void bindBody() {
        // An empty body returns early, leaving the previous titles and copy as they were.
        if (cardBody == null || CollectionUtils.isEmpty(cardBody.bodyData)) {
            return;
        }

        if (bodyData == null) {
            bodyData = new ArrayList<>();
        }
        bodyData.clear();
        bodyData.addAll(cardBody.bodyData);

        int count = textViews == null ? 0 : textViews.size();
        for (int i = 0; i < count; i++) {
            String text = "";
            // A missing entry or null block throws, is caught, and leaves the text as "". For
            // example, 3 views with 2 entries set the third view blank.
            try {
                text = bodyData.get(i).blockData.title;
            } catch (Exception e) {

            }
            textViews.get(i).setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Any exception, such as a tap before the first bind or an index past the copy, is
            // caught and the tap does nothing.
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean body = bodyData.get((int) v.getTag());
            if (body == null || body.blockData == null || CollectionUtils.isEmpty(body.blockData.clickEvents)) {
                return;
            }

            // Only the first click event of the block is run.
            ClickEventBean clickEvent = body.blockData.clickEvents.get(0);
            if (clickEvent == null) {
                return;
            }
            ActionManager.getInstance().execRouter(v.getContext(), clickEvent);
        } catch (Exception e) {

        }
    }

}
