/*
 * Shows a forwarded feed inside a card: author name, title, a description with highlighted @ names
 * and # topics, and then a video cover, an image grid or text only, chosen by the model's
 * contentType. setFeedModel is the entry point: it binds the share and album child views, the name
 * and the title, then branches into bindVideoContent, bindImageContent or a plain description.
 * Taps on the name, text, video or the view itself all go through onClick, which calls
 * itemListener to navigate and hands a pingback builder to holderListener. The atClicked flag is
 * shared between the text highlight callbacks and onClick, so a tap on an @ name or # topic does
 * not also open the feed. detailPage is read while binding, so setDetailPage must come before
 * setFeedModel.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.commonwidget.FeedHighLightAtSharpTextView;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.common.EllipsisDrawableSpan;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedCheckTagBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import org.velreren.basecore.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One view serves as the click listener for itself, the text, the video and the name row, and also
 * takes the callbacks of the share, album and image child views.
 */
public class FeedForwardContentView extends LinearLayout implements View.OnClickListener, FeedShareContentView.OnShareContentClickListener, FeedItemAlbumContentView.AlbumClickListener, FeedImgContentView.ImageClickListener {
    private Context context;

    private LinearLayout nameLayout;
    private TextView nameView;
    private TextView titleView;
    private FeedHighLightAtSharpTextView contentView;

    private FrameLayout videoLayout;
    private SimpleDraweeView videoImage;
    private TextView videoTimeView;
    private TextView videoViewCountView;
    private TextView uploadProgressView;
    private FlexboxLayout flexboxLayout;
    private FeedShareContentView shareContentView;
    private FeedItemAlbumContentView albumContentView;
    private FeedImgContentView imgContentView;
    private ImageView featuredVideoImage;

    /**
     * The bound model; most binding and every pingback read it, and setFeedModel may store null
     * here.
     */
    private FeedModel feedModel;
    private FeedUserBean feedUser;
    private VideoInfoBean videoInfo;

    /**
     * Gets the navigation callbacks (author, video, feed, image, album, @ user).
     */
    private FeedItemListener itemListener;
    /**
     * Gets the pingback builders from every click path; with no holder set, no pingback is built.
     */
    private FeedItemActionListener holderListener;

    /**
     * When true, the album row is filled and getFeaturedShowFlag can return a badge position; when
     * false, the flag is always -1.
     */
    private boolean detailPage = false;
    /**
     * Set by the @ and # highlight callbacks and cleared by the next onClick from contentView or
     * titleView, which then returns without opening the feed.
     */
    private boolean atClicked = false;

    public FeedForwardContentView(Context context) {
        this(context, null);
    }

