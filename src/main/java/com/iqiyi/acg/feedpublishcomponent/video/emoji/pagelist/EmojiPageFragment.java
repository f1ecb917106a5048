/*
 * One page of the emoji panel: a five-column sticker grid backed by EmojiFGRecyclerAdapter. The
 * host binds a pop view and a selection listener, supplies stickers through setEmojiList and
 * forwards download progress through updateDownloadState. A tap reaches onItemClick, which adds
 * the pop view's outer image index and this page's index before calling the listener. setEmojiList
 * and updateDownloadState do nothing until onViewCreated has built the adapter.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji.pagelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.muses.resource.sticker.StickerItem;

import java.util.List;

public class EmojiPageFragment extends AcgBaseCompatFragment implements EmojiFGRecyclerAdapter.EmojiItemClickListener {
    private View rootView;
    private int verticalSpacing;
    private int horizontalMargin;
    private int horizontalSpacing;
    private RecyclerView recyclerView;
    private EmojiFGRecyclerAdapter adapter;

    private int pageIndex;// 当前页索引
    private EmojiPageListPopView popView;
    private OnEmojiSelectListener listener;

    public void bindPopView(EmojiPageListPopView popView, OnEmojiSelectListener listener) {
        this.popView = popView;
        this.listener = listener;
    }

    public void clear() {
        popView = null;
        listener = null;
        if (adapter != null) {
            adapter.clear();
        }
    }

    public void setEmojiList(List<StickerItem> list) {
        if (adapter != null) {
            adapter.setData(list);
        }
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and returned on every later call, so the grid and its
        // adapter survive the fragment view being destroyed and recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_emoji_page, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root has to be detached here, because a view that still has a parent cannot
        // be added to a new container when onCreateView returns it again.
        if (rootView != null) {
            try {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Centres a 360 dp wide grid. For example, if the screen is 1440 px wide and 360 dp
        // converts to 1080 px, each side margin is (1440 - 1080) / 2 = 180 px.
        horizontalMargin = (ScreenUtils.getScreenWidth() - DisplayUtils.dpToPxSafe(AppGlobals.appContext, 360)) / 2;
        horizontalSpacing = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 8);
        verticalSpacing = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 2);

        recyclerView = view.findViewById(R.id.emoji_page_recycler);
        // The adapter is kept across view recreations, so data set earlier remains.
        if (adapter == null) {
            adapter = new EmojiFGRecyclerAdapter(getContext(), this);
        }
        recyclerView.setAdapter(adapter);
        ((LinearLayout.LayoutParams)recyclerView.getLayoutParams()).leftMargin = horizontalMargin;
        ((LinearLayout.LayoutParams)recyclerView.getLayoutParams()).rightMargin = horizontalMargin;
        recyclerView.setLayoutManager(new GridLayoutManagerWorkaround(getContext(), 5));
        // The reused RecyclerView keeps its decorations, so adding one on every onViewCreated
        // would stack the spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new EmojiPageListItemDecoration(horizontalSpacing, verticalSpacing));
        }
    }

    public void updateDownloadState(int pos, StickerItem sticker, int state) {
        if (adapter != null) {
            adapter.notifyDataDownloadState(pos, sticker, state);
        }
    }

    @Override
    public void onItemClick(int pos, StickerItem sticker) {
        if (listener != null) {
            // The image index defaults to 0 when no pop view is bound.
            int outerIndex = 0;
            if (popView != null) {
                outerIndex = popView.getOuterImageIndex();
            }
            listener.onEmojiSelected(outerIndex, pageIndex, pos, sticker);
        }
    }

    public interface OnEmojiSelectListener {
        void onEmojiSelected(int imageIndex, int pageIndex, int pos, StickerItem sticker);
    }
}
