/*
 * Shows one search result as a ConstraintLayout row: cover, title, authors, update info, brief and
 * up to three tags. It also reacts to taps on the row and on a right-hand button. An owner first
 * configures it with setListener, setSmallType and setItemType, then calls setItemData for each
 * result, which stores the bean and fills the views through setNormalItem or setSmallItem
 * depending on the small flag. Taps on the right button go to the listener as delete or select,
 * depending on itemType. Taps on the row go to the listener, or open a detail page through Router
 * when no listener is set.
 */
package com.iqiyi.commonwidget.single;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultExt;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.common.HighlightTextView;
import com.iqiyi.commonwidget.single.adapter.CommonComicSingleAdapter;
import com.iqiyi.commonwidget.tag.AcgTagView;

import java.util.List;

import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.comichome.utils.CardUtils;
import com.iqiyi.acg.runtime.Router;

public class CommonComicSingleItem extends ConstraintLayout implements View.OnClickListener {

    private HighlightTextView titleView;
    private TextView updateView;
    private TextView authorsView;
    private CommonItemCoverView coverView;
    private AcgTagView classifyTag1;
    private AcgTagView classifyTag2;
    private AcgTagView classifyTag3;
    private AcgTagView bookTypeTag;
    private TextView contentView;
    private View classifyLayout;

    /**
     * itemType 1 shows a selectable button, 3 a delete button, and any other value a
     * collection-style button on a circular background; onClick also reads it to choose between
     * delete and select.
     */
    private int itemType = 1;
    private int position;
    private boolean smallType;
    private View rightButtonLayout;
    private View selectButton;

    private SearchResultBean itemData;
    private CommonComicSingleAdapter.ItemClickListener listener;
    /**
     * Cover URL last applied by setNormalItem, so binding the same result again does not reload
     * the image.
     */
    private String coverUrl;

    public CommonComicSingleItem(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CommonComicSingleItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates with this view as the attached parent, so the lookups below search its own
     * children; both the right button area and the whole row send clicks to onClick.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_comic_single_item, this, true);
        titleView = findViewById(R.id.comic_single_item_title);
        authorsView = findViewById(R.id.comic_single_item_authors);
        updateView = findViewById(R.id.comic_single_item_update);
        coverView = findViewById(R.id.comic_single_item_cover);
        classifyLayout = findViewById(R.id.comic_single_item_classify_layout);
        classifyTag1 = findViewById(R.id.comic_single_item_classify_1);
        classifyTag2 = findViewById(R.id.comic_single_item_classify_2);
        classifyTag3 = findViewById(R.id.comic_single_item_classify_3);
        bookTypeTag = findViewById(R.id.tag_book_type);
        contentView = findViewById(R.id.comic_single_item_content);

        rightButtonLayout = findViewById(R.id.comic_single_item_right_btn_layout);
        rightButtonLayout.setOnClickListener(this);