    public FeedForwardContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so init runs once for every way of creating the view.
     */
    public FeedForwardContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout must be inflated before findViews looks up its children, and the fields must be
     * filled before hideViews and bindClickListeners use them.
     */
    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.feed_forward_content_layout, this);
        findViews();
        hideViews();
        bindClickListeners();
    }

    /**
     * Keeps both media areas hidden until setFeedModel picks one for the content type.
     */
    private void hideViews() {
        videoLayout.setVisibility(GONE);
        imgContentView.setVisibility(GONE);
    }

    /**
     * The view itself is also registered, so a tap outside the child views with their own handlers
     * reaches the feed-opening branch of onClick.
     */
    private void bindClickListeners() {
        contentView.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        shareContentView.setOnShareContentClcikListener(this);
        nameLayout.setOnClickListener(this);
        imgContentView.setOnImageClickListener(this);
        setOnClickListener(this);
    }

    /**
     * Feeds with at least one type-2 content item show the image grid and a description cut at 2
     * lines; without images, the grid is hidden and the description may run to 5 lines.
     */
    private void bindImageContent() {
        final List<FeedContentsBean> feedContentsBeans = getImageList();
        if (feedContentsBeans != null && feedContentsBeans.size() > 0) {
            setDescriptionText(feedModel.getDescription(), 2, feedModel.getAtInfos());
            imgContentView.setVisibility(VISIBLE);
            imgContentView.setContent(feedModel, feedContentsBeans, getFeaturedShowFlag());
        } else {
            imgContentView.setVisibility(GONE);
            setDescriptionText(feedModel.getDescription(), 5, feedModel.getAtInfos());
        }
    }

    /**
     * Shows the video box, sizes the cover by play mode, picks the cover URL and sets the
     * duration, then refreshes the upload overlay.
     */
    private void bindVideoContent() {
        videoLayout.setVisibility(VISIBLE);
        videoInfo = feedModel.getVideoInfo();
        featuredVideoImage.setVisibility(this.getFeaturedShowFlag() == 2 ? VISIBLE : GONE);
        setDescriptionText(feedModel.getDescription(), 2, feedModel.getAtInfos());
        // Play mode 1 is the only value that takes the screen-width layout; a null videoInfo takes
        // the fixed-size layout.
        boolean isVerticalVideo = videoInfo != null && videoInfo.getPlayMode() == 1;

        int width, height;
        if (isVerticalVideo) {
            // Full width minus 16dp on each side, height at 9/16 of that; for example a 1080px
            // screen at density 3 gives 1080 - 96 = 984 wide and (int)(984 * 0.5625) = 553 high.
            width = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 16 * 2);
            height = (int) (width * (9.0 / 16.0));
            FrescoUtils.setAspectRatio(videoImage, 9.0 / 16.0);
        } else {
            // Any other mode uses a fixed 240 by 320 dp box at a 3:4 ratio.
            width = DensityUtils.dip2px(getContext(), 240);
            height = DensityUtils.dip2px(getContext(), 320);
            FrescoUtils.setAspectRatio(videoImage, 3.0 / 4.0);
        }
        FrescoUtils.resize(width, height, videoImage);

        if (videoInfo != null) {
            String coverUrl = videoInfo.getCoverPath();
            String firstUrl = videoInfo.getFirstFrameCover();
            String url = "";
            // Outside play mode 1, the first frame wins only when both URLs are present; otherwise
            // the cover path is preferred and the first frame is the fallback, and nothing loads
            // when both are empty.
            if (!isVerticalVideo && !TextUtils.isEmpty(coverUrl) && !TextUtils.isEmpty(firstUrl)) {
                url = firstUrl;
            }

            if (TextUtils.isEmpty(url)) {
                url = TextUtils.isEmpty(coverUrl) ? firstUrl : coverUrl;
            }
            if (!TextUtils.isEmpty(url)) {
                FrescoUtils.loadImage(width, height, url, null, videoImage);
            }
            // The upload overlay is given the same height as the cover so it covers the image.
            uploadProgressView.setHeight(height);

            // The duration is multiplied by 1000L, and the long literal keeps the product in long
            // arithmetic.
            videoTimeView.setText(StringUtils.formatDuration(videoInfo.getDuration() * 1000L));

            videoViewCountView.setText(CountFormatUtils.formatCountRounded(feedModel.getViewCount()));
            videoViewCountView.setVisibility(GONE);

            // The container is resized to the computed cover size only when videoInfo exists;
            // otherwise it keeps its current layout params.
            ViewGroup.LayoutParams videoLayoutParams = videoLayout.getLayoutParams();
            videoLayoutParams.width = width;
            videoLayoutParams.height = height;
            videoLayout.setLayoutParams(videoLayoutParams);
        }

        // Runs even when videoInfo is null, so the overlay state always follows feedStatu.
        updateUploadStatus();
    }

    /**
     * With no model bound, the overlay is left as it is.
     */
    private void updateUploadStatus() {
        if (feedModel == null) {
            return;
        }
        // Statuses 0 and 4 hide the overlay; any other value shows it on a gray mask.
        uploadProgressView.setVisibility(feedModel.feedStatu != 0 && feedModel.feedStatu != 4 ? VISIBLE : GONE);
        // Status 2 shows the mask with empty text; any other visible status shows the
        // upload-progress string.
        uploadProgressView.setText(feedModel.feedStatu == 2 ?
                "" : getResources().getString(R.string.feed_video_upload_progress));
        uploadProgressView.setBackgroundResource(feedModel.feedStatu != 0 && feedModel.feedStatu != 4 ?
                R.drawable.bg_inactive_gray_mask : 0);
    }

    /**
     * Returns where the featured badge goes for topic-recommended feeds on the detail page: 0 in
     * front of the title, 1 in front of the description, 2 as the video badge when contentType is
     * 8, and 3 otherwise; the image grid gets the flag through setContent.
     */
    private int getFeaturedShowFlag() {
        if (!detailPage) {
            return -1;
        }
        if (feedModel != null && feedModel.isTopicFeedRecommend()) {
            if (!TextUtils.isEmpty(feedModel.getTitle())) {
                //有title
                return 0;
            } else if (!TextUtils.isEmpty(feedModel.getDescription())) {
                //有简介
                return 1;
            } else if (feedModel.contentType == 8) {
                //有封面
                return 2;
            } else {
                return 3;
            }
        } else {
            return -1;
        }
    }

    /**
     * Gives the ftype pingback value: contentType 8 maps to the video type and every other type
     * maps to the picture-text type.
     */
    private String getFeedType() {
        if (feedModel == null) {
            return "";
        }
        if (feedModel.contentType == 8) {
            return "ugc_video";
        } else {
            return "ugc_gra";
        }
    }

    /**
     * 从feedModel中获得所需要的图片列表
     */
    private List<FeedContentsBean> getImageList() {
        // Builds a new list on each call and never returns null; it keeps only the non-null items
        // of type 2, so image positions index this filtered list.
        List<FeedContentsBean> list = new ArrayList<>();
        if (feedModel.getContents() != null && feedModel.getContents().size() > 0) {
            for (int i = 0; i < feedModel.getContents().size(); i++) {
                FeedContentsBean bean = feedModel.getContents().get(i);
                if (bean != null && bean.getItemType() == 2) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * An empty or null title hides the title row.
     */
    private void setFeedTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            if (getFeaturedShowFlag() == 0) {
                // Two leading spaces: the first is replaced by the badge drawable, and the second
                // keeps it apart from the text, so "Hi" becomes badge, space, "Hi".
                SpannableString span = new SpannableString("  " + title);

                EllipsisDrawableSpan span1 = new EllipsisDrawableSpan(context, R.drawable.comn_ic_featured);
                span.setSpan(span1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(span);
            } else {
                titleView.setText(title);
            }
        }
    }

    public ViewGroup getVideoLayout() {
        return videoLayout;
    }

    /**
     * The name row opens the author; every other source opens the video or the feed unless a
     * highlight tap has just set atClicked.
     */
    @Override
    public void onClick(View v) {
        // The uid is turned into a string by concatenation, and the profile pingback is sent even
        // with no itemListener.
        if (v == nameLayout) {
            if (feedUser != null && itemListener != null) {
                itemListener.onFeedAuthorClick(feedUser.getUid() + "", feedModel, true);
            }
            notifyPingback("profile");
        } else {
            // Clears the flag left by an @ or # tap on the text, and then skips opening the feed.
            if ((v == contentView || v == titleView) && atClicked) {
                atClicked = false;
                return;
            }
            // hasVideo picks the branch; the video callback also needs videoInfo, which only
            // bindVideoContent sets. In both branches the pingback is sent whether or not a
            // listener exists.
            if (feedModel != null) {
                if (feedModel.hasVideo()) {
                    if (videoInfo != null && itemListener != null) {
                        itemListener.onVideoClick(1, this.feedModel, true, false);
                    }
                    notifyPingback("forward_video");
                } else {
                    if (itemListener != null) {
                        itemListener.onFeedContentClick(feedModel.getFeedid() + "", feedModel, true);
                    }
                    notifyPingback("forward_pictext");
                }
            }
        }
    }

    /**
     * Changing this after setFeedModel has no effect until the model is bound again.
     */
    public void setDetailPage(boolean detailPage) {
        this.detailPage = detailPage;
    }

    public void setIFeedHolderListener(FeedItemActionListener listener) {
        holderListener = listener;
    }

    public void setOnFeedItemListener(FeedItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Reads feedModel directly, so it relies on a model having been bound; the model's own
     * pingback params are added after the fixed fields.
     */
    private PingbackManager2.PingbackBuilder buildPingback(String block) {
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(getContext());
        pingbackBuilder.setPageType("0");
        pingbackBuilder.setFeedId(feedModel.feedId + "");
        pingbackBuilder.addParam("feedid", feedModel.getFeedid() + "");
        pingbackBuilder.setClickType("0");
        pingbackBuilder.setBlock(block);
        pingbackBuilder.addParam("ftype", getFeedType());
        pingbackBuilder.addParam("content_type", "ugc");
        pingbackBuilder.addParam("t_feed", "ugc_feed_card_click");
        if (feedModel.pingback != null) {
            pingbackBuilder.addParams(feedModel.pingback);
        }
        return pingbackBuilder;
    }

    /**
     * Also gives the time and view-count labels the shared display font and sets up the album
     * listener, so bindClickListeners does not handle the album view.
     */
    private void findViews() {
        Typeface font = TypeFaceHelper.getInstance().getConcertOneTypeface();
        nameLayout = (LinearLayout) findViewById(R.id.feed_forward_name_layout);
        nameView = (TextView) findViewById(R.id.feed_forward_name);
        titleView = (TextView) findViewById(R.id.feed_forward_item_title);
        contentView = findViewById(R.id.feed_forward_item_content);
        videoLayout = (FrameLayout) findViewById(R.id.feed_video_layout);
        flexboxLayout = (FlexboxLayout) findViewById(R.id.forward_flexbox_layout);
        videoImage = (SimpleDraweeView) findViewById(R.id.feed_forward_video_img);
        videoTimeView = (TextView) findViewById(R.id.tv_forward_video_time);
        videoViewCountView = (TextView) findViewById(R.id.tv_forward_video_view_count);
        videoTimeView.setTypeface(font);
        videoViewCountView.setTypeface(font);
        videoViewCountView.setVisibility(GONE);
        shareContentView = findViewById(R.id.feed_forward_share_content_view);

        uploadProgressView = (TextView) findViewById(R.id.tv_forward_upload_progress);
        albumContentView = (FeedItemAlbumContentView) findViewById(R.id.feed_forward_album_content_view);
        albumContentView.setIFeedItemAlbumContentListener(this);

        featuredVideoImage = findViewById(R.id.feed_item_featured_video);

        imgContentView = (FeedImgContentView) findViewById(R.id.feed_img_content_view);
        // Sets the grid's expanded field before any content is bound to it.
        imgContentView.expanded = true;
    }


    /**
     * Sets atClicked first, so the onClick that follows from contentView is swallowed even when no
     * itemListener is set.
     */
    private void onAtUserClicked(String uid) {
        atClicked = true;
        if (itemListener != null) {
            itemListener.onAtUserClick(uid, feedModel);
        }

        notifyPingback("profile");
    }

    /**
     * Does nothing without a holder listener; the builder is only created when one exists.
     */
    private void notifyPingback(String block) {
        if (holderListener != null) {
            holderListener.onClick(buildPingback(block), 0);
        }
    }

    /**
     * The image view reports a zero-based position; it is passed on unchanged to itemListener
     * along with the filtered image list.
     */
    @Override
    public void onImageClick(int position, List<SimpleDraweeView> mImageViews) {
        if (itemListener != null) {
            itemListener.onFeedGuideClick( getImageList(), position, mImageViews, this.feedModel);
        }
        if (holderListener != null) {
            PingbackManager2.PingbackBuilder builder = buildPingback("picture");
            // The pingback index is one-based: a tap on the first image sends index 1.
            builder.setIndex(position + 1);
            builder.addParam("ftype", getFeedType());
            builder.addParam("content_type", "ugc");
            builder.addParam("t_feed", "ugc_feed_card_click");

            holderListener.onClick(builder, 0);
        }
    }

    /**
     * A null model or a model with no user hides the whole view, and the model field still takes
     * the given value.
     */
    public void setFeedModel(FeedModel feedModel) {
        this.feedModel = feedModel;
        if (feedModel == null || feedModel.getUser() == null) {
            setVisibility(GONE);
            return;
        }

        feedUser = this.feedModel.getUser();

        setVisibility(VISIBLE);

        // Shared parts are bound before the switch, so they refresh on every call whatever the
        // content type.
        shareContentView.bind(this.feedModel.getFeedShareContentBean());

        // Outside the detail page, null album data is passed so a recycled view drops any album
        // from an earlier feed.
        if (detailPage) {
            albumContentView.setData(this.feedModel.albumId, this.feedModel.albumTitle);
        } else {
            albumContentView.setData(null, null);
        }

        nameView.setText(feedUser.getNickName());
        setFeedTitle(this.feedModel.getTitle());
        flexboxLayout.setVisibility(GONE);

        // Type 8 is video, types 1 and 9 are images, and every other type shows only the
        // description, up to 5 lines; each branch hides the media area it does not use.
        switch (this.feedModel.contentType) {

            case 8: {
                imgContentView.setVisibility(GONE);
                bindVideoContent();
                break;
            }
            case 1:
            case 9: {
                videoLayout.setVisibility(GONE);
                bindImageContent();
                break;
            }
            default: {
                imgContentView.setVisibility(GONE);
                videoLayout.setVisibility(GONE);
                setDescriptionText(this.feedModel.getDescription(), 5, feedModel.getAtInfos());
            }
        }
    }

    @Override
    public void onAlbumClick(String albumId) {
        if (itemListener != null) {
            itemListener.onFeedAlbumClick(albumId);
        }

        notifyPingback("album");
    }

    /**
     * Linear search that returns the first AtInfo whose fullEquals matches the tapped text, or
     * null when the list is null or nothing matches.
     */
    private AtInfo findAtInfo(CharSequence content, List<AtInfo> infos) {
        if (infos == null) {
            return null;
        }

        for (int i = 0; i < infos.size(); i++) {
            AtInfo info = infos.get(i);
            if (info != null && info.fullEquals(content)) {
                return info;
            }
        }

        return null;
    }

    /**
     * expandedCount is the most lines shown before the text is cut and given the expand suffix.
     */
    private void setDescriptionText(String description, final int expandedCount, final List<AtInfo> atInfos) {

        // Whitespace-only text counts as empty and hides the view.
        if (TextUtils.isEmpty(description) || TextUtils.isEmpty(description.trim())) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            applyHighlightText(contentView, description, expandedCount, atInfos);
        }

    }

    /**
     * Measures the text at screen width minus 32dp with StaticLayout, cuts it to expandedCount
     * lines with a colored "...全文" suffix, adds the featured badge if needed, then attaches the @
     * and # handlers.
     */
    private void applyHighlightText(FeedHighLightAtSharpTextView contentView, String content, int expandedCount, List<AtInfo> atInfos) {
        TextPaint paint = contentView.getPaint();

        // With flag 1, two spaces are added so index 0 can carry the badge span, as in
        // setFeedTitle.
        content = getFeaturedShowFlag() == 1 ?  "  " + content: content;
        final String content_all = content;

        int right_padding = DensityUtils.dip2px(context, 32);
        int tag_width = getResources().getDisplayMetrics().widthPixels - right_padding;

        // Spacing multiplier 1.0, no extra spacing and no font padding, so the line count matches
        // a plain layout at this width.
        StaticLayout staticLayout = new StaticLayout(content_all, paint, tag_width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        String showText = content_all;
        int a_lineCount = staticLayout.getLineCount();
        SpannableString spanContent;
        // Example: expandedCount 2 with a 4-line layout whose third line starts at offset 60 gives
        // a_end 60 and i 59, the last character of the second line.
        if (a_lineCount > expandedCount) {
            int a_end = staticLayout.getLineStart(expandedCount);
            int i = a_end - 1;
            //添加 “...全文”展示文本
            String showText_new = content_all.substring(0, i) + "...全文";
            int a_lineCount1 = new StaticLayout(showText_new, paint, tag_width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false).getLineCount();
            boolean a_moreThenOneLine = a_lineCount1 > expandedCount;
            // If that last character is a newline and either the one before it is also a newline
            // or the suffixed candidate fits within expandedCount lines, the text is cut right at
            // it.
            if (content.charAt(i) == '\n' && (content.charAt(i - 1) == '\n' || !a_moreThenOneLine)) {
                showText = content.substring(0, i) + "...全文";
            } else {
                // Otherwise 4 more characters are dropped, so that in the example the text keeps
                // offsets 0 to 54 before the suffix, leaving room for it on the last line.
                if (i > 0 && content.length() > i - 4) {
                    content = content.substring(0, i - 4);
                }
                showText = content + "...全文";
            }
            spanContent = new SpannableString(showText);
            // The suffix is 5 characters (three dots and two characters), so only those last 5 are
            // colored.
            spanContent.setSpan(new ForegroundColorSpan(Color.parseColor("#8A61FF")), showText.length() - 5, showText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanContent = new SpannableString(showText);
        }
        // The badge goes over the first prefix space; cutting only trims the end, so the prefix
        // survives truncation.
        if(getFeaturedShowFlag() == 1){
            EllipsisDrawableSpan span = new EllipsisDrawableSpan(context, R.drawable.comn_ic_featured);
            spanContent.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setText(spanContent);

        // The first callback handles @ names and the second handles # topics; both use the same
        // highlight color.
        contentView.highlight(Color.parseColor("#8A61FF"), Color.parseColor("#8A61FF"),
                data -> {
                    // A tapped name with no matching AtInfo does nothing, and atClicked is not set
                    // in that case.
                    AtInfo atInfo = findAtInfo(data.getContent(), atInfos);
                    if (atInfo != null) {
                        onAtUserClicked(atInfo.uid);
                    }
                },
                data -> {
                    // Set before any check, so even an empty topic tap stops onClick from opening
                    // the feed.
                    atClicked = true;

                    if (data != null && data.getContent() != null) {
                        String s = data.getContent().toString();
                        if (!TextUtils.isEmpty(s)) {
                            // Strips a leading "#" and one trailing space, so "#anime " becomes
                            // "anime".
                            if (s.startsWith("#")) {
                                s = s.substring(1);
                            }
                            if (s.endsWith(" ")) {
                                s = s.substring(0, s.length() - 1);
                            }

                            if (!TextUtils.isEmpty(s)) {
                                // A synchronous March call to the search component asks whether
                                // the text is a known tag.
                                FeedCheckTagBean tagBean = March.newRequest("AcgSearchComponent", AppGlobals.appContext, "ACTION_CHECK_TAG")
                                        .extra("TAG_TITLE", s)
                                        .build().call().getMarchResult().getResult();
                                // A tag with an id opens its tag detail page with the id and tag
                                // type.
                                if (tagBean != null && !TextUtils.isEmpty(tagBean.getTagId())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("feed_tag_id", tagBean.getTagId());
                                    bundle.putInt("tag_type", tagBean.getTagType());
                                    March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext, "show_feed_tag_detail_page").setParams(bundle).build().run();
                                } else {
                                    // An unknown tag starts a search for the text instead, run at
                                    // once with community results first.
                                    Bundle bundle = new Bundle();
                                    int search_type = 5;
                                    bundle.putInt("search_type", search_type);
                                    bundle.putString("entrance_rpage", "");
                                    int hot_search_type = 4;
                                    bundle.putInt("hot_search_type", hot_search_type);
                                    bundle.putBoolean("immediate_search", true);
                                    bundle.putBoolean("mix_search_order_community_first", true);
                                    bundle.putString("TAG_TITLE", s);
                                    March.newRequest("AcgSearchComponent", AppGlobals.appContext, "ACTION_SEARCH_COMMON").setParams(bundle).build().run();

                                }
                            }
                        }
                    }
                }, null);



        //设置需要高亮的@用户名列表
        List<String> names = CollectionUtils.map(atInfos, (it) -> it.userName);
        // The names come from atInfos and are set after setText, so the @ highlights apply to the
        // text just shown.
        contentView.updateHighlightList(names);
    }
}
