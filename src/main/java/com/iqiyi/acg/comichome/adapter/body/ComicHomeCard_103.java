/*
 * Card that shows the body's blocks in a NoticeView and wires a click on each of the view's
 * children to the matching block.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.widgets.NoticeView;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
public class ComicHomeCard_103 extends AbsCommonCard {
    private NoticeView noticeView;

    public ComicHomeCard_103(int memberId, ViewGroup parent) {
        super(memberId, parent);
    }


    @Override
    void setupViews(View v) {
        super.setupViews(v);

        noticeView = v.findViewById(R.id.notice);
    }

    @Override
    void bindBody() {
        // An empty list hides the notice view. Any other list makes it visible again, because an
        // earlier bind of this holder may have hidden it.
        if (CollectionUtils.isEmpty(cardBody.bodyData)) {
            noticeView.setVisibility(View.GONE);
            return;
        } else {
            noticeView.setVisibility(View.VISIBLE);
        }

        noticeView.setNotices(cardBody.bodyData);

        // Child i is paired with block i, so the view must not have more children than bodyData
        // has entries.
        for (int i = 0; i < noticeView.getChildCount(); i++) {
            onViewClick(noticeView.getChildAt(i), cardBody.bodyData.get(i).blockData);
        }
    }


}
