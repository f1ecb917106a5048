/*
 * Backs a book detail list whose first three rows are always the brief text with its privilege
 * label, the catalog summary and a comment block; four more rows (a recommend header plus three
 * books) appear only once three or more recommendations arrive. bindBook copies book fields into
 * adapter state, which the inner holders read directly when bound, and fetches comments when the
 * book id changes. setRecommendList decides whether the list has 3 or 7 rows. Privilege or notify
 * changes refresh only row 0 through a payload, so the other rows are not rebound.
 */
package com.iqiyi.lightning.detail;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.ComicTextFormatter;
import com.iqiyi.acg.basewidget.TimeUtils;
import com.iqiyi.acg.componentmodel.comment.IFlatCommentBlockView;
import com.iqiyi.acg.march.March;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.commonwidget.brief.BriefIntroductionView;
import com.iqiyi.commonwidget.detail.PrivilegeLabelView;
import com.iqiyi.dataloader.beans.FunNotifyBean;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;

import java.util.ArrayList;
import java.util.List;

public class LDetailBriefRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Payload marker telling the three-argument onBindViewHolder that only row 0 needs rebinding.
     */
    private static String PRIVILEGE_LABEL_PAYLOAD = "flat_refresh_privilege_label";
    private String brief;
    private boolean hasGeneralAuth;
    private int serializeStatus;
    private BookDetailBean.ChapterInfo lastChapterInfo;

    private List<RelatedRecommendBean> recommendList = new ArrayList<>();
    private String recommendTitle;
    private RecommendClickListener callback;

    private String bookId;
    /**
     * Single comment view created in the constructor and reused as the item view of row 2; it can
     * be null, so every use checks it first.
     */
    IFlatCommentBlockView commentView;
    private final IFlatCommentBlockView.IFlatCommentCallback commentCallback;

    private LayoutInflater inflater;

    /**
     * Screen width minus sideMargin, computed once and clamped so it never goes below zero.
     */
    private int contentWidth = 0;
    private int horizontalPadding;
    private int sideMargin;
    private boolean hasPrivilegeLabel = false;
    private FunNotifyBean funNotify;

    public LDetailBriefRecyclerAdapter(Context context, IFlatCommentBlockView.IFlatCommentCallback commentCallback, RecommendClickListener callback) {
        inflater = LayoutInflater.from(context);
        horizontalPadding = ScreenUtils.spToPx(context, 14.0F);
        sideMargin = ScreenUtils.dpToPx(context, 30.0F);
        initContentWidth(context);
        this.callback = callback;
        this.commentCallback = commentCallback;
        // The comment view comes from March as an IFlatCommentBlockView and is later cast to View
        // in onCreateViewHolder.
        commentView = (IFlatCommentBlockView) March.obtainBuilder("COMIC_COMMENT_DETAIL", context,
                "ACTION_GET_FLAT_COMMENT_VIEW").build().executeAndGet();
    }

    private void initContentWidth(final Context context) {
        // Zero means not yet computed, so a nonzero width is kept as is.
        if (contentWidth != 0) {
            //only init once
            return;
        }
        WindowManager windowManager = null;
        // A failing system service lookup leaves windowManager null, which yields a width of zero.
        try {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            //ignore got exception
        }
        if (null == windowManager) {
            contentWidth = 0;
        } else {
            // For example, a 1080 px display with sideMargin 90 px (30dp at 3x density) gives 990.
            contentWidth = windowManager.getDefaultDisplay().getWidth() - sideMargin;
        }
        // Clamps narrow displays where the margin exceeds the width.
        if (contentWidth < 0) {
            contentWidth = 0;
        }
    }

    public void bindBook(BookDetailBean book) {
        if (book == null) {
            return;
        }
        brief = book.brief;
        // Only the value 1 counts as having general auth; any other value is false.
        hasGeneralAuth = book.hasGeneralAuth == 1;
        serializeStatus = book.serializeStatus;
        lastChapterInfo = book.lastChapterInfo;
        String newId = String.valueOf(book.bookId);
        // Comments are fetched only when the id differs from the last one, so rebinding the same
        // book does not refetch. On the first call bookId is null, so any id triggers a request.
        if (!TextUtils.isEmpty(newId) && !newId.equals(bookId)) {
            bookId = newId;
            requestComments();
        }
        notifyDataSetChanged();
    }

    public void requestComments() {
        if (commentView != null) {
            // The book id serves as both parent and source id, with source type 4, and
            // requestData(true) starts the load.
            commentView.setParentId(bookId);
            commentView.setSourceId(bookId, 4);
            commentView.requestData(true);
        }
    }

    public void setRecommendList(List<RelatedRecommendBean> recommendList) {
        if (this.recommendList == null) {
            this.recommendList = new ArrayList<>();
        }
        this.recommendList.clear();
        // Fewer than three items leaves the list empty, so getItemCount falls back to 3 and the
        // recommend rows vanish.
        if (recommendList == null || recommendList.size() < 3) {
            notifyDataSetChanged();
            return;
        }
        recommendTitle = "大家还在看";
        // Only the first three are kept. For example, five items keep indices 0 to 2, shown at
        // rows 4 to 6.
        this.recommendList.addAll(recommendList.subList(0, 3));
        notifyDataSetChanged();
    }

    public void refreshPrivilegeLabel() {
        notifyItemChanged(0,PRIVILEGE_LABEL_PAYLOAD);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new LDetailBriefTextHolder(inflater.inflate(R.layout.a3c, parent, false));
            case 1:
                return new LCatalogHolder(inflater.inflate(R.layout.a3d, parent, false));
            case 2:
                // The one comment view is the item view here. It is detached from any earlier
                // parent first, because a view can have only one parent. If it is null, an empty
                // plain holder takes the slot.
                View comment = (View) commentView;
                if (comment == null) {
                    return new LDetailBriefHolder(new View(parent.getContext()));
                }
                if (comment.getParent() != null) {
                    ((ViewGroup)comment.getParent()).removeView(comment);
                }
                return new LDetailCommentViewHolder(comment);
            case 3:
                return new LDetailRecommendTextHolder(inflater.inflate(R.layout.a3b, parent, false));
            case 4:
                return new LDetailRecommendBookHolder(inflater.inflate(R.layout.a3a, parent, false));
        }
        // getItemViewType only yields 0 to 4, so every row gets a holder above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Shifts recommend book rows onto list indices: rows 4, 5 and 6 become 0, 1 and 2. Row 3
        // keeps 3, which the header holder ignores.
        if (position > 3) {
            position -= 4;
        }
        ((LDetailBriefHolder) holder).bind(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Only a row 0 update whose first payload is the privilege marker takes the partial path.
        // Anything else goes through the default path, which ends in the full two-argument bind.
        if(!CollectionUtils.isEmpty(payloads)&&position==0&&TextUtils.equals(PRIVILEGE_LABEL_PAYLOAD,(String) payloads.get(0))){
            ((LDetailBriefTextHolder)holder).bind(position);
        }else{
            super.onBindViewHolder(holder,position,payloads);
        }
    }

    @Override
    public int getItemCount() {
        // Three fixed rows, plus one header and three books when recommendations exist: 3 + 1 + 3
        // = 7.
        return recommendList.size() >= 3 ? 7 : 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 3 each have their own type, and every position from 4 up is a recommend
        // book.
        return position == 0 ? 0 : (position == 1 ? 1 : (position == 2 ? 2 : (position == 3 ? 3 : 4)));
    }

    public void setPrivilegeFlag(int privilegeFlag){
        // Any positive flag shows the label; zero or negative hides it.
        hasPrivilegeLabel = privilegeFlag > 0;
        notifyItemChanged(0,PRIVILEGE_LABEL_PAYLOAD);
    }

    public void setFunNotify(FunNotifyBean funNotify) {
        this.funNotify = funNotify;
        notifyItemChanged(0,PRIVILEGE_LABEL_PAYLOAD);
    }

    public void onCommentSent(String id, String content) {
        if (commentView != null) {
            commentView.sendCommentSuccess(id, content);
        }
    }

    public void release() {
        // Drops the click listener and tells the comment view to tear itself down.
        callback = null;
        if (commentView != null) {
            commentView.onDestroy();
        }
    }

    /**
     * Base holder whose bind does nothing. It also serves as the blank placeholder when no comment
     * view exists.
     */
    public class LDetailBriefHolder extends RecyclerView.ViewHolder {

        public LDetailBriefHolder(View itemView) {
            super(itemView);
        }

        void bind(int position) {

        }
    }

    public class LCatalogHolder extends LDetailBriefHolder {

        View root;
        TextView lastChapter;
        View catalogButton;
        TextView lastUpdateTime;
        TextView serializeStatus;

        public LCatalogHolder(View root) {
            super(root);
            this.root = root;
            lastChapter = root.findViewById(R.id.last_chapter);
            catalogButton = root.findViewById(R.id.show_catalog_btn);
            lastUpdateTime = root.findViewById(R.id.last_update_time);
            serializeStatus = root.findViewById(R.id.serialize_status);
            // Both clicks are forwarded to the adapter's RecommendClickListener.
            catalogButton.setOnClickListener(this::onCatalogClick);
            lastChapter.setOnClickListener(this::onLastChapterClick);
        }

        private void onCatalogClick(View v) {
            callback.onShowCatalog();
        }

        private void onLastChapterClick(View v) {
            callback.onLastChapterClick();
        }

        @Override
        void bind(int position) {
            // With no last chapter info the whole catalog row is set to GONE.
            if (lastChapterInfo != null) {
                root.setVisibility(View.VISIBLE);
                //  更新状态 1-完结 其他-更新中
                serializeStatus.setText(LDetailBriefRecyclerAdapter.this.serializeStatus == 1 ? "已完结" : "更新中");
                lastChapter.setText(lastChapterInfo.chapterName);
                String updateTime = TimeUtils.formatUpdateTime(lastChapterInfo.lastOnlineTime);
                // Uses the same completed flag as the status text and passes 3 to the formatter.
                String chapterOrder = ComicTextFormatter.getChapterCountText(root.getContext(), LDetailBriefRecyclerAdapter.this.serializeStatus == 1, lastChapterInfo.chapterOrder, 3);
                // Update time and chapter count are joined by a single space.
                lastUpdateTime.setText(updateTime+" "+chapterOrder);
            } else {
                root.setVisibility(View.GONE);
            }
        }
    }

    public class LDetailCommentViewHolder extends LDetailBriefHolder {

        IFlatCommentBlockView commentView;

        public LDetailCommentViewHolder(View itemView) {
            super(itemView);
            // The item view is the adapter's comment view, configured once here: page pingback
            // params, at most three comments shown, input box enabled and the adapter's comment
            // callback.
            commentView = (IFlatCommentBlockView) itemView;
            commentView.setPingbackParams(PingbackConstants.RPAGE_DETAIL, "hdni0101");
            commentView.setMaxShowCount(3,false);
            commentView.setInputBoxEnable(true);
            commentView.setIFaceCallback(commentCallback);
        }

        @Override
        void bind(int position) {
        }
    }

    public class LDetailBriefTextHolder extends LDetailBriefHolder {
        public BriefIntroductionView brief;
        private PrivilegeLabelView privilegeLabel;

        public LDetailBriefTextHolder(View itemView) {
            super(itemView);
            brief = itemView.findViewById(R.id.lDetailBookBrief);
            privilegeLabel = itemView.findViewById(R.id.lDetailPrivilegeLabel);
        }

        @Override
        void bind(int position) {
            brief.setText(LDetailBriefRecyclerAdapter.this.brief);
            // Row 0's payload refresh lands here, so privilege flag and notify changes reach the
            // label without rebinding the rest.
            privilegeLabel.setBenefitData(3,hasGeneralAuth,hasPrivilegeLabel,funNotify);
        }
    }

    public class LDetailRecommendTextHolder extends LDetailBriefHolder {
        TextView text;

        public LDetailRecommendTextHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.recommendBookText);
        }

        @Override
        void bind(int position) {
            // The title is only set when three recommendations arrived, which is also the only
            // time this row exists.
            text.setText(recommendTitle);
        }
    }

    public class LDetailRecommendBookHolder extends LDetailBriefHolder {
        SimpleDraweeView cover;
        TextView title;
        TextView tags;
        ImageView businessTag;

        public LDetailRecommendBookHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.recommendBookCover);
            title = itemView.findViewById(R.id.recommendBookTitle);
            tags = itemView.findViewById(R.id.recommendBookTags);
            businessTag = itemView.findViewById(R.id.recommendBusinessTag);
        }

        @Override
        void bind(int position) {
            // The position is already shifted by onBindViewHolder, so it is a recommendList index
            // from 0 to 2.
            final RelatedRecommendBean item = recommendList.get(position);
            cover.setImageURI(buildCoverUrl(item.business, item.image));
            title.setText(item.title);
            tags.setText(joinTags(item.tags));
            businessTag.setImageLevel(item.business);
            // A new listener on each bind captures this item and its list index. It checks for
            // null because release may have cleared the callback.
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onRecommendClick(item, position);
                    }
                }
            });
        }

        /**
         * Business type 1 gets the "_440_608" suffix and type 2 gets "_330_440"; any other type
         * keeps the original URL. The same value also picks the businessTag image level.
         */
        private String buildCoverUrl(int business, String oriUrl) {
            String newUrl;
            switch (business) {
                case 1:
                    newUrl = ImageUtils.appendSizeSuffix(oriUrl, "_440_608");
                    break;
                case 2:
                    newUrl = ImageUtils.appendSizeSuffix(oriUrl, "_330_440");
                    break;
                default:
                    newUrl = oriUrl;
                    break;
            }
            return newUrl;
        }

        /**
         * Joins at most three non-empty tags with "·", skipping empty entries. For example, ["a",
         * "", "b", "c", "d"] gives "a·b·c". An empty or null list gives "".
         */
        private String joinTags(List<String> tags) {
            StringBuilder sb = new StringBuilder();
            if (!CollectionUtils.isEmpty(tags)) {
                int max = 3;
                int curSize = 0;
                for (int i = 0; curSize < max && i < tags.size(); i++) {
                    if (!TextUtils.isEmpty(tags.get(i))) {
                        sb.append(curSize == 0 ? "" : "·");
                        sb.append(tags.get(i));
                        curSize++;
                    }
                }
            }
            return sb.toString();
        }
    }

    /**
     * Implemented by the host screen to handle recommend cover taps (with list index 0 to 2), the
     * catalog button and the last chapter tap.
     */
    public interface RecommendClickListener {
        void onRecommendClick(RelatedRecommendBean book, int pos);

        void onShowCatalog();

        void onLastChapterClick();
    }
}
