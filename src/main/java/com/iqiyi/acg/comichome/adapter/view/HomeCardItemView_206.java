/*
 * Inflates a card layout with a cover image, a name and a divider, and fills the first two from a
 * CHCardBean block entry through bindData; the private setters are reached only from there.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public class HomeCardItemView_206 extends RelativeLayout {
    SimpleDraweeView cardCover;
    TextView nameView;
    View dividerLine;


    public HomeCardItemView_206(Context context) {
        this(context, null);
    }

    public HomeCardItemView_206(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_206(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_206, this);
        cardCover = (SimpleDraweeView) findViewById(R.id.card_cover);
        nameView = (TextView) findViewById(R.id.tv_name);
        dividerLine = findViewById(R.id.divider_line);
    }

    private void setCardCover(String imageUrl) {
        this.cardCover.setImageURI(imageUrl);
    }

    private void setNameView(String title) {
        this.nameView.setText(title);
    }

    /**
     * dataBean must not be null, since its fields are read directly; its image string goes to the
     * drawee as a URI and its title to the name view.
     */
    public void bindData(CHCardBean.PageBodyBean.BlockDataBean dataBean) {
        this.setCardCover(dataBean.image);
        this.setNameView(dataBean.title);
    }

    public void setDividerVisiable(boolean visiable) {
        // INVISIBLE, unlike GONE, keeps the divider's space, so the layout keeps the same spacing
        // either way.
        dividerLine.setVisibility(visiable?VISIBLE: INVISIBLE);
    }

}
