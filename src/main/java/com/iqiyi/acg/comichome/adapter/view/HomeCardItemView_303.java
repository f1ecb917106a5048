/*
 * Inflates a cover-and-info item layout into this FrameLayout and exposes setters that each fill
 * one child view. Callers call the setters they need, one by one. Several setters hide their view
 * on empty or zero input. Views that are shown are not reset when a later call has nothing to show
 * for them, except where a setter hides them itself. The business code (1, 2 or 3) chooses both
 * the update text format and the type label's text, background and color, and any other value
 * leaves the type label as it was.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
/**
 * 封面图、信息卡
 */
public class HomeCardItemView_303 extends FrameLayout {

    /**
     * Public, unlike the other child views, which are package-private and reached through the
     * setters.
     */
    public SimpleDraweeView coverView;
    TextView popularView;
    TextView playTimeView;
    TextView nameView;
    TextView updateInfoView;
    TextView typeView;
    TextView tagView;
    TextView collectView;
    TextView detailView;
    ViewGroup moreView;
    View dislikeView;
    private ViewGroup detailContainer;

    public HomeCardItemView_303(Context context) {
        super(context);
        initView(context);
    }

    public HomeCardItemView_303(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor so initView runs once on this path.
        this(context, attrs, 0);
    }

    public HomeCardItemView_303(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this view places the layout's children inside the FrameLayout; every lookup
        // below depends on ids in that layout.
        LayoutInflater.from(context).inflate(R.layout.home_card_item_303, this, true);
        coverView = findViewById(R.id.im_cover);
        popularView = findViewById(R.id.tv_popular);
        playTimeView = findViewById(R.id.tv_play_time);
        nameView = findViewById(R.id.tv_name);
        updateInfoView = findViewById(R.id.tv_update_info);
        detailView = findViewById(R.id.tv_detail);
        typeView = findViewById(R.id.tv_type);
        tagView = findViewById(R.id.tv_tag);
        collectView = findViewById(R.id.tv_collect);
        moreView = findViewById(R.id.im_more);
        dislikeView = findViewById(R.id.view_dislike);
        detailContainer = findViewById(R.id.detail_container);
    }

    public void setCover(String url) {
        coverView.setImageURI(url);
    }

    public void setPopularNum(long num) {
        // Zero hides the count, but the formatted text is still set.
        popularView.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
        popularView.setText(CountFormatUtils.formatNumber(num));
    }

    public void setPlayTime(String text, int videoType) {
        // Shown only when videoType is 1 and the text is non-empty; any other video type hides it.
        if (TextUtils.isEmpty(text) || videoType != 1) {
            playTimeView.setVisibility(View.GONE);
            return;
        }

        playTimeView.setVisibility(View.VISIBLE);
        playTimeView.setText(text);
    }

    public void setName(String name) {
        // A null or empty name clears the text, so the previous item's name does not linger.
        nameView.setText(TextUtils.isEmpty(name) ? "" : name);
    }

    public void setUpdateInfo(CHCardBean.PageBodyBean.BlockDataBean blockData) {
        CHCardBean.PageBodyBean.BlockDataBean recommendItemBean = blockData;
        String content = "";
        // Business 1 hides detailView, business 2 and 3 show it, and any other value leaves the
        // content empty without touching detailView.
        switch (recommendItemBean.business) {
            case 1:
                // An updateStatus of 1 formats the current episode with the total, for example 3
                // and 12; any other status formats the current episode with the latest episode
                // order.
                content = recommendItemBean.updateStatus == 1 ? getContext().getString(R.string.home_card_recommend_updateinfo_cartoon_finish, recommendItemBean.currentEpisodeOrder, recommendItemBean.total) :
                        getContext().getString(R.string.home_card_recommend_updateinfo_cartoon_nofinish, recommendItemBean.currentEpisodeOrder, recommendItemBean.latestEpisodeOrder);
                detailView.setVisibility(View.GONE);
                break;
            case 2:
                // A null or empty episode title is passed as "" so the format string never
                // receives null.
                content = getContext().getString(R.string.home_card_recommend_updateinfo_comic, recommendItemBean.currentEpisodeOrder, TextUtils.isEmpty(recommendItemBean.currentEpisodeTitle) ? "" : recommendItemBean.currentEpisodeTitle);
                detailView.setVisibility(View.VISIBLE);
                break;
            case 3:
                content = getContext().getString(R.string.home_card_recommend_updateinfo_light_novel, recommendItemBean.currentEpisodeOrder, TextUtils.isEmpty(recommendItemBean.currentEpisodeTitle) ? "" : recommendItemBean.currentEpisodeTitle);
                detailView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        updateInfoView.setText(content);
    }

    public void setCardType(int business) {
        // With no default branch, an unknown business code keeps whatever text and style the label
        // had before.
        switch (business) {
            case 1:
                typeView.setText(R.string.home_card_type_cartoon);
                typeView.setBackgroundResource(R.drawable.home_bg_recommend_cartoon_tag);
                // Colors are read from resources on each call for the business code being shown.
                typeView.setTextColor(getResources().getColor(R.color.home_recommend_cartoon_tag));
                break;
            case 2:
                typeView.setText(R.string.home_card_type_comic);
                typeView.setBackgroundResource(R.drawable.home_bg_recommend_comic_tag);
                typeView.setTextColor(getResources().getColor(R.color.home_recommend_comic_tag));
                break;
            case 3:
                typeView.setText(R.string.home_card_type_light_novel);
                typeView.setBackgroundResource(R.drawable.home_bg_recommend_light_novel_tag);
                typeView.setTextColor(getResources().getColor(R.color.home_recommend_light_novel_tag));
                break;
        }
    }

    public void setTag(String tags) {
        if (TextUtils.isEmpty(tags)) {
            tagView.setVisibility(View.GONE);
            return;
        }

        tagView.setVisibility(View.VISIBLE);
        // Only the first tag is shown: "a,b" shows "a". Input made only of commas, such as ",,",
        // splits to an empty array and hides the view.
        final String[] subTags = tags.split(",");
        if (subTags.length == 0) {
            tagView.setVisibility(View.GONE);
            return;
        }
        tagView.setText(subTags[0]);
    }

    public void setItemDislike(boolean show) {
        // GONE here is the constant inherited from View, the same value as View.GONE.
        dislikeView.setVisibility(show ? View.VISIBLE : GONE);
    }

    public void setMoreClickEvent(OnClickListener clickEvent) {
        // The listener goes on the whole more container, not on one child inside it.
        moreView.setOnClickListener(clickEvent);
    }
}
