/*
 * A popup for picking an episode, in one of two layouts: a tab strip with a view pager, or a
 * single vertical RecyclerView. The list layout is used when the hosting context implements
 * IFaceVarietyEpisodeView and reports video type 1. initAttributes sets the content and registers
 * an attach listener, and initViews binds the views and builds both the pager adapter and the list
 * adapter. Callers feed the header through setData, the episodes through updateEpisodes and the
 * current pick through updateSelectEpisode. Picks from either layout reach OnPopListener.onPop,
 * and episodeModels holds the caller's own list, so onClick and onReleaseData change that list in
 * place.
 */
package com.iqiyi.acg.videocomponent.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.acg.videocomponent.adapter.TabPagerAdapter;
import com.iqiyi.acg.videoview.panelservice.episode.IFaceVarietyEpisodeView;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode.PlayerVarietyEpisodelAdapter;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.List;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
public class EpisodeSelectPop extends BaseAcgPopWindow implements View.OnClickListener {
    private GreenEpisodeTabLayout episodeTabLayout;
    private MultiTouchViewPager viewPager;
    private TabPagerAdapter tabPagerAdapter;
    private LinearLayout linearLayout;
    private TextView mTvStatus;
    private TextView mTvUpdateInfo;
    /**
     * Last episode given to updateSelectEpisode; it is forwarded to the pager adapter and not read
     * again here.
     */
    private EpisodeModel selectedEpisode;
    private OnPopListener onPopListener;

    /**
     * Null until updateEpisodes gets a non-null list; methods that read it without a check are
     * only reached after a null check.
     */
    private List<EpisodeModel> episodeModels;
    private VideoDetailBean mVideoDetailBean;

    private ImageView imgCancel;

    /**
     * Last height applied by updateHeight; it starts at 0, so a first request for 0 is skipped.
     */
    private int mHeigh;
    private Context mContext;

    public EpisodeSelectPop(Context context) {
        super(context);
        mContext = context;
    }

    public void setOnPopListener(OnPopListener listener) {
        this.onPopListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Rows carry their EpisodeModel as the view tag, and untagged views are ignored.
        if (v.getTag() != null && v.getTag() instanceof EpisodeModel) {

            EpisodeModel select = (EpisodeModel) v.getTag();
            if (episodeModels != null) {
                for (int i = 0; i < episodeModels.size(); i++) {
                    EpisodeModel model = episodeModels.get(i);
                    // Entries are matched by entity id, not by identity: the match is flagged as
                    // playing, and every other non-title row is cleared.
                    if (model.getEntity_id() == select.getEntity_id()) {
                        // Tapping the row that already plays shows a toast and returns before the
                        // listener is told, though rows earlier in the list have already been
                        // cleared by then.
                        if (model.isPlay() && !select.isTitle()) {
                            ToastUtils.defaultToast(mContext, "正在播放当前剧集~");
                            return;
                        } else {
                            model.setPlay(true);
                        }
                    } else {
                        if (!model.isTitle()) {
                            model.setPlay(false);
                        }
                    }
                }
                if (mPlayerVarietyEpisodelAdapter != null) {
                    mPlayerVarietyEpisodelAdapter.updateData(episodeModels);
                }

                // Example: rows [title, A playing, B] and a tap on B give A false and B true, so
                // the index is 2 and the list scrolls there.
                int index = getCurrentEpisodeIndex();
                // Index 0 means either the first row or no playing row, so no scroll is made in
                // that case.
                if (index > 0) {
                    varelity_episodes_list.scrollToPosition(index);
                }
            }
            if (onPopListener != null) {
                // The listener receives the tapped view's own tag, not the matching list entry.
                onPopListener.onPop(v, (EpisodeModel) v.getTag());
            }
        }
    }