        selectButton = findViewById(R.id.comic_single_item_right_btn);
        setOnClickListener(this);
    }

    /**
     * Used only when no listener is set: business 1 opens the video page with QIPU_ID and business
     * 2 the comic reader with comicId, both carrying bookId as a string; any other business
     * returns without navigating.
     */
    private void openDetail(SearchResultBean itemData) {
        Bundle bundle = new Bundle();
        String rseat = null;
        // business 1: video, 2: comic
        switch (itemData.business) {
            case 1:
                bundle.putString("QIPU_ID", String.valueOf(itemData.bookId));
                rseat = "video_detail";
                break;

            case 2:
                bundle.putString("comicId", String.valueOf(itemData.bookId));
                rseat = "comic_reader";
                break;

            default:
                return ;
        }
        Router.navigate(AppContextHolder.appContext, rseat, bundle);
    }

    @SuppressLint("SetTextI18n")
    void bindUpdateTime(SearchResultBean itemData, String split) {
        // split comes from the callers as " · " when authors exist and "" otherwise, so the update
        // info reads as a continuation of the authors text.
        updateView.setText(split + itemData.getUpdateInfo());
    }

    public void setTags(List<String> tagArr) {
        // The first slot goes INVISIBLE rather than GONE so the tag row keeps its height even with
        // no tags, while slots 2 and 3 collapse.
        classifyTag1.setVisibility(INVISIBLE);
        classifyTag2.setVisibility(GONE);
        classifyTag3.setVisibility(GONE);

        if (CollectionUtils.isNullOrEmpty(tagArr)) {
            return ;
        }

        AcgTagView[] tags = new AcgTagView[] {classifyTag1, classifyTag2, classifyTag3};
        // At most three tags are shown, and an entry that is blank after trimming leaves its slot
        // hidden instead of shifting later tags forward: for ["a", " ", "c", "d"] slot 1 shows
        // "a", slot 2 stays hidden, slot 3 shows "c" and "d" is dropped.
        for (int i = 0; i < Math.min(tagArr.size(), 3); i++) {
            String tag = tagArr.get(i).trim();
            if (!tag.isEmpty()) {
                tags[i].setVisibility(View.VISIBLE);
                tags[i].setText(tag);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // For itemType 3 the right button area reports a delete; for any other type it reports a
        // select with the stored position; without a listener nothing happens.
        if (v.getId() == R.id.comic_single_item_right_btn_layout) {
            if (itemType == 3) {
                if (listener != null) {
                    listener.onDeleteClick(v, itemData);
                }
            } else {
                if (listener != null) {
                    listener.onSelectClick(v, itemData, position);
                }
            }
        } else if (v == this) {
            // A set listener takes over row taps completely, so openDetail runs only when no
            // listener exists.
            if (listener != null) {
                listener.onItemClick(v, itemData);
            } else {
                openDetail(itemData);
            }
        }

    }

    public void setItemData(SearchResultBean itemData) {
        this.itemData = itemData;
        this.position = position;

        // A null bean is still stored, so a later tap passes null to the listener, but the views
        // keep the previous result's contents.
        if (itemData == null) {
            return ;
        }

        if (smallType) {
            setSmallItem();
        } else {
            setNormalItem();
        }
    }

    /**
     * Stores position before delegating, then applies itemType after the views have been filled.
     */
    public void setItemData(SearchResultBean itemData, int itemType, int position) {
        this.position = position;
        setItemData(itemData);
        setItemType(itemType);
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
        if (itemType == 1) {
            selectButton.setBackgroundResource(R.drawable.comic_single_select_status_selector);
            rightButtonLayout.setBackground(null);
        } else if (itemType == 3) {
            selectButton.setBackgroundResource(R.drawable.ic_delete_unpress);
            rightButtonLayout.setBackground(null);
        } else {
            selectButton.setBackgroundResource(R.drawable.src_detail_header_collection_status_selector);
            rightButtonLayout.setBackground(ContextCompat.getDrawable(coverView.getContext(), R.drawable.bg_circle_f9f8fa));
        }
    }

    public void setListener(CommonComicSingleAdapter.ItemClickListener listener) {
        this.listener = listener;
    }

    public void setNormalItem() {
        // Business 1 asks for a 440x608 sized cover and everything else for 330x440; the result is
        // compared with the cached URL so only a changed URL reaches the cover view.
        String coverUrl = ImageUtils.getSizedUrl(itemData.cover, itemData.business == 1 ? "_440_608" : "_330_440");
        if (!TextUtils.equals(this.coverUrl, coverUrl)) {
            coverView.setCoverImageUrl(coverUrl);
            this.coverUrl = coverUrl;
        }
        coverView.setBadgeTag(itemData.icon);

        titleView.setText(itemData.title);
        contentView.setText(itemData.brief);
        authorsView.setText(itemData.authorsName);
        authorsView.requestLayout();

        String split = TextUtils.isEmpty(itemData.authorsName) ? "" : " · ";
        bindUpdateTime(itemData, split);

        // Selection is read from the listener on every bind so a reused row does not keep the
        // previous result's state.
        if (listener != null) {
            selectButton.setSelected(listener.isItemSelected(itemData));
        }

        // The type tag text comes from CardUtils for the bean's business value and is shown only
        // when showBookTag is set.
        if (itemData.showBookTag) {
            bookTypeTag.setVisibility(View.VISIBLE);
            bookTypeTag.setText(CardUtils.getBusinessName(itemData.business));
        } else {
            bookTypeTag.setVisibility(View.GONE);
        }

        setTags(itemData.tagArr);
    }

    public void setSmallItem() {
        // Unlike setNormalItem, this always sets the cover URL without updating the cached
        // coverUrl, clears the badge and hides the type tag.
        coverView.setCoverImageUrl(ImageUtils.getSizedUrl(itemData.cover, itemData.business == 1 ? "_440_608" : "_330_440"));
        coverView.setBadgeTag(null);

        titleView.setText(itemData.title);
        bookTypeTag.setVisibility(GONE);

        // Builds a one-line summary: a label chosen by business, then ext tags joined as " | "
        // before the first and "·" between the rest; business 2 with tags ["A","B"] gives the
        // comic label followed by " | A·B", and without ext or tags only the label remains.
        StringBuilder content = new StringBuilder();
        if (itemData.business == 2) {
            content.append("漫画");
        } else {
            content.append("动画");
        }

        SearchResultExt ext = itemData.ext;
        if (ext != null && ext.tags != null) {
            for (int i = 0; i < ext.tags.size(); i++) {
                String tag = ext.tags.get(i);
                if (i == 0) {
                    content.append(" | " + tag);
                } else {
                    content.append("·" + tag);
                }
            }
        }
        contentView.setText(content);
        authorsView.setText(itemData.authorsName);
        authorsView.requestLayout();

        String split = TextUtils.isEmpty(itemData.authorsName) ? "" : " · ";
        bindUpdateTime(itemData, split);
    }

    public void setSmallType(boolean smallType) {
        this.smallType = smallType;
        // Only true has an effect: it hides the tag row, limits the brief to one line, shrinks the
        // cover to 47x63 dp and recolors the update text; passing false later does not restore the
        // normal layout.
        if (smallType) {
            classifyLayout.setVisibility(GONE);
            contentView.setLines(1);
            coverView.getLayoutParams().width = DisplayUtils.dip2px(getContext(), 47.0F);
            coverView.getLayoutParams().height = DisplayUtils.dip2px(getContext(), 63.0F);
            updateView.setTextColor(getResources().getColor(R.color.color_66000000));
        }
    }
}
