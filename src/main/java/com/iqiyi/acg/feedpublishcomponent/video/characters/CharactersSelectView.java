/*
 * Shows a five-column grid of fonts and a horizontal strip of preset colors, and relays taps from
 * both adapters to one SelectCallback as onFontSelected and onColorSelected. The owner supplies
 * the font list through setData, download progress through updateDownloadState and the current
 * choice through notifySelection. The color list is set once at construction from COLORS. After
 * clear2 empties both adapters and drops the callback, taps are no longer reported.
 */
package com.iqiyi.acg.feedpublishcomponent.video.characters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.recyclerview.MaxHeightRecyclerView;
import com.iqiyi.muses.resource.font.MusesFont;

import java.util.Arrays;
import java.util.List;

public class CharactersSelectView
        extends FrameLayout
        implements CharactersFontAdapter.OnFontClickListener, View.OnClickListener, CharactersColorAdapter.OnColorSelectedListener {
    /**
     * The preset palette in display order, handed to the color adapter once in initViews, each
     * entry a #RRGGBB string.
     */
    private static final String[] COLORS = new String[]{"#FFFFFF", "#CCCCCC", "#666666",
                                                        "#000000", "#CDBCFD", "#A88DF6",
                                                        "#8A61FF", "#643FCD", "#F6A8E9",
                                                        "#D23AB9", "#AE0395", "#82006F",
                                                        "#FD8387", "#ED3B42", "#D10009",
                                                        "#FFC693", "#FCA04D", "#FF7900",
                                                        "#C65E00", "#FFF881", "#FEF106",
                                                        "#FFDB00", "#DFC000", "#E8FF83",
                                                        "#CEF327", "#98DA03", "#7BB100",
                                                        "#A8FFD0", "#5EFFA8", "#00EF6D",
                                                        "#00AE4F", "#8EB2FF", "#467EF6",
                                                        "#0043FA", "#0012C2"};
    private MaxHeightRecyclerView fontRecycler;
    private RecyclerView colorRecycler;

    private CharactersFontAdapter fontAdapter;
    private CharactersColorAdapter colorAdapter;
    private SelectCallback callback;
    private LinearLayoutManagerWorkaround colorLayoutManager;

    /**
     * Horizontal gap around each font cell, 5 dp in pixels.
     */
    private int itemSpacing;
    /**
     * The left and right margin that centers a 350 dp wide font grid; e.g. a 1080 px screen at
     * density 3 gives (1080 - 1050) / 2 = 15 px.
     */
    private int sideMargin;
    public CharactersSelectView(@NonNull Context context) {
        this(context, null);
    }

    public CharactersSelectView(@NonNull Context context,
                                @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CharactersSelectView(@NonNull Context context,
                                @Nullable AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        itemSpacing = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 5.0F);
        int screenWidth = ScreenUtils.getScreenWidth();
        int contentWidth = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 350.0F);
        sideMargin = (screenWidth - contentWidth) / 2;
        View containerView = inflate(context, R.layout.view_characters_select, this);
        fontRecycler = containerView.findViewById(R.id.muses_characters_font_recycler);
        colorRecycler = containerView.findViewById(R.id.muses_characters_color_selector);
        colorLayoutManager = new LinearLayoutManagerWorkaround(getContext());
        colorLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        colorRecycler.setLayoutManager(colorLayoutManager);
        colorAdapter = new CharactersColorAdapter(getContext(), this);
        colorRecycler.setAdapter(colorAdapter);
        fontAdapter = new CharactersFontAdapter(getContext(), this);
        // Next, the grid's layout params are cast to LinearLayout.LayoutParams, which holds only
        // while its parent in view_characters_select is a LinearLayout, and both side margins are
        // set to sideMargin.
        fontRecycler.setAdapter(fontAdapter);
        ((LinearLayout.LayoutParams)fontRecycler.getLayoutParams()).leftMargin = sideMargin;
        ((LinearLayout.LayoutParams)fontRecycler.getLayoutParams()).rightMargin = sideMargin;
        // Five columns; FontItemDecoration puts itemSpacing on the left and right of each cell and
        // twice that below it.
        fontRecycler.setLayoutManager(new GridLayoutManagerWorkaround(getContext(), 5));
        fontRecycler.addItemDecoration(new FontItemDecoration(itemSpacing));
        colorAdapter.setDatas(Arrays.asList(COLORS));
    }

    public void setData(List<MusesFont> data) {
        if (fontAdapter != null) {
            fontAdapter.setData(data);
        }
    }

    /**
     * Color and font are captured as finals and applied on the UI thread by postDelayed; calls
     * with the same delay run in the order they were made, so the latest call wins.
     */
    public void notifySelection(final String color, final MusesFont font) {
        //延迟50ms通知选中状态
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fontAdapter != null) {
                    fontAdapter.notifySelected(font);
                }
                if (colorAdapter != null) {
                    colorAdapter.notifySelected(color);
                }
            }
        }, 50);
    }

    /**
     * status is passed through unchanged; CharactersPopView sends 1 when a download starts, 2 on
     * success and 0 on failure.
     */
    public void updateDownloadState(int pos, MusesFont font, int status) {
        if (fontAdapter != null) {
            fontAdapter.notifyDataDownloadState(pos, font, status);
        }
    }

    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    /**
     * Forwarded only while a callback is set; clear2 sets it to null.
     */
    @Override
    public void onFontClicked(int pos, MusesFont font) {
        if (callback != null) {
            callback.onFontSelected(pos, font);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onColorSelected(int pos, String color) {
        if (callback != null) {
            callback.onColorSelected(color);
        }
    }

    /**
     * Empties both adapters and unhooks the callback; CharactersPopView.clearAll calls it.
     */
    public void clear2() {
        if (fontAdapter != null) {
            fontAdapter.clear();
        }
        if (colorAdapter != null) {
            colorAdapter.clear();
        }
        callback = null;
    }

    public interface SelectCallback {
        void onFontSelected(int position, MusesFont font);
        void onColorSelected(String color);
    }

    /**
     * Rebinds every font cell so they reflect the owner's selection again, as after a confirm.
     */
    public void refresh() {
        if (fontAdapter != null) {
            fontAdapter.notifyDataSetChanged();
        }
    }
}
