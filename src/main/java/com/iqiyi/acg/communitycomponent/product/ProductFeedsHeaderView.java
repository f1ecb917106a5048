/*
 * Shows a header with a product's circle or tag title and its feed count, and opens the circle's
 * detail page when tapped. refreshView asks the presenter for circle feeds by product id. The
 * presenter answers through the success and failure callbacks below. Those store the result in
 * circle2 or feedTag, toggle the content, fill both text views and report the outcome to the
 * FeedViewCallback. onClick reads circle2, so it only navigates after a circle load has succeeded.
 */
package com.iqiyi.acg.communitycomponent.product;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.community.CloudConfigView;
import com.iqiyi.acg.componentmodel.community.CommunityFeedView;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import java.util.List;

/**
 * Implements View.OnClickListener so the whole header acts as one tap target, registered in
 * initView.
 */
public class ProductFeedsHeaderView extends BaseProductFeedsView implements View.OnClickListener ,CloudConfigView {
    private TextView productTitleView;
    private TextView feedsCountView;
    /**
     * Last loaded circle, or null when the load failed or returned no usable circle. onClick and
     * the refresh notification both read it.
     */
    private CircleVo circle2;
    /**
     * Last loaded tag, or null when the load failed or the tag had an empty id.
     */
    private FeedTagBean feedTag;

    public ProductFeedsHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public ProductFeedsHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductFeedsHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(context).inflate(R.layout.product_feeds_header_view,this,true);
        productTitleView = (TextView) findViewById(R.id.product_title_txt);
        feedsCountView = (TextView) findViewById(R.id.product_feeds_count_txt);

        // The listener is set on the whole view, not on a child, so a tap anywhere in the header
        // reaches onClick.
        setOnClickListener(this);
    }

    @Override
    public ProductFeedsPresenter getPresenter() {
        // Builds a new presenter bound to this view's context each time it is called.
        return new ProductFeedsPresenter(context);
    }

    @Override
    protected View getPopupAnchorView() {
        return productTitleView;
    }

    @Override
    protected void refreshView() {
        if(presenter != null){
            // With an empty product id no request is sent, and whatever the view already shows
            // stays in place.
            if(!TextUtils.isEmpty(productId)){
                presenter.requestCircleFeedsByProductId(productId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(presenter != null){
            // A circle id of 0 counts as no circle. Navigation is skipped, but the callback below
            // still fires with 0.
            if(circle2 != null && circle2.getCircleId() != 0){
                presenter.toCircleDetailPage(circle2.getCircleId());
            }
        }

        // The field is copied to a local so the null check and the call use the same reference.
        CommunityFeedView.FeedViewCallback callback = this.callback;
        if(callback != null){
            callback.onHeaderViewClick(circle2 == null ? 0 : circle2.getCircleId());
        }
    }

    @Override
    public boolean isFeedFlagSet(int feedFlag) {
        return false;
    }

    @Override
    public void onGetProductCircleFeedsFailed(Throwable error) {
        error.printStackTrace();
        this.circle2 = null;
        setContentVisible(false);
        CommunityFeedView.FeedViewCallback callback = this.callback;
        if(callback != null){
            callback.notifyProductCircleViewRefresh(0);
        }
    }

    @Override
    public void onGetProductCircleFeedsSuccess(CircleVo circle2, List<BaseFeedDataBean> feedList) {
        // A null circle and a circle with id 0 are handled alike. The stored circle is cleared so
        // a later tap does not navigate.
        if(circle2 == null || circle2.getCircleId() == 0){
            this.circle2 = null;
            setContentVisible(false);
        }else{
            this.circle2 = circle2;
            setContentVisible(true);
            productTitleView.setText(this.circle2.getTitle());
            // A positive count goes through the compact formatter into the count string. A count
            // of 0 or less, for example 0, shows the "none" string instead.
            String countTxt = circle2.getOnlineFeedCount() > 0L ? context.getResources().getString(R.string.community_product_feeds_count,
                    CountFormatUtils.formatCountCompact(circle2.getOnlineFeedCount()))
                    : context.getResources().getString(R.string.community_product_feeds_none);
            feedsCountView.setText(countTxt);

            checkGuideView();
            if(presenter != null){
                presenter.sendBlockPingback(getRPage(), "hdwl0201");
            }
        }

        CommunityFeedView.FeedViewCallback callback = this.callback;
        if(callback != null){
            // The listener always gets a result: the circle id on success, or 0 when no circle is
            // shown.
            callback.notifyProductCircleViewRefresh(this.circle2 == null ? 0 : this.circle2.getCircleId());
        }
    }

    @Override
    public int getViewHight() {
        return 0;
    }

    @Override
    public void onGetProductTagFailed(Throwable error) {
        error.printStackTrace();
        this.feedTag = null;
        setContentVisible(false);
        CommunityFeedView.FeedViewCallback callback = this.callback;
        if(callback != null){
            // Failure reports a null id, a null title and type 1. These are the same values the
            // empty-tag case below sends.
            callback.notifyProductTagViewRefresh(null,null,1);
        }
    }

    @Override
    public void onGetProductTagSuccess(FeedTagBean feedTag) {
        // A tag counts as usable only when it is non-null and has a non-empty tag id.
        if(feedTag == null || TextUtils.isEmpty(feedTag.getTagId())){
            this.feedTag = null;
            setContentVisible(false);
        }else{
            this.feedTag = feedTag;
            setContentVisible(true);
            productTitleView.setText(this.feedTag.getTitle());
            String countTxt = this.feedTag.getFeedCount() > 0L ? context.getResources().getString(R.string.community_product_feeds_count,
                    CountFormatUtils.formatCountCompact(this.feedTag.getFeedCount()))
                    : context.getResources().getString(R.string.community_product_feeds_none);
            feedsCountView.setText(countTxt);

            checkGuideView();
            if(presenter != null){
                presenter.sendBlockPingback(getRPage(), "hdwl0201");
            }
        }

        CommunityFeedView.FeedViewCallback callback = this.callback;
        if(callback != null){
            // Each argument falls back on its own when no tag is stored: null, null and type 1.
            callback.notifyProductTagViewRefresh(this.feedTag == null ? null : this.feedTag.getTagId(),
                    this.feedTag == null ? null : this.feedTag.getTitle(),
                    this.feedTag == null ? 1 : this.feedTag.getTagType());
        }
    }

    @Override
    public void setCloudConfig(CloudConfigBean config) {
        // The config is stored before updateVisibility runs, so the visibility is worked out from
        // the new config.
        this.cloudConfig = config;
        updateVisibility();
    }

    @Override
    public void refresh() {

    }
}
