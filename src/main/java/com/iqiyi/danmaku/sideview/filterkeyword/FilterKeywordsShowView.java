/*
 * Shows the filter keyword panel: a count out of 40, an add button and a two-column list of
 * keywords. The list comes from the show config for the current cid in onShow, and later from a
 * DanmakuShowSetting in event 2 or from setKeywords. Each of these replaces the keywords field and
 * runs updateView, which chooses between the empty and list states and turns adding on or off at
 * the cap. bindView must run first, because these methods use the views and the adapter it sets
 * up.
 */
package com.iqiyi.danmaku.sideview.filterkeyword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.sideview.BaseSideView;
import com.iqiyi.danmaku.sideview.DanmakuRightPanelPresenter;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.PromptUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class FilterKeywordsShowView extends BaseSideView implements View.OnClickListener {

    private TextView countText;
    private FrameLayout addButton;
    private TextView addText;
    private TextView emptyView;
    private TextView refreshView;
    private RecyclerView keywordsList;
    private Button backButton;

    /**
     * Starts as an immutable empty list so size checks work before data arrives; later it is
     * whatever list the config or caller passed, assigned directly.
     */
    private List<String> keywords = Collections.emptyList();
    private KeywordsAdapter adapter;

    private LayoutInflater inflater;

    public FilterKeywordsShowView(Context context, IDanmakuInvoker controller) {
        super(context, controller, R.layout.player_danmaku_filter_keywords);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Example: with 3 keywords the list shows, adding is enabled and selected, and the count reads
     * (3/40); with 0 the empty text shows instead; at 40 or more both add flags go off.
     */
    private void updateView() {
        if (keywords.isEmpty()) {
            showEmpty();
        } else {
            showList();
            adapter.notifyDataSetChanged();
        }
        if (keywords.size() >= 40) {
            addText.setEnabled(false);
            addButton.setSelected(false);
        } else {
            addText.setEnabled(true);
            addButton.setSelected(true);
        }
        updateCount();
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        keywordsList.setVisibility(View.GONE);
    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        keywordsList.setVisibility(View.VISIBLE);
    }

    private void updateCount() {
        countText.setText(String.format(Locale.CHINA, "(%d/%d)", keywords.size(), 40));
    }

    /**
     * The loading state appears only while the keyword list is empty, so a list already on screen
     * is never hidden by it.
     */
    public void showLoading() {
        if (!keywords.isEmpty()) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        keywordsList.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // At exactly 40 keywords a toast names the limit and nothing else happens; otherwise
        // controller.refresh() runs and then a statistics pingback is sent with the cid, tvId and
        // album id.
        if (id == R.id.keywords_add) {
            if (keywords.size() == 40) {
                PromptUtils.showToastText(context, context.getString(R.string.toast_exceed_keyword_limit_2, 40));
                return;
            }
            String cid = controller.getCid() + "";
            String tvId = controller.getTvId();
            String albumId = controller.getAlbumId();
            controller.refresh();

            DanmakuPingbackHelper.sendDefaultStatPingback("608241_mask_add", cid, tvId, albumId);
        } else if (id == R.id.keywords_refresh) {
            controller.pause();
        } else if (id == R.id.danmaku_filter_keywords_back) {
            if (controller != null) {
                controller.switchPanel(
                        DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum.MAIN_SETTING_PAGE
                        , false);
            }
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected void bindView(View rootView) {
        // Checks the rootView field, not the parameter; with no root nothing is bound and the view
        // fields stay null.
        if (this.rootView == null) {
            return;
        }
        int width = DensityUtils.dipToPx(290.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        this.rootView.setLayoutParams(layoutParams);

        countText = this.rootView.findViewById(R.id.keywords_title);
        addButton = this.rootView.findViewById(R.id.keywords_add);
        addText = this.rootView.findViewById(R.id.keywords_add_txt);
        emptyView = this.rootView.findViewById(R.id.keywords_empty);
        keywordsList = this.rootView.findViewById(R.id.keywords_list);
        refreshView = this.rootView.findViewById(R.id.keywords_refresh);
        backButton = this.rootView.findViewById(R.id.danmaku_filter_keywords_back);


        addButton.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        adapter = new KeywordsAdapter();
        keywordsList.setLayoutManager(new LinearLayoutManager(context));
        keywordsList.setAdapter(adapter);


    }

    @Override
    public View createView() {
        super.createView();
        // Android's setOnClickListener marks the view clickable even when the listener is null, so
        // taps on the panel's empty space stop at the root instead of reaching views behind it.
        this.rootView.setOnClickListener(null);
        return this.rootView;
    }

    @Override
    public void onShow() {
        // The player is paused each time the panel opens; if the config has no keyword list, the
        // keywords shown before stay on screen.
        DanmakuShowConfig showConfig = DanmakuSettingConfig.getInstance().getShowConfigByCid(getCid());
        controller.pause();
        if (showConfig != null && showConfig.getFilterKeywords() != null) {
            keywords = showConfig.getFilterKeywords();
            updateView();
        }
    }

    @Override
    public void handleEvent(int eventCode, Object... args) {
        if (eventCode == 2) {
            // Event 2 carries a DanmakuShowSetting as its first argument; a setting with null
            // keywords leaves the list as it is.
            DanmakuShowSetting displayConfig = (DanmakuShowSetting) args[0];
            if (displayConfig.getKeywords() != null) {
                keywords = displayConfig.getKeywords();
                updateView();
            }
        }
    }


    public void setKeywords(List<String> keywordList) {
        keywords = keywordList;
        adapter.notifyDataSetChanged();
        updateView();
    }

    /**
     * Packs two keywords per row, so row p shows entries 2p and 2p+1. Example: 5 keywords give
     * (5+1)/2 = 3 rows, and the third row shows entry 4 on the left with its right side invisible.
     */
    private class KeywordsAdapter extends RecyclerView.Adapter<KeywordViewHolder> {

        @Override
        public void onBindViewHolder(final KeywordViewHolder holder, final int position) {

            holder.leftText.setText(keywords.get(position * 2));
            holder.leftText.setClickable(true);
            // A delete tap passes the keyword to controller.showMessage and sends a delete
            // pingback; the size check skips the tap if the list has shrunk since this row was
            // bound.
            holder.leftDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keywords.size() <= position * 2) {
                        return;
                    }
                    controller.showMessage(keywords.get(position * 2));
                    DanmakuPingbackHelper.sendDefaultStatPingback("608241_mask_delete", controller.getCid() + "",
                            controller.getTvId(), controller.getAlbumId());
                }
            });

            // The right cell is filled only when the list has an entry at index 2p+1; INVISIBLE,
            // unlike GONE, keeps the cell's space in the row.
            if (keywords.size() >= (position + 1) * 2) {
                holder.rightContainer.setVisibility(View.VISIBLE);
                holder.rightText.setText(keywords.get(position * 2 + 1));
                holder.rightText.setClickable(true);
                holder.rightDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (keywords.size() <= position * 2 + 1) {
                            return;
                        }
                        controller.showMessage(keywords.get(position * 2 + 1));
                        DanmakuPingbackHelper.sendDefaultStatPingback("608241_mask_delete", controller.getCid() + "",
                                controller.getTvId(), controller.getAlbumId());
                    }
                });
            } else {
                holder.rightContainer.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public KeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent, because RecyclerView adds the row itself.
            return new KeywordViewHolder(inflater.inflate(R.layout.player_danmaku_filter_keyword_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return (keywords.size() + 1) / 2;
        }
    }

    class KeywordViewHolder extends RecyclerView.ViewHolder {
        TextView leftText;
        ImageView leftDelete;
        View rightContainer;
        TextView rightText;
        ImageView rightDelete;

        KeywordViewHolder(View itemView) {
            super(itemView);
            leftText = itemView.findViewById(R.id.keyword_item_left);
            leftDelete = itemView.findViewById(R.id.keyword_delete_left);
            rightContainer = itemView.findViewById(R.id.ll_keyword_right);
            rightText = itemView.findViewById(R.id.keyword_item_right);
            rightDelete = itemView.findViewById(R.id.keyword_delete_right);
        }
    }
}
