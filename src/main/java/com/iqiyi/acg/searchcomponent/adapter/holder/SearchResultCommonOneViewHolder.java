/*
 * Binds a single comic or cartoon search result as a detailed row with cover, title, authors,
 * brief, update text, up to three tags and two buttons. bind stores the bean that onClick,
 * onItemClick and onCollectClick later read. A tap on the row opens the item through the adapter
 * callback, while the right button adds the item to or removes it from the collection through the
 * activity-scoped AcgSearchMixResultViewModel. setListener should run before bind, since bind asks
 * the listener whether to apply the mixed-page bottom margin.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.iqiyi.acg.basewidget.ComicTextFormatter;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.mix.AcgSearchMixResultViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.tag.AcgTagView;

import java.util.List;

/**
 * Search Result - Common - One
 */
public class SearchResultCommonOneViewHolder extends AbsSearchViewHolder implements View.OnClickListener {
    private SearchResultData.SearchResultBean bean;
    private TextView titleView;
    private TextView authorsView;
    private TextView updateView;
    private CommonItemCoverView coverView;
    private AcgTagView classifyView1;
    private AcgTagView classifyView2;
    private AcgTagView classifyView3;
    private TextView contentView;

    private View btnLeftLayout;
    private View btnLeftIcon;
    private TextView btnLeftText;
    private View btnRightLayout;
    private View btnRightIcon;
    private TextView btnRightText;

