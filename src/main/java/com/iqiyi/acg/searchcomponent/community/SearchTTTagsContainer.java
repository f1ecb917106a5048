/*
 * Shows a titled flow of tag chips with an option button, a history header and a LoadingView used
 * for errors. setContent drives the state: null shows the error state and clears the chips, a
 * non-empty list rebuilds up to maxCount chips, and an empty list hides the flow and header. After
 * each setContent, updateTopMargin sets this view's top margin to 40dp if any child is visible and
 * to 0 otherwise. Chip taps, the option button and error retries all go to one TagsCallback, and a
 * retry is forwarded only when the network is available. setMaxLimit affects only the next
 * rebuild, so it must be called before setContent.
 */
package com.iqiyi.acg.searchcomponent.community;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.iqiyi.acg.comichome.tag.FlowLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.util.ArrayList;
import java.util.List;

public class SearchTTTagsContainer extends FrameLayout {
    /**
     * Holds the elements of the last non-null list passed to setContent; an empty list clears it.
     */
    private List<FeedTagBean> tags = new ArrayList<>();

    private int verticalSpacing;
    private TextView titleView;
    private int horizontalSpacing;
    private View historyHeader;
    private View optionButton;
    private FlowLayout tagsFlow;
    private int expandedTopMargin;
    /**
     * Integer.MAX_VALUE means no limit. For example, with maxCount 5 and 8 tags, positions 0–4 are
     * used, and any null entries among them still use up a slot, so fewer than 5 chips can appear.
     */
    private int maxCount = Integer.MAX_VALUE;

    private LoadingView errorView;
    private TagsCallback callback;
    public SearchTTTagsContainer(@NonNull Context context) {
        this(context,null);
    }