    /**
     * Returns the first playing row that is not a title, or 0 when none plays. It needs
     * episodeModels to be non-null.
     */
    private int getCurrentEpisodeIndex() {
        int result = 0;
        for (int i = 0; i < episodeModels.size(); i++) {
            EpisodeModel model = episodeModels.get(i);
            if (model.isTitle()) {
                continue;
            }
            if (model.isPlay()) {
                return i;
            }
        }
        return result;
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.player_episode_select_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.CirclePopAnim);
        setFocusAndOutsideEnable(false);
        // init is rerun on every attach so the tab strip and current page match data set while the
        // window was detached.
        setOnAttachedWindowListener(new AcgPopWindow.OnAttachedWindowListener() {
            @Override
            public void onAttachedWindow(int width, int height, AcgPopWindow pop) {
                init();
            }
        });
    }

    @Override
    protected void initViews(View contentView) {
        imgCancel = (ImageView) getView(R.id.img_cancel);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EpisodeSelectPop.this.dismiss();
            }
        });
        // initTab ends by calling init, which needs tabPagerAdapter, so the adapter is built first
        // there.
        initTab();
        linearLayout = (LinearLayout) getView(R.id.main_content);
        //初始化View
        if (linearLayout != null) {
            mTvStatus = (TextView) linearLayout.findViewById(R.id.status);
            mTvUpdateInfo = (TextView) linearLayout.findViewById(R.id.update_info);
        }
        // updateEpisodes shows either this container or the variety list, never both.
        episodes_lay = getView(R.id.episodes_lay);
        initVarelityList();
    }

    RecyclerView varelity_episodes_list;
    View episodes_lay;

    void initVarelityList() {
        varelity_episodes_list = (RecyclerView) getView(R.id.varelity_episodes_list);
        varelity_episodes_list.setLayoutManager(new LinearLayoutManagerWorkaround(mContext));
        // The context is cast to Activity, and this popup is passed as the row click listener, so
        // list taps land in onClick.
        mPlayerVarietyEpisodelAdapter = new PlayerVarietyEpisodelAdapter((Activity) mContext, episodeModels, this, true);
        varelity_episodes_list.setAdapter(mPlayerVarietyEpisodelAdapter);
    }

    PlayerVarietyEpisodelAdapter mPlayerVarietyEpisodelAdapter;

    private void initTab() {
        episodeTabLayout = (GreenEpisodeTabLayout) getView(R.id.recycler_tab_layout);
        viewPager = (MultiTouchViewPager) getView(R.id.view_pager);
        tabPagerAdapter = new TabPagerAdapter(mContext);
        viewPager.setAdapter(tabPagerAdapter);
        episodeTabLayout.setUpWithViewPager(viewPager);
        // Pager picks skip onClick's play-flag update and go straight to the listener.
        tabPagerAdapter.setEpisodeChangedListener2(new EpisodeRecyclerViewAdapter.EpisodeChangedListener() {
            @Override
            public void onEpisodeChanged(View itemView, EpisodeModel episodeModel) {
                if (onPopListener != null) {
                    onPopListener.onPop(itemView, episodeModel);
                }
            }
        });
        init();
    }

    private void init() {
        // The tab strip is shown only when the pager adapter reports that the page limit is
        // exceeded.
        if (tabPagerAdapter.isOverPageLimit()) {
            episodeTabLayout.setVisibility(View.VISIBLE);
        } else {
            episodeTabLayout.setVisibility(View.GONE);
        }
        // Jumps to the adapter's current page without animation.
        episodeTabLayout.setCurrentItem(tabPagerAdapter.getCurrentPageIndex(), false);
        tabPagerAdapter.notifyEpisodeAdapters();
    }

    public void onReleaseData() {
        // Since episodeModels is the caller's list, clearing it empties that list too.
        tabPagerAdapter.clearData();
        if (episodeModels != null) {
            episodeModels.clear();
        }
    }

    public void setData(VideoDetailBean data) {
        mVideoDetailBean = data;
        refresh();
    }

    private void refresh() {
        if (mVideoDetailBean != null) {
            // An anime id ending in "00" counts as finished and as one episode. Example: total 12
            // gives "全12集", but the same total with such an id gives "全1集", and total 0 gives
            // "已完结".
            boolean isOneSeasons = mVideoDetailBean.getAnimeId().endsWith("00");
            boolean isFinished = mVideoDetailBean.getIs_finished() || isOneSeasons;
            if (isFinished) {
                //完结
                if (mTvStatus != null) {
                    mTvStatus.setText(R.string.update_finished);
                }
                int total = mVideoDetailBean.getTotal();
                String text = "";
                if (total > 0) {
                    text = String.format("全%s集", isOneSeasons ? 1 : total);
                } else {
                    text = "已完结";
                }
                if (mTvUpdateInfo != null) {
                    mTvUpdateInfo.setText(text);
                }
            } else {
                //更新中
                if (mTvStatus != null) {
                    mTvStatus.setText(R.string.update_unfinished);
                }
                int last = mVideoDetailBean.getLast_episode();
                String text = "";
                // Programme type 1 counts in 期 and the rest in 集. Example: last 5 gives "更新至5期",
                // and last 0 or less gives "更新中".
                if (mVideoDetailBean.getTv_programe() == 1) {
                    if (last > 0) {
                        text = String.format("更新至%s期", last);
                    } else {
                        text = "更新中";
                    }
                } else {
                    if (last > 0) {
                        text = String.format("更新至%s集", last);
                    } else {
                        text = "更新中";
                    }
                }
                if (mTvUpdateInfo != null) {
                    mTvUpdateInfo.setText(text);
                }
            }
        }
    }

    public void updateEpisodes(List<EpisodeModel> episodes) {
        if (episodes == null) {
            return;
        }
        this.episodeModels = episodes;
        if (mContext != null && mContext instanceof IFaceVarietyEpisodeView && ((IFaceVarietyEpisodeView) mContext).getVideoType() == 1) {
            episodes_lay.setVisibility(View.GONE);
            varelity_episodes_list.setVisibility(View.VISIBLE);
            // The check keeps repeated updates from stacking extra spacing decorations.
            if (varelity_episodes_list.getItemDecorationCount() == 0) {
                varelity_episodes_list.addItemDecoration(new ThisItemDecoration());
            }
            mPlayerVarietyEpisodelAdapter.updateData(episodes);
        } else {
            episodes_lay.setVisibility(View.VISIBLE);
            varelity_episodes_list.setVisibility(View.GONE);
            tabPagerAdapter.setEpisodes(episodeModels);
        }
        // init runs in both layouts, so the pager state is refreshed even when it is hidden.
        init();
    }

    /**
     * Puts 16dp under every row and 16dp above the first, so the first row has space on both
     * sides.
     */
    class ThisItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            // The pixel size is worked out on the first call and cached for later rows.
            if (decoration == 0) {
                decoration = DensityUtil.dip2px(mContext, 16.0F);
            }
            outRect.top = position == 0 ? decoration : 0;
            outRect.bottom = decoration;
        }

        int decoration;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // In the variety layout the playing row is scrolled to the top, with offset 0, each time
        // the popup is shown.
        if (mContext != null && mContext instanceof IFaceVarietyEpisodeView && ((IFaceVarietyEpisodeView) mContext).getVideoType() == 1) {
            ((LinearLayoutManager) varelity_episodes_list.getLayoutManager()).scrollToPositionWithOffset(getPlayIndex(), 0);
        }
    }

    /**
     * Unlike getCurrentEpisodeIndex, this does not skip title rows and allows null entries, and it
     * falls back to 0.
     */
    int getPlayIndex() {
        if (episodeModels == null || episodeModels.size() == 0) {
            return 0;
        }
        for (EpisodeModel model : episodeModels) {
            if (model != null && model.isPlay()) {
                return episodeModels.indexOf(model);
            }
        }
        return 0;
    }

    public void updateSelectEpisode(EpisodeModel selectEpisode) {
        if (selectEpisode == null) {
            return;
        }
        this.selectedEpisode = selectEpisode;
        tabPagerAdapter.setSelectedEpisode(selectedEpisode);
        // The variety list is redrawn from the current list; the passed episode is not applied to
        // it here.
        if (mPlayerVarietyEpisodelAdapter != null) {
            mPlayerVarietyEpisodelAdapter.updateData(episodeModels);
        }
    }

    public void updateHeight(int heigh) {
        // An unchanged height is skipped to avoid a needless layout pass; linearLayout must
        // already be bound by initViews.
        if (mHeigh == heigh) {
            return;
        }
        mHeigh = heigh;

        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.height = mHeigh;
        linearLayout.setLayoutParams(params);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    /**
     * Called for picks from both the variety list and the pager, with the tapped view and its
     * episode.
     */
    public interface OnPopListener {
        void onPop(View v, EpisodeModel episodeModel);
    }
}