    /**
     * Computed once per holder from the application context, so the 20dp margin does not depend on
     * the row's own context.
     */
    private int bottomMarginPx = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 20.0F);

    public SearchAdapterCallback listener;

    public SearchResultCommonOneViewHolder(View view) {
        super(view);

        titleView = (TextView) view.findViewById(R.id.result_common_one_title);
        authorsView = (TextView) view.findViewById(R.id.result_common_one_authors);
        updateView = (TextView) view.findViewById(R.id.result_common_one_update);
        coverView = (CommonItemCoverView) view.findViewById(R.id.result_common_one_cover);
        classifyView1 = (AcgTagView) view.findViewById(R.id.result_common_one_classify_1);
        classifyView2 = (AcgTagView) view.findViewById(R.id.result_common_one_classify_2);
        classifyView3 = (AcgTagView) view.findViewById(R.id.result_common_one_classify_3);
        contentView = (TextView) view.findViewById(R.id.result_common_one_content);

        btnLeftLayout = view.findViewById(R.id.result_common_one_btn_left_layout);
        btnLeftIcon = view.findViewById(R.id.result_common_one_btn_left_icon);
        btnLeftText = (TextView) view.findViewById(R.id.result_common_one_btn_left_text);
        btnRightLayout = view.findViewById(R.id.result_common_one_btn_right_layout);
        btnRightIcon = view.findViewById(R.id.result_common_one_btn_right_icon);
        btnRightText = (TextView) view.findViewById(R.id.result_common_one_btn_right_text);

        // Only the whole row and the right button get listeners; the left button layout is not
        // wired here.
        view.setOnClickListener(this);
        btnRightLayout.setOnClickListener(this);
    }

    //客户端UI层对聚合 更新 字段的处理
    void setProgressText(SearchResultData.SearchResultBean bean) {
        // Chooses the count shown: when serializeStatus is 1 it uses chapterCount; otherwise it
        // uses lastEpisode, or chapterCount if lastEpisode is 0. For example, status 0,
        // lastEpisode 0 and chapterCount 30 give 30.
        boolean isSerialize = bean.serializeStatus == 1;
        long updateToPart = 0;
        // If the conversion throws, the stack trace is printed and the count stays 0.
        try {
            updateToPart = isSerialize ? Long.valueOf(bean.chapterCount) : (bean.lastEpisode == 0 ? Long.valueOf(bean.chapterCount) : Long.valueOf(bean.lastEpisode));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // business 2 with bookId 0 always shows "全1集"; otherwise business 2 uses the update-status
        // text with tvProgram and the count passed twice.
        if(bean.business == 2) {
            if(bean.bookId == 0){
                updateView.setText("全1集");
            }else{
                updateView.setText(ComicTextFormatter.getUpdateStatusText(isSerialize, (int)bean.tvProgram, updateToPart, updateToPart));
            }
        } else {
            // Other business values show a chapter count text whose last argument is 2 for
            // business 1 and 1 for everything else.
            updateView.setText(ComicTextFormatter.getChapterCountText(itemView.getContext(), isSerialize, (int)updateToPart, bean.business == 1 ? 2 : 1));
        }
    }

    public void bind(SearchResultData.SearchResultBean bean) {
        this.bean = bean;
        // A null bean is still stored, so clicks and collect taps do nothing, but the views keep
        // whatever the previous bind showed.
        if (bean == null)
            return;

        //设置 封面
        String url = ImageUtils.getSizedImageUrl(bean.cover, (bean.business == 1 ? "_440_608" : "_330_440"));
        // Cover size follows business: 1 requests the 440x608 variant, anything else 330x440,
        // matching the list card holder.
        coverView.setCoverImageUrl(url);
        //设置 封面 icon
        coverView.setBadgeTag(this.bean.icon);

        //设置 名字
        titleView.setText(this.bean.title);

        contentView.setText(this.bean.brief);
        //设置 作者
        authorsView.setText(this.bean.authorsName);
        authorsView.requestLayout();
        TextUtils.isEmpty(this.bean.authorsName);

        setProgressText(this.bean);

        // 设置 按钮
        if(this.bean.business == 2) {
            // business 2 gets the reader icon and "立即阅读" (read now); every other value gets the
            // cartoon icon and "立即观看" (watch now).
            btnLeftIcon.setBackgroundResource(R.drawable.ic_detail_bottom_reader);
            btnLeftText.setText("立即阅读");
        } else {
            btnLeftIcon.setBackgroundResource(R.drawable.ic_search_cartoon_btn);
            btnLeftText.setText("立即观看");
        }
        // The right button's text and its icon's selected state both mirror followed, so the next
        // tap on it either removes or adds the collection entry.
        if(bean.followed) {
            btnRightText.setText("已追番");
        } else {
            btnRightText.setText("追番");
        }
        btnRightIcon.setSelected(bean.followed);

        // 设置 标签
        setTags(this.bean.tagArr);

        //混合页面底部间距 20dp
        if(listener != null && listener.isMixFragment()) {
            ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).bottomMargin = bottomMarginPx;
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == itemView) {
            // The row's adapter position is passed as colPos; it is NO_POSITION (-1) if the holder
            // is not bound.
            onItemClick(this.bean, getBindingAdapterPosition());
        } else if (v.getId() == R.id.result_common_one_btn_right_layout) {
            onCollectClick(v);
        }
    }

    public void setListener(SearchAdapterCallback listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        // Resets first so a recycled row never keeps tags from a previous bean; the first slot
        // goes INVISIBLE to keep its space while the others collapse with GONE.
        classifyView1.setVisibility(View.INVISIBLE);
        classifyView2.setVisibility(View.GONE);
        classifyView3.setVisibility(View.GONE);

        if (CollectionUtils.isEmpty(tags))
            return;

        // Fills slots in order and returns after the third, so extra tags are dropped: ["a", "b",
        // "c", "d"] shows a, b and c, while two tags leave the third slot GONE.
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            if (i == 0) {
                classifyView1.setVisibility(View.VISIBLE);
                classifyView1.setText(tag);
            } else if (i == 1) {
                classifyView2.setVisibility(View.VISIBLE);
                classifyView2.setText(tag);
            } else {
                classifyView3.setVisibility(View.VISIBLE);
                classifyView3.setText(tag);
                return;
            }
        }
    }

    public void onItemClick(SearchResultData.SearchResultBean bean, int colPos) {
        if (listener != null && bean != null) {
            listener.onClickPGCResult(null, bean, (int) bean.business, "", colPos);
        }
    }

    public void onCollectClick(View v) {
        if(bean == null)
            return;

        // The context must be a ViewModelStoreOwner; the provider yields that owner's shared
        // AcgSearchMixResultViewModel.
        AcgSearchMixResultViewModel ViewModel = new ViewModelProvider((ViewModelStoreOwner) v.getContext()).get(AcgSearchMixResultViewModel.class);

        AcgCollectionItemData itemData = new AcgCollectionItemData();
        itemData.mId = String.valueOf(bean.bookId);// bookId
        itemData.userId = UserInfoModule.getUserId();
        // business 1 maps to CARTOON and every other value to COMIC for the collection entry.
        itemData.type = bean.business == 1 ? AcgBizType.CARTOON : AcgBizType.COMIC;

        // Removal sends only the id, user and type; adding also fills the title, cover, timestamp
        // in milliseconds, chapter and author fields from the bean.
        if (bean.followed) {//取消收藏
            ViewModel.updateCollection(itemData, false);
        } else {//收藏
            itemData.mTitle = bean.title;
            // 收藏时间，单位为毫秒。
            itemData.collectTime = System.currentTimeMillis();
            itemData.imageUrl = bean.cover;
            itemData.latestChapterId = String.valueOf(bean.lastChapterId);
            itemData.totalCount = Integer.toString(bean.chapterCount);
            itemData.isFinished= bean.serializeStatus;
            itemData.mId = String.valueOf(bean.bookId);
            itemData.latestChapterTitle = bean.lastChapterOrder + "";
            itemData.author  = bean.authorsName;

            ViewModel.updateCollection(itemData, true);
        }
    }
}
