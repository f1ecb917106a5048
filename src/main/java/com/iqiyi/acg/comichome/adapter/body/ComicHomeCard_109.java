/*
 * Shows a cover image above a horizontal list of items fed to HomeCardItemAdapter_109. The list
 * and adapter are created once in setupViews, and only the data changes on each bind. A missing
 * body hides the parent container.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.adapter.HomeCardItemAdapter_109;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

public class ComicHomeCard_109 extends AbsCommonCard {
    // ảnh bìa chính của thẻ
    private SimpleDraweeView coverImage;
    private RecyclerView recyclerView;
    private HomeCardItemAdapter_109 cardAdapter;

    public ComicHomeCard_109(int cardType, ViewGroup parent) {
        super(cardType, parent);
    }

    @Override
    void setupViews(View itemView) {
        super.setupViews(itemView);
        coverImage = itemView.findViewById(R.id.home_card_109_main_cover);
        recyclerView = itemView.findViewById(R.id.home_card_109_recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dip2px(8.0F), 2));

        cardAdapter = new HomeCardItemAdapter_109();
        recyclerView.setAdapter(cardAdapter);
    }

    @Override
    void bindBody() {
        // An empty but non-null list still shows the container and hands the adapter no items.
        if (cardBody == null || cardBody.bodyData == null) {
            parentContainer.setVisibility(View.GONE);
            return;
        }
        parentContainer.setVisibility(View.VISIBLE);
        cardAdapter.setData(cardBody.bodyData);
        // Without a cover URL, the image view keeps whatever it showed before.
        if (cardBody.bodyInfo != null && !TextUtils.isEmpty(cardBody.bodyInfo.imageUrl)) {
            ImageUtils.loadImage(coverImage, cardBody.bodyInfo.imageUrl);
        }
    }
}
