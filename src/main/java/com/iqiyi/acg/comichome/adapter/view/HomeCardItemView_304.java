/*
 * Binds one home-feed card bean to an inflated layout: cover, title, tag line, a heat or follow
 * count, a rank badge, a video marker, play time and a stroked subtitle. setView stores the bean
 * in blockData and then calls the update steps, which read that shared field and take the comic
 * branch when business equals 2. Two image loads finish asynchronously: the top-right icon resizes
 * itself when its image arrives, and the subtitle stroke color may be sampled from the cover and
 * cached on the bean. Callers attach the more-button handler separately through setMoreClickEvent.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.basewidget.StrokeTextView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import org.velreren.basecore.utils.StringUtils;
import javax.annotation.Nullable;

public class HomeCardItemView_304 extends RelativeLayout {

    public SimpleDraweeView coverView;
    public SimpleDraweeView tagIconView;
    TextView popularText;
    TextView nameText;
    TextView tagText;
    ImageView moreImage;

    ImageView videoTagImage;
    TextView playTimeText;


    ViewGroup nameLayout;

    ViewGroup bottomLayout;

    private StrokeTextView subtitleText;
    private ImageView rankIconImage;
    private ImageView followImage;

    /**
     * Bean currently bound by setView; most update steps read it instead of taking parameters, and
     * the subtitle color callback compares against it to detect rebinding.
     */
    private CHCardBean.PageBodyBean.BlockDataBean blockData;

    /**
     * Delegates down to the three-argument constructor, so initView runs exactly once per
     * instance.
     */
    public HomeCardItemView_304(Context context) {
        this(context, null);
    }

    public HomeCardItemView_304(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_304(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,  attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this view as the parent and attaches the children, so the findViewById
        // lookups below search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.home_card_item_304, this);

        coverView = (SimpleDraweeView) findViewById(R.id.iv_cover_history_common);
        tagIconView = (SimpleDraweeView) findViewById(R.id.iv_tag_recommend);
        popularText = (TextView) findViewById(R.id.tv_popular);
        nameText = (TextView) findViewById(R.id.tv_name);
        tagText = (TextView) findViewById(R.id.tv_tag);
        moreImage = (ImageView) findViewById(R.id.im_more);
        nameLayout = (ViewGroup) findViewById(R.id.layout_name);
        bottomLayout = (ViewGroup) findViewById(R.id.home_item_304_bottom_layout);

        //视频相关
        videoTagImage = findViewById(R.id.im_video_tag);
        playTimeText = findViewById(R.id.tv_play_time);
        Typeface typeface = TypeFaceHelper.getInstance().getConcertOneTypeface();
        // The helper may return no typeface, in which case the layout's default font stays.
        if (typeface != null){
            playTimeText.setTypeface(typeface);
        }
        //排序相关
        rankIconImage = findViewById(R.id.iv_rank_type_home);
        //关注相关
        followImage = findViewById(R.id.iv_follow_home);
        //副标题
        subtitleText = findViewById(R.id.tv_subtitle_history_common);
        Typeface typefaceHyZhengYuan = TypeFaceHelper.getInstance().getHyZhengYuanTypeface();
        if (typefaceHyZhengYuan != null){
            subtitleText.setTypeface(typefaceHyZhengYuan);
        }
        subtitleText.setStrokeEnable(true);
    }

    /**
     * The bean is stored before any update call because several steps read blockData rather than
     * an argument. A view reused for a new bean is fully reset, since each step sets visibility or
     * text both ways.
     */
    public void setView(CHCardBean.PageBodyBean.BlockDataBean blockDataBean) {
        this.blockData = blockDataBean;
        updateVideoTag();
        setName(blockDataBean.title);
        updateHeatText();
        updateRankIcon();
        setCover(blockDataBean.image);
        setMoreVisibility(blockDataBean.dislikeReason);
        setTag(blockDataBean.tag);
        setTagIcon(blockDataBean.rightTopIcon);
        setPlayTime(blockDataBean.duration);
        updateSubtitle();
    }

    public void setMoreClickEvent(OnClickListener listener) {
        moreImage.setOnClickListener(listener);
    }

    private void setName(String name) {
        nameText.setText(TextUtils.isEmpty(name) ? "" : name);

    }

    /**
     * Hides both the count text and the follow badge first so a recycled view never keeps the
     * previous bean's values, then shows at most one count. Comic beans show collectionSum with
     * the follow suffix and may add the follow badge; other beans show playCount with the heat
     * suffix and a hot icon. A zero count leaves both hidden.
     */
    private void updateHeatText() {
        //先把之前的都隐藏掉，一个个赋值
        popularText.setVisibility(GONE);
        followImage.setVisibility(GONE);

        if (blockData == null){
            return;
        }
        String text = null;
        int drawableRurceId = -1;
        if (isComicBusiness()) {
            //没有数字不做处理
            if (blockData.collectionSum == 0) {
                return;
            }
            text = CountFormatUtils.formatCount(blockData.collectionSum) + "关注";
            drawableRurceId = R.drawable.home_ic_follow_gray;
            // Only the comic branch sets the badge; in the other branch it stays hidden from the
            // reset above.
            setFollowImage(blockData.collectionSum);
        } else {
            //没有数字不做处理
            if (blockData.playCount == 0) {
                return ;
            }
            text = CountFormatUtils.formatCount(blockData.playCount) + "热度";
            drawableRurceId = R.drawable.con_ic_hot_gray;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        popularText.setVisibility(VISIBLE);
        popularText.setText(text);
        popularText.setCompoundDrawablesWithIntrinsicBounds(drawableRurceId, 0, 0, 0);
    }

    /**
     * Reads the bound bean directly; a business value of 2 selects the comic branch in each
     * caller.
     */
    private boolean isComicBusiness(){
        return blockData.business == 2;
    }



    //视频角标
    private void updateVideoTag() {
        if (blockData == null) {
            videoTagImage.setVisibility(GONE);
            return;
        }

        // The video marker is shown for every non-comic bean, whatever its duration.
        if (isComicBusiness()) {
            videoTagImage.setVisibility(GONE);
        } else {
            videoTagImage.setVisibility(VISIBLE);
        }
    }

    private void setPlayTime(long duration) {
        // Hidden for comic beans or a zero duration; otherwise the value is multiplied by 1000
        // before formatting, so a duration of 90 is passed as 90000.
        if (duration == 0 || isComicBusiness() ){
            playTimeText.setVisibility(GONE);
        }else {
            playTimeText.setVisibility(VISIBLE);
            playTimeText.setText(StringUtils.formatDuration(duration * 1000));
        }
    }

    //背景图
    private void setCover(String url) {
        // The URL gets the same resize suffix that updateSubtitle uses, so a sampled stroke color
        // comes from the same resized cover image.
        coverView.setImageURI(ImageUtils.getResizedUrl(url, "_1080_608"));
    }

    //处理书皮上的dislikeReason
    private void setMoreVisibility(String dislikeReason) {
        // The more button appears only when the bean carries a dislike reason.
        moreImage.setVisibility(TextUtils.isEmpty(dislikeReason) ? GONE : VISIBLE);

    }

    /**
     * Joins the comma-separated tags with a middle dot, e.g. "a,b" becomes "a · b". Java's split
     * drops trailing empty pieces, so a tag of ",," yields no pieces and, like null or empty
     * input, falls back to the comic or animation label chosen by business.
     */
    private void setTag(String tag) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(tag)) {
            String[] tags = tag.split(",");
            if (tags.length > 0) {
                for (String cur : tags) {
                    if (sb.length() > 0) {
                        sb.append(" · ");
                    }
                    sb.append(cur);
                }
            }
        }
        if (sb.length() <= 0){
            if (isComicBusiness()) {
                sb.append("漫画");
            } else {
                sb.append("动画");
            }
        }
        tagText.setText(sb);
    }

    private void setTagIcon(String rightTopIcon) {
        if (TextUtils.isEmpty(rightTopIcon)) {
            tagIconView.setVisibility(GONE);
            return;
        }
        tagIconView.setVisibility(VISIBLE);
        // Passing the old controller lets Fresco reuse the previous controller when the view is
        // rebound.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setOldController(tagIconView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {

                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        ViewGroup.LayoutParams layoutParams = tagIconView.getLayoutParams();
                        // Height is fixed at 24dp and width follows the image's aspect ratio: a
                        // 96x48 image gets a width of twice that height in pixels.
                        layoutParams.height = DisplayUtils.dpToPxSafe(tagIconView.getContext(), 24.0F);
                        layoutParams.width = (int) ((float) imageInfo.getWidth() / imageInfo.getHeight() * layoutParams.height);
                        tagIconView.setLayoutParams(layoutParams);
                    }
                })
                .setUri(rightTopIcon)
                .build();
        tagIconView.setController(draweeController);
    }

    /**
     * Maps rankType 1, 2, 3, 10 and 11 to badge drawables; any other value leaves iconRes at 0 and
     * hides the badge.
     */
    private void updateRankIcon() {
        if (blockData == null) {
            rankIconImage.setVisibility(GONE);
            return;
        }
        int iconRes = 0;
        if (blockData.rankType == 1) {
            iconRes = R.drawable.home_icon_tag_rank_sale;
        }else if (blockData.rankType == 2) {//热播
            iconRes = R.drawable.home_icon_tag_rank__hot;
        }else if (blockData.rankType == 3) { //新番
            iconRes = R.drawable.home_icon_tag_rank__new;
        }else if (blockData.rankType == 10) {//国漫
            iconRes = R.drawable.home_icon_tag_rank_cn;
        }else if (blockData.rankType == 11) {//日漫
            iconRes = R.drawable.home_icon_tag_rank_jp;
        }

        if (iconRes == 0) {
            rankIconImage.setVisibility(GONE);
        }else {
            rankIconImage.setVisibility(VISIBLE);
            rankIconImage.setImageResource(iconRes);
        }
    }

    private void updateSubtitle() {
        if (blockData == null || !isComicBusiness() || TextUtils.isEmpty(blockData.subTitle)){
            subtitleText.setVisibility(GONE);
            return;
        }
        subtitleText.setVisibility(VISIBLE);
        //没有描边颜色时从封面图中取色
        if (blockData.subTitleStrokeColor == 0) {
            Uri uri = Uri.parse(ImageUtils.getResizedUrl(blockData.image, "_1080_608"));
            // Captured so the asynchronous callback stores the color on the bean that requested
            // it, even if the view has since been bound to another.
            final CHCardBean.PageBodyBean.BlockDataBean sampledBean = blockData;
            ImageUtils.getImageColor(ImageRequestBuilder.newBuilderWithSource(uri).build(), new ImageUtils.ColorCallback() {
                @Override
                public void onColor(int color) {
                    sampledBean.subTitleStrokeColor = color;
                    // Applies the color only while this view still shows the sampled bean;
                    // otherwise a recycled view would get another card's stroke.
                    if (blockData == sampledBean) {
                        subtitleText.setStrokeColor(color);
                    }
                }
            });
        }else {
            subtitleText.setStrokeColor(blockData.subTitleStrokeColor);
        }
        subtitleText.setText(blockData.subTitle);
    }

    /**
     * Badge tiers by follow count: below 100000 hidden, 100000 to 499999 the lowest badge, 500000
     * to 999999 the middle one, 1000000 and up the top one; 750000 picks the middle drawable.
     */
    private void setFollowImage(long followCount) {
        if (followCount < 100000) {
            followImage.setVisibility(GONE);
        }else {
            followImage.setVisibility(VISIBLE);
            if (followCount >= 1000000){
                followImage.setImageResource(R.drawable.home_icon_tag_like100w);
            }else if (followCount >= 500000){
                followImage.setImageResource(R.drawable.home_icon_tag_like50w);
            }else {
                followImage.setImageResource(R.drawable.home_icon_tag_like10w);
            }
        }
    }
}
