/*
 * A panel that shows emoji stickers in a four-column grid, tracks the current choice and reports
 * it to an EmojiSelectionListener. The constructor inflates the layout, wires the adapter and the
 * presenter, then immediately starts loading categories. The presenter answers through the
 * IEmojiPopView methods. Tapping a sticker that is not cached puts its cell into the downloading
 * state and asks the presenter to fetch it; onSelectionChanged for that sticker fires only once it
 * is cached. The fields selectedEmoji, selectedBean, selectedPosition and the selected flag form
 * the selection state. Confirming sends this state out and then resets it.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.twowaylist.TwoWayBean;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.muses.resource.sticker.StickerItem;

import java.util.List;

public class EmojiPopView extends FrameLayout implements IEmojiPopView, EmojiRecyclerAdapter.OnItemClickListener, View.OnClickListener {

    private static final String TAG = EmojiPopView.class.getSimpleName();

    private EmojiPopPresenter presenter;
    private EmojiRecyclerAdapter adapter;

    private RecyclerView recyclerView;
    private TextView collectionNameView;
    private View confirmButton;

    private StickerItem selectedEmoji;
    private EmojiSelectionListener callback;
    private TwoWayBean selectedBean;
    /**
     * True means no emoji is chosen, the original state. Listeners receive this flag as isOrigin,
     * and while it is true they get a null bean.
     */
    private volatile boolean selected = true;

    /**
     * Only setSelection writes this. resetSelectionState leaves it alone, so a confirm after a
     * reset still reports the last position set.
     */
    private int selectedPosition = 0;

    /**
     * Centres a 340dp-wide grid. For example, a 1080px screen at density 3 gives (1080 - 1020) / 2
     * = 30px per side. The value is negative on screens narrower than 340dp.
     */
    private int sideMargin = (ScreenUtils.getScreenWidth()-DisplayUtils.dpToPxSafe(AppGlobals.appContext,340))/2;
    /**
     * This is the full gap between cells. EmojiItemDecoration splits it in half per side.
     */
    private int horizontalSpacing = DisplayUtils.dpToPxSafe(AppGlobals.appContext,25);
    private int bottomSpacing = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 14);

    public EmojiPopView(@NonNull Context context) {
        this(context, null);
    }

    public EmojiPopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiPopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The order matters. initViews creates the adapter that the results will fill, and onInit
        // must attach this view before initEmoji so the callbacks reach it.
        initViews(context);
        initPresenter();
        presenter.initEmoji();
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.view_muses_emoji_pop_container, this);
        collectionNameView = findViewById(R.id.muses_emoji_collection_name);
        confirmButton = findViewById(R.id.muses_emoji_confirm_btn);
        confirmButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.muses_emoji_recycler);


        adapter = new EmojiRecyclerAdapter(getContext(), this);
        // The margin casts below assume the recycler's parent in the inflated layout is a
        // LinearLayout.
        recyclerView.setAdapter(adapter);
        ((LinearLayout.LayoutParams)recyclerView.getLayoutParams()).leftMargin = sideMargin;
        ((LinearLayout.LayoutParams)recyclerView.getLayoutParams()).rightMargin = sideMargin;
        // Four columns, which matches the 340dp width budget used for sideMargin.
        recyclerView.setLayoutManager(new GridLayoutManagerWorkaround(getContext(), 4));
        recyclerView.addItemDecoration(new EmojiItemDecoration(horizontalSpacing, bottomSpacing));
    }

    private void initPresenter() {
        presenter = new EmojiPopPresenter(getContext());
        presenter.onInit(this);
    }

    /**
     * Clears only the local fields. The adapter's highlighted cell and selectedPosition are left
     * unchanged.
     */
    private void resetSelectionState() {
        selectedEmoji = null;
        selected = true;
        selectedBean = null;
    }

    public void clearSelection(){
        resetSelectionState();
        // The border is removed 50 ms later through notifySelected(null), which unmarks whichever
        // cell the adapter had marked.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifySelected(null);
                }
            }
        },50);
    }

    @Override
    public EmojiPopPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (callback != null) {
                // While selected is true the bean is sent as null, even if setSelection had stored
                // one.
                callback.onConfirm(selected?null:selectedBean, selectedEmoji, selected, selectedPosition);
            }
            resetSelectionState();
            if (adapter != null) {
                // A full rebind redraws every cell. Borders follow the adapter's own selected
                // index, which the reset above does not change.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Restores a choice from a bean. The bean's resource becomes the emoji, and a null bean or
     * null resource returns to the original state. The listener is told at once, and the highlight
     * follows 50 ms later.
     */
    public void setSelection(TwoWayBean bean, int position) {
        selectedBean = bean;
        selectedPosition = position;
        selectedEmoji = bean != null ? bean.getResource() : null;
        selected = selectedEmoji == null;
        postDelayed(() -> {
            if (adapter != null) {
                adapter.notifySelected(selectedEmoji);
            }
        },50);

        if(callback!=null){
            callback.onSelectionChanged(selected?null:bean, selectedEmoji, selected, position);
        }
    }

    /**
     * @param emoji 当前选择的emoji
     */
    @Override
    public void onItemClick(int position, final StickerItem emoji) {
        // The listener is notified only when the tapped item is non-null and either nothing was
        // chosen or its sticker id differs from the current one. Tapping the same sticker again
        // therefore never notifies.
        if (
            //当前选中的不为空，且选中项有id和未选中项的id不一致
            ((emoji != null && selectedEmoji != null && emoji.getStickerId() != selectedEmoji.getStickerId()) ||
             //没有已选中项，且当前未选中选中了一个非空表情
            (emoji != null && selectedEmoji == null)))
        {
            if(callback != null){
                // A sticker that is not cached is not reported yet. onEmojiDownloaded reports it
                // once the download completes.
                if(emoji.getCached()) {
                    // The bean, the flag and the position come from the last setSelection call,
                    // not from the tapped cell. For example, with selected true the listener gets
                    // a null bean and isOrigin true alongside the new emoji.
                    callback.onSelectionChanged(selected ? null : selectedBean, emoji, selected, selectedPosition);
                }
            }
        }
        // The choice is recorded even before download, so onEmojiDownloaded can match the finished
        // sticker by id.
        selectedEmoji = emoji;

        // 设置选中并开始下载的状态
        if (emoji != null && !emoji.getCached() && presenter != null) {
            if(adapter!=null){
                adapter.notifyDataDownloadState(position,emoji,EmojiRecyclerAdapter.STATE_DOWNLOADING);
            }
            // The download starts 50 ms after the cell has switched to its spinner.
            postDelayed(() -> {
                if(presenter!=null){
                    presenter.loadEmojiSticker(position,emoji);
                }
            },50);

        }
    }

    @Override
    public void onEmojiDownloaded(int position, StickerItem emoji, boolean success) {
        if(adapter != null){
            // On failure the cell goes back to its initial state with the download tag showing, so
            // the user can tap again.
            adapter.notifyDataDownloadState(position,emoji,success?EmojiRecyclerAdapter.STATE_DOWNLOADED:EmojiRecyclerAdapter.STATE_INIT);
        }
        if(!success){
            ToastHelper.showToast(AppGlobals.appContext,"表情下载失败，请重试");
        }
        // The listener is told only if the finished sticker is still the current choice, matched
        // by id, and it now reports itself cached. A sticker that was replaced by a later tap
        // updates its cell silently.
        if(selectedEmoji != null && selectedEmoji.getStickerId() == emoji.getStickerId()){
            selectedEmoji = emoji;
            if(callback != null && emoji.getCached()){
                callback.onSelectionChanged(selected?null:selectedBean, selectedEmoji, selected, selectedPosition);
            }
        }
    }

    @Override
    public void onRequestEmojiFailed(Throwable throwable) {
        // Only logs the error and falls back to the original state. The grid keeps whatever it
        // already showed.
        AcgLog2.logThrowable(TAG, throwable);
        selectedEmoji = null;
        selected = true;
    }

    @Override
    public void onRequestEmojiSuccess(String name,List<StickerItem> emojis) {
        // A null or empty name shows as blank text.
        collectionNameView.setText(TextUtils.isEmpty(name)?"":name);
        if (adapter != null) {
            adapter.setData(emojis);
        }
    }

    public void setCallback(EmojiSelectionListener callback) {
        this.callback = callback;
    }

    /**
     * Detaches the presenter, empties the adapter's list and drops the adapter's listener. The
     * callback set here and selectedPosition are kept.
     */
    public void release() {
        if (presenter != null) {
            presenter.clear();
        }
        if(adapter!=null){
            adapter.clear();
        }
        selectedEmoji = null;
        selected = true;
        selectedBean = null;
    }
}
