/*
 * A compact home card with a cover, title, description and author line, filled in by setData from
 * a block bean. Taps on the more button and on the card itself go to one onClick that forwards
 * them to an AbsCardCallback set through setUgcCardClickListener. No tap is reported until that
 * callback is set.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.body.AbsCardCallback;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public class HomeCardItemView_316 extends RelativeLayout implements View.OnClickListener{

    private CommonItemCoverView coverView;
    private TextView descriptionView;
    private TextView titleView;
    private TextView albumView;
    private TextView authorNameView;
    private ImageView moreButton;
    private ImageView authorIconView;


    /**
     * Null until setUgcCardClickListener is called; onClick drops taps while it is null.
     */
    private AbsCardCallback clickListener;

    public HomeCardItemView_316(Context context) {
        this(context, null);
    }

    public HomeCardItemView_316(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_316(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_316, this);
        coverView = (CommonItemCoverView) findViewById(R.id.iv_cover_history_common);
        titleView = (TextView) findViewById(R.id.tv_title_history_common);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        albumView = (TextView) findViewById(R.id.tv_album);
        authorNameView = (TextView) findViewById(R.id.tv_author_name);
        moreButton = (ImageView) findViewById(R.id.im_more);
        authorIconView = (ImageView) findViewById(R.id.iv_author_icon);

        moreButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    private void setCover(String cover) {
        coverView.setCoverImageUrl(cover);
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    private void setDescription(String description) {
        descriptionView.setText(description);
    }

    /**
     * Dispatches by view id. The more button calls onRecycleView, and the only other registered
     * view, the card itself, calls onBindView with the tapped view.
     */
    @Override
    public void onClick(View v) {
        if (clickListener == null) {
            return;
        }
        if(v.getId() == R.id.im_more){
            clickListener.onRecycleView(v);
        }else {
            clickListener.onBindView(v);
        }

    }

    /**
     * No bean is kept here, so the callback receives only the tapped view. Title and description
     * go to setText as they are.
     */
    public void setData(CHCardBean.PageBodyBean.BlockDataBean blockDataBean) {
        setName(blockDataBean.nickName);
        setMoreVisibility(blockDataBean.dislikeReason);
        setCover(blockDataBean.image);
        setTitle(blockDataBean.title);
        setDescription(blockDataBean.description);
    }

    /**
     * The author icon is hidden whenever the name is empty, so the icon and name appear together.
     */
    public void setName(String name) {
        authorNameView.setText(TextUtils.isEmpty(name) ? "" : name);
        authorIconView.setVisibility(TextUtils.isEmpty(name) ? GONE : VISIBLE);
    }

    public void setUgcCardClickListener(AbsCardCallback cardClickListener) {
        this.clickListener = cardClickListener;
    }

    /**
     * The more button is shown only when the bean has a non-empty dislike reason.
     */
    public void setMoreVisibility(String dislikeReason){
        moreButton.setVisibility(TextUtils.isEmpty(dislikeReason) ? GONE : VISIBLE);
    }


}
