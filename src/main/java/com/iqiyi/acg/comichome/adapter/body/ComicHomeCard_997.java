package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

public class ComicHomeCard_997 extends AbsCommonCard {
    private TextView titleView;

    public ComicHomeCard_997(int viewType, ViewGroup parent) {
        super(viewType, parent);
    }

    @Override
    void setupViews(View v) {
        super.setupViews(v);
        titleView = v.findViewById(R.id.home_card_997_title);
    }

    @Override
    int getBottomMargin() {
        // 0dp converted to pixels is always 0.
        return DisplayUtils.dpToPxSafe(context, 0.0F);
    }

    @Override
    void bindBody() {
        if (cardBody == null) {
            return;
        }
        try {
            // Only the first entry's title is shown. A null list, empty list or null blockData
            // throws inside the try and clears the title.
            titleView.setText(cardBody.bodyData.get(0).blockData.title);
        } catch (Exception e) {
            titleView.setText("");
        }

    }

    @Override
    int getHeadBottomMargin() {
        return 0;
    }

    @Override
    int getFootBottomMargin() {
        return 0;
    }
}
