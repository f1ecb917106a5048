/*
 * Renders a comic's header from a ComicDetailNBean: the title, the first author's avatar and name,
 * a brief introduction, and a row of remote icons followed by up to three tag chips. It turns taps
 * on those views into Router navigations. Both constructors inflate the layout and cache child
 * views in initView; setData then fills them, and setTags rebuilds the row. onClick is the single
 * listener for every clickable child. It routes by view identity or by the object that setData and
 * setTags stored beforehand in the view's tag.
 */
package com.iqiyi.acg.comic.creader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.commonwidget.MineAvatarView2;
import com.iqiyi.commonwidget.brief.BriefIntroductionView2;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.dataloader.beans.ComicDetailNBean;

import com.iqiyi.acg.runtime.Router;
import com.iqiyi.commonwidget.feed.FrescoUtils;

public class ComicInfoHeadJSView extends ConstraintLayout implements View.OnClickListener {
    private TextView titleView;
    /**
     * Row holding icon views first and tag chips after them; it is rebuilt from scratch on each
     * setTags call.
     */
    private LinearLayout tabLayout;
    private MineAvatarView2 avatarView;
    private TextView authorNameView;

    private BriefIntroductionView2 briefView;
    private AcgTagView classifyView1;
    private AcgTagView classifyView2;
    private AcgTagView classifyView3;
    private ComicDetailNBean comicDetail;

    public ComicInfoHeadJSView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Appends one image view per IconItem to the row in list order, and returns without adding
     * anything when CollectionUtils reports the list empty.
     */
    private void addIconViews(ComicDetailNBean comicDetailNBean) {
        if (CollectionUtils.isEmpty(comicDetailNBean.comicIconList)) {
            return;
        }
        for (int i = 0; i < comicDetailNBean.comicIconList.size(); i++) {
            ComicDetailNBean.IconItem item = comicDetailNBean.comicIconList.get(i);
            tabLayout.addView(createIconView(item));
        }

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_comic_info_head_js, this, true);
        titleView = findViewById(R.id.comic_info_js_title);
        tabLayout = findViewById(R.id.comic_info_js_tab_layout);
        avatarView = findViewById(R.id.comic_info_js_avatar);
        authorNameView = findViewById(R.id.comic_info_js_author_name);
        briefView = findViewById(R.id.comic_info_js_content);
        classifyView1 = findViewById(R.id.comic_info_js_tab_classify1);
        classifyView2 = findViewById(R.id.comic_info_js_tab_classify2);
        classifyView3 = findViewById(R.id.comic_info_js_tab_classify3);
        // Brief text is capped at six lines, size 12, in semi-transparent white.
        briefView.setMaxLines(6);
        briefView.setTextSize(12);
        briefView.setTextColor(Color.parseColor("#B3FFFFFF"));

        // A blank 10dp-wide, zero-height GradientDrawable serves as spacing. Show-dividers value 2
        // is LinearLayout.SHOW_DIVIDER_MIDDLE, so the gap appears only between row children, never
        // before the first or after the last.
        int space = DensityUtils.dip2px(getContext(), 10.0F);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setSize(space, 0);
        tabLayout.setDividerDrawable(gradientDrawable);
        tabLayout.setShowDividers(2);

