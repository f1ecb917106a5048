/*
 * Card for one recommended work, inflated from a given layout or view_recommend_item, with a
 * cover, title, tags, subtitle and business label. bindData and setData fill it from two bean
 * types through the same helpers, each of which skips a view the layout lacks. coverMode is read
 * at bind time to pick the cover size. setOnCardClickListener reports whether the cover or the
 * rest of the card was tapped.
 */
package com.iqiyi.commonwidget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.dataloader.beans.HisColOperationBean;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;

public class RecommendCardItemView extends LinearLayout{

    CommonItemCoverView coverView;
    TextView titleView;
    TextView tagsView;
    TextView subtitleView;
    View businessTagView;

    /**
     * Read by buildCoverUrl during binding, so set it before bindData or setData.
     */
    private boolean coverMode = false;

    private CardClickListener cardClickListener;

    public void setBGColor(String bgColor){
        // String concatenation turns a null bgColor into the text "null".
        coverView.setCornersRadius(bgColor + "");
    }

    public void setCoverMode(boolean coverMode){
        this.coverMode = coverMode;
    }

    public void setOnCardClickListener(CardClickListener cardClickListener){
        this.cardClickListener = cardClickListener;
        // The listener field is read at click time, so replacing it later redirects both handlers;
        // cover taps report true and other taps on the card report false.
        coverView.setOnClickListener((v) -> {
            if(this.cardClickListener!=null){
                this.cardClickListener.onCardClick(true);
            }
        });
        setOnClickListener((v)->{
            if(this.cardClickListener!=null){
                this.cardClickListener.onCardClick(false);
            }
        });

    }

    public RecommendCardItemView(Context context) {
        this(context, null);
    }

    public RecommendCardItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** A card on the given layout (the reader's chapter-end recommendations use their own). */
    public RecommendCardItemView(Context context, int layoutId) {
        this(context, null, 0, layoutId);
    }

    public RecommendCardItemView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, R.layout.view_recommend_item);
    }

    public RecommendCardItemView(Context context, @Nullable AttributeSet attrs, int defStyle, int layoutId) {
        super(context, attrs, defStyle);
        // The chosen layout must hold the recommend_* ids; a missing one leaves its field null,
        // which the bind helpers skip.
        inflate(context, layoutId, this);

        coverView = findViewById(R.id.recommend_cover);
        titleView = findViewById(R.id.recommend_title);
        tagsView = findViewById(R.id.recommend_tags);
        subtitleView = findViewById(R.id.recommend_subtitle);
        businessTagView = findViewById(R.id.recommend_business_tag);

        int redColor = Color.parseColor("#EEA7A7");
        int purpleColor = Color.parseColor("#ADA4D8");
        int greenColor = Color.parseColor("#82D7A9");

    }

    public void bindData(HisColOperationBean bean){
        if(bean!=null){
            setTextOrHide(bean.getTitle(), titleView);
            setTextOrHide(joinTags(bean.getCategory()), tagsView);
            setTextOrHide(bean.getPrompt(), subtitleView);
            setCoverImage(buildCoverUrl(bean.getType(), bean.getCoverUrl(), coverMode), coverView);
            setTypeLabel(bean.getType(), businessTagView);

        }
    }

    /** Binds a recommended work: its title, first tags, reason, cover and business label. */
    public void setData(RelatedRecommendBean bean){
        if(bean!=null){
            setTextOrHide(bean.title, titleView);
            // A null tag list gives empty text without calling joinTags; otherwise the list is
            // joined with commas and cut to three tags by joinTags.
            setTextOrHide(bean.tags == null ? "" : joinTags(TextUtils.join(",", bean.tags)), tagsView);
            setTextOrHide(bean.recommendReason, subtitleView);
            setCoverImage(buildCoverUrl(bean.business, bean.image, coverMode), coverView);
            setTypeLabel(bean.business, businessTagView);
        }
    }

    private String buildCoverUrl(int type, String target, boolean coverMode) {
        // Example: coverMode with type 1 gives "_440_608", coverMode with any other type gives
        // "_330_440", and without coverMode it is "_320_180" whatever the type.
        String regionSpec = coverMode?(type==1?"_440_608":"_330_440"):"_320_180";
        return ImageUtils.getSizedImageUrl(target, regionSpec);
    }

    /**
     * Sets the text as given, null or empty included.
     */
    private void setTextOrHide(String text, TextView textView){
        if(textView==null)
            return;
        textView.setText(text);
    }

    private void setTypeLabel(int type, View tagTextView){
        if(tagTextView==null)
            return;
        // Only types 1 to 3 have a label; for other types, and for views that are not TextViews,
        // the existing text is kept.
        if(type<=0||type >=4){
            return;
        }
        if(tagTextView instanceof TextView) {
            TextView businessTagView = (TextView) tagTextView;
            switch (type) {
                case 1:
                    businessTagView.setText("动画");
                    break;
                case 2:
                    businessTagView.setText("漫画");
                    break;
                case 3:
                    businessTagView.setText("轻小说");
                    break;
            }
        }
    }

    private void setCoverImage(String coverUrl, CommonItemCoverView coverView){
        if(coverView==null)
            return;
        AcgLog2.v("Recommend","cover : "+coverUrl);
        coverView.setCoverImageUrl(coverUrl);

    }

    /**
     * Keeps at most three non-empty comma-separated tags, each followed by a space. Example:
     * "a,,b,c,d" gives "a b c "; null or empty input gives "".
     */
    public String joinTags(String tags){
        int limit = 3;
        int count = 0;
        StringBuilder builder = new StringBuilder();
        if(!TextUtils.isEmpty(tags)){
            for(String s : tags.split(",")){
                if(!TextUtils.isEmpty(s)){
                    builder.append(s);
                    builder.append(" ");
                    count++;
                }
                // Checked after each piece, so the loop ends as soon as the third tag is added.
                if(count >= limit)
                    break;
            }
        }
        return builder.toString();
    }

    public interface CardClickListener {
        void onCardClick(boolean isCover);
    }
}