    public SearchTTTagsContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public SearchTTTagsContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchTTTagsContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Spacing and margin are converted from dp to pixels once here and reused afterwards.
        horizontalSpacing = DisplayUtils.dpToPxSafe(context, 12.0F);
        verticalSpacing = DisplayUtils.dpToPxSafe(context, 14.0F);
        expandedTopMargin = DisplayUtils.dpToPxSafe(context, 40.0F);
        LayoutInflater.from(context).inflate(R.layout.search_tt_tags_container_view, this, true);
        titleView = (TextView) findViewById(R.id.search_tt_tags_title);
        historyHeader = findViewById(R.id.search_tt_history_tags_header);
        errorView = (LoadingView) findViewById(R.id.search_tt_tags_error);
        optionButton = findViewById(R.id.search_tt_tags_option_btn);
        // Reads the callback field at click time, so it works even if setOnClickCallback is called
        // after init.
        optionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) {
                    callback.onOptionClick();
                }
            }
        });

        tagsFlow = (FlowLayout) findViewById(R.id.search_tt_tags);
        tagsFlow.setHorizontalSpacing(horizontalSpacing);
        tagsFlow.setVerticalSpacing(verticalSpacing);

        errorView.setErrorListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, a network-error toast is shown and the caller's onRetry is
                // skipped.
                if(!NetUtils.isNetworkAvailable(AppGlobals.appContext)){
                    ToastHelper.showToast(v.getContext(), "网络异常，请稍后重试");
                    return;
                }
                if(callback != null){
                    callback.onRetry();
                }
            }
        });
    }

    protected void setErrorVisibility(int visibility){
        errorView.setVisibility(visibility);
    }

    public void setContent(List<FeedTagBean> content){
        // A null list means the load failed; the chips are removed so old tags cannot reappear if
        // the flow is shown again later.
        if(content == null){
            // 2: network error state
            errorView.setLoadType(2);
            errorView.getNetErrorView();
            tagsFlow.setVisibility(GONE);
            tagsFlow.removeAllViews();
            // Runs before returning so the margin reflects the children that are visible now.
            updateTopMargin();
            return;
        }
        // Any non-null list, even an empty one, hides the error view before the chips are handled.
        errorView.setVisibility(GONE);
        tags.clear();
        if(!CollectionUtils.isEmpty(content)){
            tags.addAll(content);
        }

        // When CollectionUtils.isEmpty(content) holds, the flow and history header are only hidden. The
        // previous tag views stay attached until the next rebuild.
        if(!CollectionUtils.isEmpty(content)){
            // The chips are rebuilt from scratch on each non-empty call, so no earlier chips
            // remain.
            tagsFlow.removeAllViews();
            LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
            int size = Math.min(content.size(), maxCount);

            for(int i = 0; i < size; i++){
                final FeedTagBean tag = content.get(i);
                if(tag == null){
                    continue;
                }
                View tagView = mLayoutInflater.inflate(R.layout.search_tt_unselected_tag_item, tagsFlow, false);
                TextView historyView = (TextView) tagView.findViewById(R.id.clear_history);
                historyView.setText(tag.getTitle() + "");
                historyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(callback != null){
                            // Each listener captures its own final tag, so every chip reports the
                            // bean it was built from.
                            callback.onTagClick(tag);
                        }
                    }
                });
                ImageView icon = (ImageView) tagView.findViewById(R.id.clear_history_icon);
                // Tag types 2 and 3 show the icon at levels 0 and 1; any other type, such as 1 or
                // 4, hides it.
                int rawType = tag.getTagType();
                // only tag types 2 and 3 have an icon, mapped to image levels 0 and 1
                if(rawType < 2 || rawType > 3) {
                    icon.setVisibility(GONE);
                } else {
                    icon.setVisibility(VISIBLE);
                    icon.setImageLevel(rawType - 2);
                }
                tagsFlow.addView(tagView);
            }
            setTagsVisibility(VISIBLE);
        } else {
            setTagsVisibility(GONE);
        }
        updateTopMargin();
    }

    /**
     * Delegates directly to setContent with the same null and empty handling.
     */
    public void setContentBeans(List<FeedTagBean> tagBeans){
        setContent(tagBeans);
    }

    public void setMaxLimit(int max){
        this.maxCount = max;
    }

    public void setOnClickCallback(TagsCallback callback){
        this.callback = callback;
    }

    public void setOptionBtnVisibility(int visibility){
        optionButton.setVisibility(visibility);
    }

    protected void setTagsVisibility(int visibility){
        tagsFlow.setVisibility(visibility);
        historyHeader.setVisibility(visibility);
    }

    public void setTitle(String title){
        // Appending an empty string gives setText a String built from the title.
        titleView.setText(title + "");
    }
    /**
     * Only children that are exactly VISIBLE count; INVISIBLE and GONE children are treated as
     * hidden. Returning early when the margin already matches avoids a setLayoutParams call and
     * the relayout it triggers.
     */
    private void updateTopMargin(){
        boolean isAllChildrenGone = true;
        for(int i = 0; i < getChildCount(); i++){
            if(getChildAt(i).getVisibility() == VISIBLE){
                isAllChildrenGone = false;
                break;
            }
        }
        // The cast requires the parent to supply margin-capable layout params; when there are none
        // yet, default params with WRAP_CONTENT height are created so the margin can still be
        // applied.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if(lp == null){
            lp = generateDefaultLayoutParams();
            lp.height = LayoutParams.WRAP_CONTENT;
        }
        if(isAllChildrenGone) {
            if(lp.topMargin == 0){
                return;
            }
            lp.topMargin = 0;
        }else{
            if(lp.topMargin == expandedTopMargin){
                return;
            }
            lp.topMargin = expandedTopMargin;
        }
        setLayoutParams(lp);
    }

    /**
     * Receives option-button taps, tag taps with the tapped bean, and retries that were only
     * forwarded because the network was available.
     */
    public interface TagsCallback{
        void onOptionClick();
        void onTagClick(FeedTagBean bean);

        void onRetry();
    }
}