        // Author name and avatar share this view as their click listener. The tap only navigates
        // once setData has stored an Author in their tag.
        authorNameView.setOnClickListener(this);
        avatarView.setAuthIcon(null);
        avatarView.setOnClickListener(this);
    }

    /**
     * Uses the icon's field as the Bundle key and its value as the value, so the key sent to
     * classify_detail varies per icon, unlike tag chips, which always send categoryName.
     */
    private void openCategory(ComicDetailNBean.IconItem item) {
        Bundle bundle = new Bundle();
        bundle.putString(item.field, item.value);
        Router.navigate(getContext(), "classify_detail", bundle);
    }

    /**
     * Passes the icon's value as rank_type, together with a fixed action of "9", to the merge_rank
     * route.
     */
    private void openRank(ComicDetailNBean.IconItem item) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "9");
        bundle.putString("rank_type", item.value);
        Router.navigate(getContext(), "merge_rank", bundle);
    }

    /**
     * Builds a wrap-content-wide, 16dp-high image view and stores the IconItem in its tag so
     * onClick can recognize it and pick a route by type. It then hands item.icon and the same 16dp
     * height to FrescoUtils.loadImageWithHeight.
     */
    public SimpleDraweeView createIconView(ComicDetailNBean.IconItem item) {
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
        int size = DensityUtils.dip2px(getContext(), 16.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, size);
        simpleDraweeView.setLayoutParams(params);
        simpleDraweeView.setTag(item);
        FrescoUtils.loadImageWithHeight(simpleDraweeView, item.icon, size);
        simpleDraweeView.setOnClickListener(this);
        return simpleDraweeView;
    }

    /**
     * removeAllViews detaches every icon and any chip an earlier call added, so chips can be
     * re-added without already having a parent and the row never doubles up. Icons go in first,
     * then tags fill classifyView1 to classifyView3 in order. At the fourth tag the method
     * returns, so with five tags only the first three appear.
     */
    public void setTags(ComicDetailNBean comicDetail) {
        tabLayout.removeAllViews();
        addIconViews(comicDetail);
        if (CollectionUtils.isEmpty(comicDetail.comicTags)) {
            return;
        }

        for (int i = 0; i < comicDetail.comicTags.size(); i++) {
            String tag = comicDetail.comicTags.get(i);
            AcgTagView tagView;
            if (i == 0) {
                tagView = classifyView1;
            } else if (i == 1) {
                tagView = classifyView2;
            } else if (i == 2) {
                tagView = classifyView3;
            } else {
                return;
            }

            // Each chip used is made visible and gets the tag text both as its label and as its
            // view tag, which onClick reads back as categoryName; it also gets this view as its
            // click listener.
            if (tagView != null) {
                tabLayout.addView(tagView);
                tagView.setVisibility(VISIBLE);
                tagView.setText(tag);
                tagView.setTag(tag);
                tagView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A chip tap sends the chip's text as categoryName; an empty text sends nothing.
        if (v == classifyView1 || v == classifyView2 || v == classifyView3) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(v.getTag().toString())) {
                bundle.putString("categoryName", v.getTag().toString());
                Router.navigate(v.getContext(), "classify_detail", bundle);
            }
        } else if (authorNameView == v || avatarView == v) {
            // The tag holds the Author stored by setData; before that it is null and the tap is
            // ignored.
            ComicDetailNBean.Author authorName = (ComicDetailNBean.Author) v.getTag();
            if (authorName != null) {
                Bundle bundle = new Bundle();
                // Concatenating with "" turns each field into a String, so a null field is sent as
                // the text "null".
                bundle.putString("authorName", "" + authorName.authorName);
                bundle.putString("authorId", "" + authorName.authorId);
                Router.navigate(getContext(), "author_works", bundle);
            }
        } else if (v.getTag() instanceof ComicDetailNBean.IconItem) {
            ComicDetailNBean.IconItem item = (ComicDetailNBean.IconItem) v.getTag();
            if (TextUtils.equals(item.type, "rank")) {
                openRank(item);
            } else if (TextUtils.equals(item.type, "category")) {
                openCategory(item);
            }
        }
    }

    /**
     * A null argument clears the stored detail but returns before touching any view, so the
     * previous content stays on screen.
     */
    public void setData(ComicDetailNBean comicDetail) {
        this.comicDetail = comicDetail;
        if (comicDetail == null) {
            return;
        }
        titleView.setText(comicDetail.title);
        setTags(comicDetail);
        // With no authors both author views are GONE; otherwise they are shown and bound to the
        // first list entry.
        if (!CollectionUtils.isEmpty(comicDetail.authorList)) {
            authorNameView.setVisibility(VISIBLE);
            avatarView.setVisibility(VISIBLE);
            //选取第一个作者信息
            ComicDetailNBean.Author author = comicDetail.authorList.get(0);
            avatarView.setImageURIOld(author.icon, DensityUtils.dip2px(getContext(), 5.0F));
            avatarView.setIconFrame(author.iconFrame);
            // Both author views carry the same Author object, so a tap on either opens
            // author_works with the same data.
            avatarView.setTag(author);

            authorNameView.setText(author.authorName);
            authorNameView.setTag(author);
        } else {
            authorNameView.setVisibility(GONE);
            avatarView.setVisibility(GONE);
        }
        briefView.setText(comicDetail.brief);
    }

    /**
     * Constructor used for layout inflation; it runs the same initView setup as the
     * single-argument constructor.
     */
    public ComicInfoHeadJSView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}
