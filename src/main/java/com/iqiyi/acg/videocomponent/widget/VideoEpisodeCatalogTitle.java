/*
 * Renders the header above an episode catalog: a status label, an update-info line, a toggle
 * between two catalog view types and a cancel button. Portrait orientation shows one inflated
 * sub-layout and any other orientation shows a parallel one, and only the visible set is filled.
 * bindCatalogData or setUpdateInfo works out status, info and a numeric style type.
 * updateTitleAndInfo then fills the chosen layout and ends with setCatalogViewType, which stores
 * the current view type and relabels the toggle. Tapping the toggle writes the opposite view type
 * into the current tab bean and hands both to the listener; the widget's own viewType only changes
 * when setCatalogViewType is called again.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.commonwidget.card.AcgDrawableTextView;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.Collection;

public class VideoEpisodeCatalogTitle extends FrameLayout {

    /**
     * Assigned in every constructor of the chain, so it holds the same Context however the view is
     * built; it is used for dp-to-px conversion.
     */
    private Context context;

    private FrameLayout titleContainer;

    /**
     * Portrait views; the horizontal set below mirrors them for other orientations, and only the
     * set picked by isVerticalFragmentPlace is shown and updated.
     */
    private LinearLayout verticalTitleLayout;
    private AcgDrawableTextView statusVertical;
    private AcgDrawableTextView catalogModeVertical;
    private TextView updateInfoVertical;

    private ImageView cancelButton;

    private RelativeLayout horizontalTitleLayout;
    private AcgDrawableTextView statusHorizontal;
    private AcgDrawableTextView catalogModeHorizontal;
    private TextView updateInfoHorizontal;

    /**
     * Current catalog view type; getNewNewCatalogType reads it to produce the opposite type for
     * the toggle.
     */
    private int viewType = EpisodeModel.VIEW_TYPE_TITLE;

    /**
     * Kept from the last bindCatalogData call with a non-null bean; a later call with a null bean
     * leaves the earlier bean in place.
     */
    private VideoDetailBean.CollectionTabBean currentCollectionTabBean;

    /**
     * Decides whether the toggle is visible for style type 4; recomputed on every bindCatalogData
     * that gets past its null check.
     */
    private boolean titleMode = true;

    /**
     * Public and possibly null, so every callback site checks it first.
     */
    public CatalogViewTypeChangeListener changeListener;

    public VideoEpisodeCatalogTitle(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    public VideoEpisodeCatalogTitle(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public VideoEpisodeCatalogTitle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // attachToRoot is true, so the inflated children become children of this view and
        // bindViews can find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.episode_catalog_fragment_title, this, true);
        bindViews();
    }

    void bindViews() {
        titleContainer = findViewById(R.id.fl_episode_title_container);
        // An empty listener still makes the container clickable, so taps on the header are
        // consumed here instead of reaching views underneath.
        titleContainer.setOnClickListener(v -> {});

        verticalTitleLayout = findViewById(R.id.ll_title_vertical);
        statusVertical = findViewById(R.id.tv_status_vertical);
        catalogModeVertical = findViewById(R.id.tv_catalog_mode_vertical);
        updateInfoVertical = findViewById(R.id.tv_update_info_vertical);

        cancelButton = findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(v -> {
            if (changeListener != null) {
                changeListener.onCancel();
            }
        });

        horizontalTitleLayout = findViewById(R.id.rl_title_horizontal);
        statusHorizontal = findViewById(R.id.tv_status_horizontal);
        catalogModeHorizontal = findViewById(R.id.tv_catalog_mode_horizontal);
        updateInfoHorizontal = findViewById(R.id.tv_update_info_horizontal);

    }

    public void setOnCatalogViewTypeChangeListener(CatalogViewTypeChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Reads the configuration on every call rather than caching it, so each caller follows the
     * orientation current at that moment.
     */
    private boolean isVerticalFragmentPlace() {
        return getFragmentPlace().equals("fragment_place_vertical");
    }

    private String getFragmentPlace() {
        int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT
                ? "fragment_place_vertical" : "fragment_place_horizontal";
    }

    /**
     * Returns VIEW_TYPE_NUM when the current type is VIEW_TYPE_TITLE, and VIEW_TYPE_TITLE for any
     * other value.
     */
    private int getNewNewCatalogType() {
        return viewType == EpisodeModel.VIEW_TYPE_TITLE ?
                EpisodeModel.VIEW_TYPE_NUM : EpisodeModel.VIEW_TYPE_TITLE;
    }

    private int getTitleModeIcon() {
        return isVerticalFragmentPlace() ? R.drawable.reader_catalog_image : R.drawable.ic_video_catalog_title_mode;
    }

    private int getNumModeIcon() {
        return isVerticalFragmentPlace() ? R.drawable.reader_catalog_grid : R.drawable.ic_video_catalog_num_mode;
    }


    /**
     * Writes the new type into the current tab bean before building the pair, so the listener sees
     * the bean already updated; the bean in the pair is null if no bean was ever bound.
     */
    private Pair<Integer, VideoDetailBean.CollectionTabBean> getViewTypeCatalogPair() {
        int viewType = getNewNewCatalogType();
        AcgLog2.verboseObject((Object) ("catalogTitle getViewTypeCatalogPair viewType->" + viewType));
        if (currentCollectionTabBean != null) {
            currentCollectionTabBean.setViewItemType(viewType);
            AcgLog2.verboseObject((Object) ("catalogTitle currentCollectionTabBean viewType->" + currentCollectionTabBean.getViewItemType()));
        }
        return new Pair<>(viewType, currentCollectionTabBean);
    }

    /**
     * A null videoDetailBean returns before any view changes. Style type defaults to 0; video type
     * 0 with tv_program 4 gives 4, and video type 0 with tv_program 1 gives 4 when the collection
     * tab list is empty and 1 otherwise. For example, tv_program 1 with two tabs gives 1.
     */
    public void bindCatalogData(VideoDetailBean.CollectionTabBean bean, VideoDetailBean videoDetailBean, int viewType) {

        if (videoDetailBean == null) {
            return;
        }
        String status = videoDetailBean.getUpdateStatusTitle();
        String info = videoDetailBean.getCurrentVideoUpdateInfo();

        titleMode = VideoDetailBean.isTitleMode(videoDetailBean.getEpisodes());


        int type = 0;
        if (videoDetailBean.getVideoType() == 0 && videoDetailBean.getTv_program() == 4) {
            type = 4;
        } else if (videoDetailBean.getVideoType() == 0 && videoDetailBean.getTv_program() == 1) {
            if (CollectionUtils.isEmpty((Collection<?>) videoDetailBean.getCollectionTabList())) {
                type = 4;
            } else {
                type = 1;
            }
        }

        if (bean != null) {

            // A bound tab bean replaces the video-level episode check with one over its own
            // episode list.
            titleMode = VideoDetailBean.isTitleMode(bean.getEpisodeList());

            currentCollectionTabBean = bean;
            // When the tab has no album id or shares the video's anime id, its texts are used only
            // for tab type 0; a tab from another album always supplies its own status and info.
            if (TextUtils.isEmpty(bean.getAlbumId()) || bean.getAlbumId().equals(videoDetailBean.getAnimeId())) {
                if(bean.getType() == 0){
                    status = bean.getCollectionTabFinishedStatus();
                    info = bean.getCollectionTabUpdateInfo();
                }

            } else {
                status = bean.getCollectionTabFinishedStatus();
                info = bean.getCollectionTabUpdateInfo();
            }

            // A tab of type 0 forces style type 0 whatever the video fields chose above.
            if (bean.getType() == 0) {
                type = 0;
            }
        }

        updateTitleAndInfo(status, info, type, viewType);

    }

    /**
     * Uses style type 3 and resets the toggle to title mode.
     */
    public void setUpdateInfo(String status, String info) {
        updateTitleAndInfo(status, info, 3, EpisodeModel.VIEW_TYPE_TITLE);
    }

    private void updateTitleAndInfo(String status, String info, int type, int viewType) {

        // Empty status or info is swapped for a fixed fallback label before either layout sees it.
        if (isVerticalFragmentPlace()) {
            updateVerticalTitle(textOrLoading(status), orUpdatingText(info), type);
        } else {
            updateHorizontalTitle(textOrLoading(status), orUpdatingText(info), type);
        }

        // Runs after the layout update, so the toggle's icon and text set by the type branches are
        // replaced by those for the given viewType, even when the toggle is hidden.
        setCatalogViewType(viewType);
    }

    /**
     * Style type 3 puts an icon before the status and hides the toggle; types 1 and 0 give the
     * status a green background and hide the toggle; type 4 adds the background and a clickable
     * toggle that shows only when titleMode is true. Any other type changes only the texts and
     * layout visibility.
     */
    private void updateVerticalTitle(String status, String info, int type) {
        verticalTitleLayout.setVisibility(View.VISIBLE);
        horizontalTitleLayout.setVisibility(View.GONE);

        statusVertical.setText(status);
        updateInfoVertical.setText(info);

        if (type == 3) {
            statusVertical.setDrawableLeftWithPadding(loadDrawable(R.drawable.ic_short_catalog_black), DisplayUtils.dpToPxSafe(context, 4.0F));
            catalogModeVertical.setVisibility(View.GONE);
        } else if (type == 1) {
            statusVertical.setBackground(loadDrawable(R.drawable.bg_half_green));
            catalogModeVertical.setVisibility(View.GONE);
        } else if (type == 4) {
            statusVertical.setBackground(loadDrawable(R.drawable.bg_half_green));
            catalogModeVertical.setDrawableLeftWithPadding(loadDrawable(getTitleModeIcon()), DisplayUtils.dpToPxSafe(context, 4.0F));
            catalogModeVertical.setText("标题");
            catalogModeVertical.setOnClickListener(v -> {
                if (changeListener != null) {
                    changeListener.onViewTypeChanged(getViewTypeCatalogPair());
                }
            });


            catalogModeVertical.setVisibility(titleMode ? View.VISIBLE : View.GONE);
        } else if (type == 0) {
            statusVertical.setBackground(loadDrawable(R.drawable.bg_half_green));
            catalogModeVertical.setVisibility(View.GONE);
        }

    }


    /**
     * Types 1, 4 and 0 overwrite the status with the fixed label "选集", so the status passed in is
     * shown only for type 3 or unhandled types.
     */
    private void updateHorizontalTitle(String status, String info, int type) {
        verticalTitleLayout.setVisibility(View.GONE);
        horizontalTitleLayout.setVisibility(View.VISIBLE);

        statusHorizontal.setText(status);
        updateInfoHorizontal.setText(info);

        if (type == 3) {
            statusHorizontal.setDrawableLeftWithPadding(loadDrawable(R.drawable.ic_short_catalog_white), DisplayUtils.dpToPxSafe(context, 4.0F));
            catalogModeHorizontal.setVisibility(View.GONE);
        } else if (type == 1) {
            statusHorizontal.setText("选集");
            catalogModeHorizontal.setVisibility(View.GONE);
        } else if (type == 4) {
            statusHorizontal.setText("选集");
            catalogModeHorizontal.setDrawableLeftWithPadding(loadDrawable(getTitleModeIcon()), DisplayUtils.dpToPxSafe(context, 4.0F));
            catalogModeHorizontal.setText("标题");

            catalogModeHorizontal.setOnClickListener(v -> {
                if (changeListener != null) {
                    changeListener.onViewTypeChanged(getViewTypeCatalogPair());
                }
            });

            catalogModeHorizontal.setVisibility(titleMode ? View.VISIBLE : View.GONE);
        } else if (type == 0) {
            statusHorizontal.setText("选集");
            catalogModeHorizontal.setVisibility(View.GONE);
        }

    }

    /**
     * Public so callers can resync the toggle after the listener acts; only the toggle of the
     * current orientation is relabelled.
     */
    public void setCatalogViewType(int viewType) {
        this.viewType = viewType;
        AcgDrawableTextView needChangeView = isVerticalFragmentPlace() ? catalogModeVertical : catalogModeHorizontal;
        updateModeButton(needChangeView, viewType == EpisodeModel.VIEW_TYPE_TITLE);
    }

    /**
     * Title mode shows "标题" with the title icon, and any other type shows "序号" with the number
     * icon; both get 4dp of padding before the text.
     */
    private void updateModeButton(AcgDrawableTextView button, boolean isTitleMode) {
        int icon = isTitleMode ? getTitleModeIcon() : getNumModeIcon();
        String mode = isTitleMode ? "标题" : "序号";
        button.setDrawableLeftWithPadding(loadDrawable(icon), DisplayUtils.dpToPxSafe(context, 4.0F));
        button.setText(mode);
    }

    /**
     * Null or empty status falls back to "连载中".
     */
    private String textOrLoading(String text) {
        return TextUtils.isEmpty(text) ? "连载中" : text;
    }

    /**
     * Null or empty info falls back to "更新中".
     */
    private String orUpdatingText(String text) {
        return TextUtils.isEmpty(text) ? "更新中" : text;
    }

    /**
     * Loads with no theme, so theme-dependent attributes in the drawable are not resolved.
     */
    private Drawable loadDrawable(int drawableId) {
        return ResourcesCompat.getDrawable(getResources(), drawableId, null);
    }

    /**
     * onViewTypeChanged gets the toggled view type paired with the current tab bean; onCancel
     * fires from the cancel button.
     */
    public interface CatalogViewTypeChangeListener {
        void onViewTypeChanged(Pair<Integer, VideoDetailBean.CollectionTabBean> viewTypePair);

        void onCancel();
    }
}
